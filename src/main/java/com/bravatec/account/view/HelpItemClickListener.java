/*
 * Opens HelpAndFAQActivity for the tapped help topic, passing the topic as the TITLE extra, after
 * reporting it through the fragment's trackPage. Each of the six cases builds the tracked title as
 * "page type : section", so page type P and section S give "P : S". A view id outside the switch
 * does nothing: nothing is tracked and no activity starts.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.ui.R;

final class HelpItemClickListener implements View.OnClickListener{
    final HelpAndFAQFragment fragment;
    HelpItemClickListener(HelpAndFAQFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        StringBuilder subSection = new StringBuilder();
        // The intent and page type are built before the switch, so they are created even for an
        // unknown id.
        intent = new Intent(fragment.getActivity(), HelpAndFAQActivity.class);
        String pageType = fragment.getResources().getString(R.string.OMNITURE_HELP_AND_FAQ);
        switch (v.getId()) {
            case R.id.shipping_delivery:
                // TITLE carries a fixed literal for each topic, not the localized section name
                // used for tracking.
                intent.putExtra("TITLE", "shipping_delivery");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_SHIPPING));
                // Tracking runs before startActivity, so the topic is reported before the launch
                // is attempted.
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            case R.id.cancellation_policy:
                intent.putExtra("TITLE", "cancellation_policy");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_CANCELLATION));
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            case R.id.about_order:
                intent.putExtra("TITLE", "about_order");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_MY_ORDER));
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            case R.id.about_account:
                intent.putExtra("TITLE", "about_account");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_MY_ACCOUNT));
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            case R.id.payment_billing:
                intent.putExtra("TITLE", "payment_billing");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_PAYMENT));
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            case R.id.returns_refunds:
                intent.putExtra("TITLE", "returns_refunds");
                subSection.append(pageType + " : ");
                subSection.append(fragment.getResources().getString(R.string.HELPFAQ_RETURNS));
                fragment.trackPage(subSection.toString());
                fragment.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
