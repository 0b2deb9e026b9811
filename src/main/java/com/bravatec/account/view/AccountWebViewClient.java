/*
 * Runs the rewards web view. The shared progress dialog is dismissed when a page finishes or
 * fails, and a failure also shows a long toast with the error object's string form. Navigation
 * stays inside the view, except for mailto links, which open an external activity.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravatec.framework.common.AppUtils;

final class AccountWebViewClient extends WebViewClient {
    final RewardsFragment fragment;

    AccountWebViewClient(RewardsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppUtils.dismissProgressDialog();
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AppUtils.dismissProgressDialog();
        Toast.makeText(fragment.getActivity(), "Error:" + String.valueOf(error), Toast.LENGTH_LONG).show();
    }

    /**
     * Always returns true, so the web view never loads a URL on its own; any link that is not
     * mailto is loaded again through loadUrl on the same view.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(mailIntent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
