/*
 * Hosts the card-entry web form in a WebView and holds the checkout state it was opened with.
 * onCreateView copies the arguments into package-private fields and sizes the page to the screen.
 * It then attaches BraintreeWebViewClient to run the progress dialog and detect the result page,
 * exposes BraintreeJsBridge to page script and loads the form. When the form returns, the bridge
 * reads these fields back to build the next CreditCardFragment, so they must be set before any
 * page result arrives.
 */
package com.bravatec.checkout.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.config.ServerConfig;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

public final class AddCreditCardFragment extends Fragment {
	
	/**
	 * Card action passed through from the caller; CardDetailsClickListener acts on "ADD_NEW_CARD"
	 * and "EDIT_CARD".
	 */
	String actionFlag;
	boolean noAddressPresent = false;
	PaymentCardResponse selectedCard = null;
	BraintreeCardResponse selectedBraintreeCard = null;
	String paymentId;
	AccountAddress billingAddress = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInfoState) {
		
		View rootView = inflater.inflate(R.layout.fragment_add_credit_card, container, false);

		// Arguments are read only when the ACTION_FLAG key is present. Bundle.putString with a
		// null value still creates the key, so the bundle built by CardDetailsClickListener always
		// qualifies. Each null value leaves its field at the default.
		if(getArguments() != null && getArguments().containsKey("ACTION_FLAG")) {
			if(getArguments().getString("ACTION_FLAG") != null)
				actionFlag = getArguments().getString("ACTION_FLAG");
			if(getArguments().containsKey("NO_ADDRESS_PRESENT_FLAG"))
				noAddressPresent = getArguments().getBoolean("NO_ADDRESS_PRESENT_FLAG");
			if(getArguments().getSerializable("SELECTED_BRAINTREE_CARD_BEAN") != null) 
				selectedBraintreeCard = (BraintreeCardResponse) getArguments().getSerializable("SELECTED_BRAINTREE_CARD_BEAN");
			if(getArguments().getSerializable("SELECTED_CARD_BEAN") != null)
				selectedCard = (PaymentCardResponse) getArguments().getSerializable("SELECTED_CARD_BEAN");
			if(getArguments().getString("PAYMENT_ID") != null)
				paymentId = getArguments().getString("PAYMENT_ID");
			if(getArguments().getSerializable("BILLING_ADDRESS") != null) {
				billingAddress = (AccountAddress) getArguments().getSerializable("BILLING_ADDRESS");
			}
		}
		
		WebView webView = (WebView) rootView.findViewById(R.id.webViewCards);

		DisplayMetrics metrics = new DisplayMetrics();
		if(getActivity().getSystemService(Context.WINDOW_SERVICE) != null)
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// Scales the page so a layout 360 pixels wide fills the screen. For example, 1080 pixels
		// gives 1080 / 360 * 100 = 300 percent, and intValue drops any fraction. If no window
		// service is returned, the metrics stay zero and the scale is 0.
		double  width = (double)metrics.widthPixels / 360 * 100;
		int scale = ((Double)width).intValue();
		webView.setInitialScale(scale);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BraintreeWebViewClient(this));
		// Registered as "android", the name the script injected by BraintreeWebViewClient calls.
		webView.addJavascriptInterface(new BraintreeJsBridge(this, getActivity()), "android");
		webView.loadUrl(ServerConfig.baseUrl + "/braintree.php?app=apw&showlabel=1");
		String omnitureAddCardPage = getResources().getString(R.string.OMNITURE_ADD_CARD_EVENT);
		String omniture = getResources().getString(R.string.OMNITURE_EDIT_CARD);
		String omniturecheckoutPage = getResources().getString(R.string.OMNITURE_CHECKOUT);
		AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(getActivity().getApplication());
		// Reports the page view together with the default vehicle from the vehicle database.
		analyticsTracker.trackAddressPage(getActivity(),omniture,omniture,omniturecheckoutPage,VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(),omnitureAddCardPage,getResources().getString(R.string.OMNITURE_CRADIT_CARD));
		return rootView;
	}
}
