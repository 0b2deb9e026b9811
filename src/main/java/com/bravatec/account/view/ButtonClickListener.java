package com.bravatec.account.view;

import android.view.View;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

/**
 * The class Button click listener.
 */
final class ButtonClickListener implements View.OnClickListener {

    /**
     * The Activity.
     */
    final AddNewAddressActivity activity;

    /**
     * Instantiates a new Button click listener.
     *
     * @param addNewAddressActivity the add new address activity
     */
    ButtonClickListener(final AddNewAddressActivity addNewAddressActivity) {
        this.activity = addNewAddressActivity;
    }

    @Override
    public final void onClick(final View v) {

        final int id = v.getId();
        // Dispatches by view id, so one listener instance serves the popup close, save and
        // more-info views.
        if (id == R.id.return_popup) {
            if (activity.dialog != null) {
                activity.dialog.dismiss();
            }
        } else if (id == R.id.saveButton) {
            AddNewAddressActivity.validateAndSaveAddress(activity);
        } else if (id == R.id.more_info_text) {
            // The progress dialog is shown before requestTaxDetails runs; it is left for that flow to
            // dismiss.
            AppUtils.showProgressDialog(activity, activity.getString(R.string.wait));
            AddNewAddressActivity.requestTaxDetails(activity);
        }
    }
}
