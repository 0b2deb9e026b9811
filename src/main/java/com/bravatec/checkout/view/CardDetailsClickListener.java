/*
 * Routes clicks on the card details screen to the CreditCardFragment it was built with, choosing
 * the action by view id. Clicks open the address form for a result, confirm card removal, save or
 * update a card, or open the card-entry web page. They also show and close the billing address
 * dialog. Ids not matched do nothing.
 */
package com.bravatec.checkout.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravatec.account.view.AddNewAddressActivity;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.ui.R;

final class CardDetailsClickListener implements View.OnClickListener {
    final CreditCardFragment fragment;

    CardDetailsClickListener(final CreditCardFragment mCreditCardFragment) {
        super();
        fragment = mCreditCardFragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.new_address: {
                final Intent newAddressIntent =
                        new Intent(fragment.getActivity(), AddNewAddressActivity.class);
                newAddressIntent.putExtra("FLOW", "CHECKOUT_BILLING");
                newAddressIntent.putExtra("FLOW1", "HIDE_SAVE_ADDRESS");
                // Started from the fragment rather than the activity, so the result returns to the
                // fragment under addressRequestCode.
                fragment.startActivityForResult(newAddressIntent,
                        fragment.addressRequestCode);
                break;
            }
            case R.id.remove_card:
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(fragment.getActivity());
                // Not cancelable, so the user must pick OK or CANCEL; both handlers get this
                // listener to reach the fragment.
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new ConfirmDialogListener(
                        this));
                builder.setNegativeButton("CANCEL",
                        new CardRemovalCancelListener(this));
                builder.setMessage(fragment.getResources().getString(
                        R.string.CARD_DELETION));
                builder.create().show();
                break;
            case R.id.save_card_button:
                // Nothing happens unless validation passes. Then the action flag picks the path: a
                // new card is tokenised first, an existing card in add mode submits payment
                // directly, and edit mode updates the card. Any other flag does nothing.
                if (CreditCardFragment.validateCardFields(fragment)) {
                    if (fragment.actionFlag.equalsIgnoreCase("ADD_NEW_CARD")) {
                        if (fragment.isNewCard) {
                            // No progress dialog is shown here, unlike the two other save paths.
                            CreditCardFragment.requestCardToken(fragment);
                        } else {
                            AppUtils.showProgressDialog(
                                    (Context) fragment.getActivity(), "Please wait..");
                            fragment.submitPayment();
                        }
                    } else if (fragment.actionFlag.equalsIgnoreCase("EDIT_CARD")) {
                        AppUtils.showProgressDialog((Context) fragment.getActivity(),
                                "Please wait..");
                        CreditCardFragment.updateCard(fragment);
                    }
                }
                break;
            case R.id.card_label_card_view: {
                final AddCreditCardFragment mAddCreditCardFragment =
                        new AddCreditCardFragment();
                // Uses the same keys AddCreditCardFragment reads, so this state survives the web
                // form and comes back through BraintreeJsBridge.
                final Bundle bundle = new Bundle();
                bundle.putBoolean("NO_ADDRESS_PRESENT_FLAG", fragment.noAddressPresent);
                bundle.putSerializable("BILLING_ADDRESS", fragment.billingAddress);
                bundle.putSerializable("SELECTED_CARD_BEAN", fragment.selectedCard);
                bundle.putSerializable("SELECTED_BRAINTREE_CARD_BEAN",
                        fragment.selectedBraintreeCard);
                bundle.putString("ACTION_FLAG", fragment.actionFlag);
                bundle.putString("PAYMENT_ID", fragment.paymentId);
                mAddCreditCardFragment.setArguments(bundle);
                // The navigator is kept on the fragment in dialogHelper.
                fragment.dialogHelper =
                        FragmentNavigator.create((CreditCardOptionsActivity) fragment.getActivity());
                fragment.dialogHelper.showFragment(mAddCreditCardFragment, true);
                break;
            }
            case R.id.billing_address_layout:
                fragment.showAddressDialog();
                break;
            case R.id.cancel_popup:
                // Guards against a click before any address dialog has been created.
                if (fragment.addressDialog != null) {
                    fragment.addressDialog.dismiss();
                }
                break;
        }
    }
}
