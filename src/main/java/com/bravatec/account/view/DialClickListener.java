/*
 * Opens the phone dialer with the contact number, reloading contact info first so the fragment's
 * phone field is current. When the value holds several numbers separated by '|', only the first is
 * dialed. Devices without telephony get an alert instead.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.regex.Pattern;

/**
 * The class Dial click listener.
 */
final class DialClickListener implements View.OnClickListener {
    /**
     * The Fragment.
     */
    final ContactUsFragment fragment;

    /**
     * Instantiates a new Dial click listener.
     *
     * @param contactUsFragment the contact us fragment
     */
    DialClickListener(final ContactUsFragment contactUsFragment) {
        this.fragment = contactUsFragment;
    }

    @Override
    public final void onClick(final View v) {

        if (AppUtils.hasTelephony()) {
            fragment.loadContactInfo();

            String[] phoneArray = null;
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            boolean isMultiple = false;
            if (fragment.phone.contains("|")) {
                isMultiple = true;
            }

            if (isMultiple) {
                // Pattern.quote makes '|' a literal, not regex alternation. "1-800-555-0100 |
                // 1-800-555-0101" splits into "1-800-555-0100 " and " 1-800-555-0101", and element
                // 0, with its trailing space, is dialed.
                phoneArray = fragment.phone.split(Pattern.quote("|"));
            }
            if (phoneArray != null) {
                intent.setData(Uri.parse("tel:" + phoneArray[0]));
                fragment.startActivity(intent);
            } else {
                intent.setData(Uri.parse("tel:" + fragment.phone));
                fragment.startActivity(intent);
            }
        } else {
            // Device has no calling functionality.
            AppUtils.showAlert(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.CALL_PHONE_FEATURE_NOT_AVAILABLE));
        }
    }
}
