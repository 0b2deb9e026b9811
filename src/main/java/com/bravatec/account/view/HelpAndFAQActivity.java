/*
 * Shows a single help section chosen by the TITLE extra of the starting intent. onCreate looks up
 * all six section containers and sets up the toolbar with a white title and a back icon. It then
 * compares the extra case-insensitively against six fixed keys, makes the matching container
 * visible and sets the toolbar title.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.bravatec.ui.R;

public class HelpAndFAQActivity extends AppCompatActivity {
    private final String tag=HelpAndFAQActivity.class.getSimpleName();
    /**
     * Containers for the six sections, filled in onCreate. Only the one whose key matches the
     * TITLE extra is switched to visible here; the rest keep whatever visibility the layout gives
     * them.
     */
    LinearLayout aboutAccountLayout;
    LinearLayout aboutOrderLayout;
    LinearLayout returnsRefundsLayout;
    LinearLayout shippingDeliveryLayout;
    LinearLayout paymentBillingLayout;
    LinearLayout cancellationPolicyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_faq);

        aboutAccountLayout=(LinearLayout)findViewById(R.id.about_account_layout);
        aboutOrderLayout=(LinearLayout)findViewById(R.id.about_order_layout);
        returnsRefundsLayout=(LinearLayout)findViewById(R.id.returns_refunds_layout);
        shippingDeliveryLayout=(LinearLayout)findViewById(R.id.shipping_delivery_layout);
        paymentBillingLayout=(LinearLayout)findViewById(R.id.payment_billing_layout);
        cancellationPolicyLayout=(LinearLayout)findViewById(R.id.cancellation_policy_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.cartToolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.White));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new OrderBackClickListener(this));
        Intent intent = getIntent();
        // The TITLE extra is read without a null check, so callers are expected to always supply
        // it. A value matching none of the six keys, such as "faq", changes no visibility and sets
        // no title.
        String key = intent.getStringExtra("TITLE");
        if (key.equalsIgnoreCase("about_order")) {
            aboutOrderLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About My Order");
        } else if (key.equalsIgnoreCase("about_account")) {
            aboutAccountLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About My Account");
        } else if (key.equalsIgnoreCase("cancellation_policy")) {
            cancellationPolicyLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About Cancellation Policy");
        } else if (key.equalsIgnoreCase("shipping_delivery")) {
            shippingDeliveryLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About Shipping And Delivery");
        } else if (key.equalsIgnoreCase("payment_billing")) {
            paymentBillingLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About Payment And Billing");
        } else if (key.equalsIgnoreCase("returns_refunds")) {
            returnsRefundsLayout.setVisibility(View.VISIBLE);
            toolbar.setTitle("About Returns And Refunds");
        }
    }
}
