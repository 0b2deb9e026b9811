/*
 * Holds one customer's account record as plain strings. CustomerDataResponse fills it from the
 * "_payload.result" JSON and passes it onward inside an Android Bundle, which is why it is
 * Serializable. Each setter only stores its argument without checks, so null or empty values are
 * kept exactly as given.
 */
package com.bravatec.account.bean;

import java.io.Serializable;

public final class APWMyAccountResponseBean implements Serializable {

	/**
	 * Filled from the "customer_id" key and returned unchanged by getCustomerId.
	 */
	private String customerId;
	private String mCustomer_Username;
	private String mCustomer_Password;
	private String mCustomer_FirstName;
	private String mCustomer_LastName;
	private String mCustomer_PhoneNumber;
	private String mCustomer_MobileNumber;
	private String created;
	private String mCustomer_Email;


	public final String getCustomerId() {
		return customerId;
	}

	public final void setCustomerId(String strCustomerId) {
		this.customerId = strCustomerId;
	}

	public final String getUsername() {
		return mCustomer_Username;
	}

	public final void setUsername(String strCustomer_Username) {
		this.mCustomer_Username = strCustomer_Username;
	}

	public final String getPassword() {
		return mCustomer_Password;
	}

	public final void setPassword(String strCustomer_Password) {
		this.mCustomer_Password = strCustomer_Password;
	}

	public final String getFirstName() {
		return mCustomer_FirstName;
	}

	public final void setFirstName(String strCustomer_FirstName) {
		this.mCustomer_FirstName = strCustomer_FirstName;
	}

	public final String getLastName() {
		return mCustomer_LastName;
	}

	public final void setLastName(String strCustomer_LastName) {
		this.mCustomer_LastName = strCustomer_LastName;
	}

	public final void setPhoneNumber(String strCustomer_PhoneNumber) {
		this.mCustomer_PhoneNumber = strCustomer_PhoneNumber;
	}

	/**
	 * Writes its argument into mCustomer_Email rather than the phone field; CustomerDataResponse
	 * passes the "customers_email_address" value through this method.
	 */
	public final void setExtra(String strCustomer_PhoneNumber) {
		this.mCustomer_Email = strCustomer_PhoneNumber;
	}

	public final void setCreated(String strCustomer_Created) {
		this.created = strCustomer_Created;
	}

	@Override
    public final String toString() {
		// Prints the created value, first and last name, mobile and phone numbers, username and
		// id; the email and password fields are left out of the text.
		return "APWMyAccountResponseBean [mCustomer_Created=" + created
				+ ", mCustomer_FirstName=" + mCustomer_FirstName
				+ ", mCustomer_LastName=" + mCustomer_LastName
				+ ", mCustomer_MobileNumber=" + mCustomer_MobileNumber
				+ ", mCustomer_PhoneNumber=" + mCustomer_PhoneNumber
				+ ", mCustomer_Username=" + mCustomer_Username
				+ ", mCustomer_id=" + customerId + "]";
	}

}
