package com.bravatec.checkout.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reveals the WebView and hides the progress bar once a page finishes; URLs go to the activity at
 * load start and on navigation.
 */
final class PayPalWebViewClient
  extends WebViewClient
{
  final PayPalActivity activity;
  
  PayPalWebViewClient(PayPalActivity paramPayPalActivity)
  {
    this.activity = paramPayPalActivity;
  }
  
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    this.activity.webView.setVisibility(View.VISIBLE);
    this.activity.progressBar.setVisibility(View.GONE);
  }
  
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    PayPalActivity.handlePayPalRedirect(this.activity, paramWebView, paramString);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    PayPalActivity.handlePayPalRedirect(this.activity, paramWebView, paramString);
    // Returning false lets the WebView load the URL itself; handlePayPalRedirect stops it at the
    // return and cancel URLs.
    return false;
  }
}
