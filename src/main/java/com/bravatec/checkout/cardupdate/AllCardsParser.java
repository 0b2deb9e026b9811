/*
 * Turns the saved-cards response into a list of PaymentCardResponse objects, each with its own
 * billing address, and passes the list to the callback under ALLCARDS. An error_code in _payload
 * takes the place of the card list: the code goes under errorcode, and for 6000 and 5008 it is
 * also stored as an int under errorintcode. Any parse failure ends with status 0 and no card list,
 * including a missing required field in a single card.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AllCardsParser extends ResultBase {

	private Bundle bundle;

	public final void parse(String response, ResultCallback resultCallback) {
		// Filled in the order of the result array, so entry i of the list matches element i of the
		// JSON.
		ArrayList<PaymentCardResponse> AllCards = new ArrayList<PaymentCardResponse>();

		try {
			JSONObject toplevelobject = new JSONObject(response);
			bundle = new Bundle();
			bundle.putString("RESPONSE_DATA", "ALLCARDS");
			JSONObject payload = toplevelobject.getJSONObject("_payload");

			if (payload.opt("error_code") != null) {

				// equalsIgnoreCase matches only these exact digit strings. 6000 and 5008 are also
				// stored as an int; any other code is stored only as a string.
				if (payload.getString("error_code").equalsIgnoreCase("6000")) {
					String errorcode = payload.getString("error_code");
					bundle.putString("errorcode", errorcode);
					bundle.putInt("errorintcode",
							6000);
				} else if (payload.getString("error_code").equalsIgnoreCase(
						"5008")) {
					String errorcode = payload.getString("error_code");
					bundle.putString("errorcode", errorcode);
					bundle.putInt("errorintcode",
							5008);
				} else {
					String errorcode = payload.getString("error_code");
					bundle.putString("errorcode", errorcode);
				}
			} else {
				// When there is no error_code, result must be an array; if it is missing,
				// getJSONArray throws and the callback gets status 0.
				JSONArray Jsonallcards = payload.getJSONArray("result");
				for (int i = 0; i < Jsonallcards.length(); i++) {
					PaymentCardResponse Paypaldata = new PaymentCardResponse();
					AccountAddress accountaddress = new AccountAddress();
					JSONObject allcards = Jsonallcards.getJSONObject(i);
					Paypaldata.setCustomerCpgId(allcards
							.getString("customers_cpg_id"));
					Paypaldata.setCustomerId(allcards.getString("customer_id"));
					Paypaldata.setCpgId(allcards.getString("cpg_id"));
					// cc_token, cc_number and cc_type are copied only when present; for a card
					// without them, their setters are never called.
					if (allcards.has("cc_token") == true)
						Paypaldata.setCcToken(allcards.getString("cc_token"));
					// cc_label, cc_name, is_default and billing_address_id use getString, so every
					// card must carry them.
					Paypaldata.setCcLabel(allcards.getString("cc_label"));
					Paypaldata.setCcName(allcards.getString("cc_name"));
					if (allcards.has("cc_number") == true)
						Paypaldata.setCcNumber(allcards.getString("cc_number"));
					if (allcards.has("cc_type") == true)
						Paypaldata.setCcType(allcards.getString("cc_type"));
					Paypaldata
							.setIsDefault(allcards.getString("is_default"));
					// Expiry month and year use optString, so a missing value becomes an empty
					// string instead of failing the parse.
					Paypaldata.setCcExpMonth(allcards.optString("cc_expmonth"));
					Paypaldata.setCcExpYear(allcards.optString("cc_expyear"));
					Paypaldata.setBillingAddressId(allcards
							.getString("billing_address_id"));

					JSONObject billingaddress = null;
					// isNull is true both for a missing key and for a JSON null, so either case
					// leaves the address blank. Every field inside a present cc_address is
					// required.
					if (!allcards.isNull("cc_address")) {
						billingaddress = allcards.getJSONObject("cc_address");

						accountaddress.setLabel(billingaddress
								.getString("label"));
						accountaddress.setFirstName(billingaddress
								.getString("first_name"));
						accountaddress.setLastName(billingaddress
								.getString("last_name"));
						accountaddress.setCompany(billingaddress
								.getString("company"));
						accountaddress.setAddressLine1(billingaddress
								.getString("address_line_1"));
						accountaddress.setAddressLine2(billingaddress
								.getString("address_line_2"));
						accountaddress.setCity(billingaddress.getString("city"));
						accountaddress.setZipCode(billingaddress
								.getString("zipcode"));
						accountaddress.setState(billingaddress.getString("state"));
						accountaddress.setCountry(billingaddress
								.getString("country"));
						accountaddress.setPhoneNumber(billingaddress
								.getString("phone_number"));
						accountaddress.setPhoneNumberCell(billingaddress
								.getString("phone_number_cell"));
					}
					// Each card gets its own AccountAddress, blank when cc_address was null or
					// missing.
					Paypaldata.setCardAddress(accountaddress);
					AllCards.add(Paypaldata);
				}

				// An empty result array still stores an empty list under ALLCARDS.
				bundle.putSerializable("ALLCARDS", AllCards);
			}
			resultCallback.onResult(1, bundle);
			return;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultCallback.onResult(0, bundle);
	}

}
