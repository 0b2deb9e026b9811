/*
 * Click handler that opens this app's store listing. It builds the URI from a string resource
 * followed by the running package name, and falls back to a second resource prefix when no
 * installed app can handle the first.
 */
package com.bravatec.home.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravatec.ui.R;

import java.util.Objects;

final class MarketClickListener implements View.OnClickListener {

    final HomeFragment owner;

    MarketClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Uses the installed package name, so each build variant opens its own listing;
        // requireNonNull throws if the fragment is detached.
        String appPackageName = Objects.requireNonNull(owner.getActivity()).getPackageName();
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.getString(R.string.market_text) + appPackageName)));
        } catch (ActivityNotFoundException exception) {
            owner.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.getString(R.string.google_play_text) + appPackageName)));
        }
    }
}
