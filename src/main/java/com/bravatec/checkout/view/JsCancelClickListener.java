/*
 * Backs the negative button of the JavaScript confirm dialog that PayPalChromeClient shows; it
 * cancels the stored JsResult, so the page's confirm() returns false.
 */
package com.bravatec.checkout.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelClickListener
  implements DialogInterface.OnClickListener
{
  final PayPalChromeClient chromeClient;
  final JsResult result;
  
  JsCancelClickListener(PayPalChromeClient chromeClient, JsResult result)
  {
    this.chromeClient = chromeClient;
    this.result = result;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.result.cancel();
  }
}
