package com.bravatec.account.view;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

/**
 * The class Address text watcher.
 */
final class AddressTextWatcher implements TextWatcher {

    /**
     * The Activity.
     */
    final AddNewAddressActivity activity;

    /**
     * Instantiates a new Address text watcher.
     *
     * @param addNewAddressActivity the add new address activity
     */
    AddressTextWatcher(final AddNewAddressActivity addNewAddressActivity) {
        this.activity = addNewAddressActivity;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (!activity.suggestionSelected) {

            activity.scrollView.scrollTo(0,
                    (int) activity.addressLine1Input.getY());

            AddNewAddressActivity.requestAddressSuggestions(activity, Objects.requireNonNull(activity.addressLine1Input.getText()).toString());

        } else {
            // The flag covers exactly one change, so the next edit by the user triggers a
            // suggestion request again.
            AddNewAddressActivity.clearSuggestionSelected(activity);
        }

    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }
}
