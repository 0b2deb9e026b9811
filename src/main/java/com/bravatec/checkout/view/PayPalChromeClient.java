/*
 * Replaces the WebView's JavaScript confirm box on the PayPal screen with a native AlertDialog
 * showing the page's message. OK confirms the JsResult and Cancel cancels it. The cancel listener
 * also cancels it when the dialog is dismissed by back or an outside touch, so the page's
 * confirm() always gets an answer.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PayPalChromeClient
  extends WebChromeClient
{
  final PayPalActivity activity;
  
  PayPalChromeClient(PayPalActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
  {
    new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result)).setNegativeButton(android.R.string.cancel, new JsCancelClickListener(this, result)).setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        result.cancel();
      }
    }).create().show();
    // Returning true tells the WebView that this client shows the dialog itself.
    return true;
  }
}
