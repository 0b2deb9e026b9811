package com.bravatec.checkout.view;

import android.graphics.Bitmap;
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
    this.activity.webView.setVisibility(0);
    this.activity.progressBar.setVisibility(8);
  }
  
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    this.activity.handleUrl(paramWebView, paramString);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.activity.handleUrl(paramWebView, paramString);
    // Returning true keeps the WebView from loading the URL itself; handleUrl decides what happens
    // to it.
    return true;
  }
}
