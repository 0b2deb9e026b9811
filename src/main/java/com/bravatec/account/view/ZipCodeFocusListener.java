package com.bravatec.account.view;

import android.view.View;

import com.bravatec.ui.R;

import java.util.Objects;

/**
 * Validates the zip code when the zip code field loses focus.
 */
final class ZipCodeFocusListener implements android.view.View.OnFocusChangeListener {

    /**
     * The Activity.
     */
    final AddNewAddressActivity activity;

    /**
     * Instantiates a new Zip code focus listener.
     *
     * @param addNewAddressActivity the add new address activity
     */
    ZipCodeFocusListener(final AddNewAddressActivity addNewAddressActivity) {
        this.activity = addNewAddressActivity;
    }

    /* (non-Javadoc)
         * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
         */
    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        // Only validates when focus leaves the zip field and exactly five characters are present;
        // shorter or longer input is not checked here. requireNonNull throws if the field returns
        // no text.
        if (!hasFocus && v.getId() == R.id.zip_code && Objects.requireNonNull(activity.zipInput.getText()).length() == 5) {
            AddNewAddressActivity.requestCityForZip(activity);
        }
    }
}
