/*
 * Dialog button handler that opens this app's store listing in the same way as
 * MarketClickListener, but also finishes the activity, and only when the first URI opened.
 */
package com.bravatec.home.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bravatec.ui.R;

import java.util.Objects;

final class MarketDialogClickListener implements DialogInterface.OnClickListener {
    final HomeFragment owner;

    MarketDialogClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //Open the Apps page on PlayStore.
        String appPackageName = Objects.requireNonNull(owner.getActivity()).getPackageName();
        try {
            // The activity is finished only on this path; if the first start throws, finish() is
            // skipped and the activity stays open behind the fallback page.
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.market_text) + appPackageName)));
            owner.getActivity().finish();
        } catch (ActivityNotFoundException exception) {
            // Second attempt with the alternate prefix; an exception here is not caught.
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.google_play_text) + appPackageName)));
        }
    }
}
