/*
 * Takes the card form result from the web page and moves checkout on to a new CreditCardFragment.
 * The JSON text is parsed into a CreditCardResponse. A fragment is then built whose arguments hold
 * the card fields plus the state copied from the AddCreditCardFragment, and it is shown on the UI
 * thread.
 */
package com.bravatec.checkout.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.bravatec.checkout.model.CreditCardResponse;
import com.bravatec.framework.common.FragmentNavigator;
import com.google.gson.Gson;

final class BraintreeJsBridge {
	
	final  AddCreditCardFragment fragment;
	final  Context context;
	
	BraintreeJsBridge(final AddCreditCardFragment mAddCreditCardFragment, final Context mActivity) {
		fragment = mAddCreditCardFragment;
		context = mActivity;
	}
	 
	/**
	 * Called by page script as android.ReturnJSONFromForm with the text of the result page's first
	 * div.
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void ReturnJSONFromForm(final String jsonData) {

		Gson gson = new Gson();
		// Gson returns null for empty input; there is then no card result to show.
		final CreditCardResponse creditCardResponse = gson.fromJson(jsonData, CreditCardResponse.class);
		if (creditCardResponse == null) {
			return;
		}
		// The page calls in on the JavaBridge thread; the fragment transaction runs on the UI thread.
		final CreditCardOptionsActivity activity = (CreditCardOptionsActivity) fragment.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes false to showFragment, where the card-label path in
				// CardDetailsClickListener passes true.
				FragmentNavigator.create(activity).showFragment(getCreditCardFragment(creditCardResponse), false);
			}
		});
	}
	
	/**
	 * Argument keys mirror those AddCreditCardFragment reads. The receiving CreditCardFragment
	 * gets back the action flag, payment id, selected cards, billing address and no-address flag
	 * it handed over, along with the nonce, label, type and error from the response.
	 */
	private Fragment getCreditCardFragment(final CreditCardResponse creditCardResponse) {
		CreditCardFragment senderFragment = new CreditCardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("nonce", creditCardResponse.getPaymentMethodNonce());
		bundle.putString("label", creditCardResponse.getCardLabel());
		bundle.putString("type", creditCardResponse.getCardType());
		bundle.putString("error", creditCardResponse.getError());
		bundle.putBoolean("NO_ADDRESS_PRESENT_FLAG", fragment.noAddressPresent);
		bundle.putSerializable("BILLING_ADDRESS", fragment.billingAddress);
		bundle.putSerializable("SELECTED_CARD_BEAN", fragment.selectedCard);
		bundle.putSerializable("SELECTED_BRAINTREE_CARD_BEAN", fragment.selectedBraintreeCard);
		bundle.putString("ACTION_FLAG", fragment.actionFlag);
		bundle.putString("PAYMENT_ID", fragment.paymentId);
		senderFragment.setArguments(bundle);
		return senderFragment;
	}
}
