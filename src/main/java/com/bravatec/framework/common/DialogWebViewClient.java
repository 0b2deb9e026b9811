/*
 * Watches page loads in the showWebAlert WebView. It shows a non-cancelable loading dialog while a
 * page whose URL contains the keyword loads, and dismisses it when any page finishes. The dialog
 * lives in the static AppUtils.loadingDialog, so every instance shares it.
 */
package com.bravatec.framework.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravatec.ui.R;

final class DialogWebViewClient extends WebViewClient {
    private final Activity activity;
    private final String keyword;
    DialogWebViewClient(Activity a, String kw) {
        activity = a;
        keyword = kw;
    }
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        if(AppUtils.loadingDialog != null)
            AppUtils.loadingDialog.dismiss();
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon){
        super.onPageStarted(view, url, favicon) ;
        // Each match overwrites the static loadingDialog, so an earlier one is dismissed first.
        if(url.contains(keyword)){
            if(AppUtils.loadingDialog != null)
                AppUtils.loadingDialog.dismiss();
            AppUtils.loadingDialog = new ProgressDialog(activity);
            AppUtils.loadingDialog.setCancelable(false);
            AppUtils.loadingDialog.show();
            // Set after show(), since ProgressDialog builds its own layout when it is first shown
            // and would replace a layout set earlier.
            AppUtils.loadingDialog.setContentView(R.layout.progress_bar);
        }
    }
}
