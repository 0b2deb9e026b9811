/*
 * Drives the PayPal WebView. Each page start and each URL override goes to
 * PayPalActivity.handlePayPalRedirect, and when a page finishes the WebView is shown and the
 * progress bar hidden.
 */
package com.bravatec.checkout.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayPalWebViewClient
  extends WebViewClient
{
  final PayPalActivity activity;
  
  PayPalWebViewClient(PayPalActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.activity.webView.setVisibility(View.VISIBLE);
    this.activity.progressBar.setVisibility(View.GONE);
  }
  
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    // Checking here as well as in shouldOverrideUrlLoading also covers loads that skip that
    // callback, such as a direct loadUrl; a URL can therefore be checked twice.
    PayPalActivity.handlePayPalRedirect(this.activity, view, url);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    PayPalActivity.handlePayPalRedirect(this.activity, view, url);
    // Returning false lets the WebView load the URL itself; handlePayPalRedirect stops it at the
    // return and cancel URLs.
    return false;
  }
}
