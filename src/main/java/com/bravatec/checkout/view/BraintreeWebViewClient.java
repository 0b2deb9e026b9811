/*
 * Drives the progress dialog around each load of the card form and pulls the result out of the
 * listener page. A page start shows the dialog, and a finish or an error dismisses it. An error
 * also shows a long toast with the error text.
 */
package com.bravatec.checkout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravatec.framework.common.AppUtils;

final class BraintreeWebViewClient extends WebViewClient {
	final  AddCreditCardFragment fragment;

	BraintreeWebViewClient(final AddCreditCardFragment mAddCreditCardFragment) {
		super();
		fragment = mAddCreditCardFragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Only the listener page carries the result; a javascript: URL sends its first div's text
		// to BraintreeJsBridge.
		if(url.contains("/bt_listener.php")) {
			String javascript = "javascript:android.ReturnJSONFromForm(document.getElementsByTagName('div')[0].innerText);";
			view.loadUrl(javascript);
		}
		AppUtils.dismissProgressDialog();
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppUtils.showProgressDialog((Context)fragment.getActivity(), "Please wait...");
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest
			request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		AppUtils.dismissProgressDialog();
		Toast.makeText(fragment.getActivity(), "Error:" + error, Toast.LENGTH_LONG).show();
	}
}
