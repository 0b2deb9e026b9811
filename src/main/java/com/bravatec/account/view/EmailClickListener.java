package com.bravatec.account.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.ui.R;

/**
 * The class Email click listener.
 */
final class EmailClickListener implements View.OnClickListener {
    /**
     * The Fragment.
     */
    final ContactUsFragment fragment;

    /**
     * Instantiates a new Email click listener.
     *
     * @param contactUsFragment the contact us fragment
     */
    EmailClickListener(final ContactUsFragment contactUsFragment) {
        this.fragment = contactUsFragment;
    }

    @Override
    public final void onClick(final View v) {
        // Reloads so both the recipient and the CC address are current.
        fragment.loadContactInfo();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type limits the chooser to apps that handle this type.
        intent.setType("plain/text");

        // EXTRA_EMAIL and EXTRA_CC must be String arrays.
        final String[] emailAddresses = new String[]{fragment.email};
        intent.putExtra(Intent.EXTRA_CC, new String[]{fragment.ccEmail});
        intent.putExtra(
                Intent.EXTRA_EMAIL, emailAddresses);

        fragment.getActivity().startActivity(
                Intent.createChooser(
                        intent,
                        fragment.getResources().getString(R.string.SEND_EMAIL)));
    }
}
