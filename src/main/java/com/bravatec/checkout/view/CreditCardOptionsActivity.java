/*
 * Hosts the add-card and edit-card screens. onCreate reads intent extras according to
 * "ACTION_FLAG", copies them into an argument Bundle, sets the toolbar title and shows a
 * CreditCardFragment, then sends a page-view analytics event. The same Bundle is kept in the field
 * data, so onActivityResult can show a fresh CreditCardFragment with the original arguments. Only
 * the flags "ADD_NEW_CARD" and "EDIT_CARD" (case-insensitive) read extras. Any other value shows
 * the fragment with an empty Bundle.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * This class takes care of all view binding and user interactions
 */
public class CreditCardOptionsActivity extends AppCompatActivity {
    /**
     * Filled from "ALL_ADDRESS" in either mode. It stays null when that extra is absent.
     */
    private ArrayList<AccountAddress> allAddress;

    private String actionFlag;
    private AccountAddress billingAddress = null;
    private PaymentCardResponse selectedCard = null;
    private BraintreeCardResponse selectedBraintreeCard = null;
    /**
     * Stays false unless the add-card intent sets "NO_ADDRESS_PRESENT_FLAG".
     */
    private boolean noAddressPresent = false;

    private FragmentNavigator navigator;
    /**
     * Argument Bundle built in onCreate. onActivityResult reuses it, so a re-shown fragment gets
     * the same arguments as the first one.
     */
    private Bundle data;
    private PaymentCardResponse cardBean;
    private String billingAddressId;
    private String shippingAddressId;
    private String couponCode;
    private String shippingMethod;
    private String paymentId;
    private String omniturePageType = null;
    private String omniturePageName = null;

    /**
     * Returns the list itself, not a copy, and null when no "ALL_ADDRESS" extra was sent.
     */
    public final ArrayList<AccountAddress> getAllAddress() {
        return allAddress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 3 with resultCode 10 and a non-null Intent re-shows the card fragment.
        // The returned Intent's contents are never read, only its presence. Inside, this.data
        // names the field, because the parameter data shadows it.
        if (requestCode == 3 && resultCode == 10) {
            if (data != null) {
                CreditCardFragment cardFragment = new CreditCardFragment();
                cardFragment.setArguments(this.data);
                navigator.showFragment(cardFragment, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_options);
        // actionFlag stays null when the extra is missing, and the equalsIgnoreCase checks below
        // need it set.
        if (getIntent().getStringExtra("ACTION_FLAG") != null) {
            actionFlag = getIntent().getStringExtra("ACTION_FLAG");
        }

        /** Handling the use cases for adding a new card and editing card details */
        if (actionFlag.equalsIgnoreCase("ADD_NEW_CARD")) {
            noAddressPresent = getIntent().getBooleanExtra("NO_ADDRESS_PRESENT_FLAG", false);
            // Each extra is null-checked, so absent keys leave the field at its null default.
            if (getIntent().getSerializableExtra("BILLING_ADDRESS") != null) {
                billingAddress = (AccountAddress) getIntent().getSerializableExtra("BILLING_ADDRESS");
            }
            if (getIntent().getSerializableExtra("SELECTED_CARD_BEAN") != null) {
                selectedCard = (PaymentCardResponse) getIntent().getSerializableExtra("SELECTED_CARD_BEAN");
            }
            if (getIntent().getSerializableExtra("SELECTED_BRAINTREE_CARD_BEAN") != null) {
                selectedBraintreeCard = (BraintreeCardResponse) getIntent().getSerializableExtra("SELECTED_BRAINTREE_CARD_BEAN");
            }
            if (getIntent().getStringExtra("PAYMENT_ID") != null) {
                paymentId = getIntent().getStringExtra("PAYMENT_ID");
            }
            if (getIntent().getSerializableExtra("ALL_ADDRESS") != null) {
                allAddress = (ArrayList<AccountAddress>) getIntent().getSerializableExtra("ALL_ADDRESS");
            }
        } else if (actionFlag.equalsIgnoreCase("EDIT_CARD")) {
            if (getIntent().getSerializableExtra("CARDBEAN") != null) {
                cardBean = (PaymentCardResponse) getIntent().getSerializableExtra("CARDBEAN");
            }
            // Edit-mode ids are read with getSerializableExtra and cast to String. This works
            // because a String extra is Serializable.
            if (getIntent().getSerializableExtra("BILLING_ADDRESS_ID") != null) {
                billingAddressId = (String) getIntent().getSerializableExtra("BILLING_ADDRESS_ID");
            }
            if (getIntent().getSerializableExtra("SHIPPING_ADDRESS_ID") != null) {
                shippingAddressId = (String) getIntent().getSerializableExtra("SHIPPING_ADDRESS_ID");
            }
            if (getIntent().getSerializableExtra("COUPONCODE") != null) {
                couponCode = (String) getIntent().getSerializableExtra("COUPONCODE");
            }
            if (getIntent().getSerializableExtra("SHIPPING_METHOD") != null) {
                shippingMethod = (String) getIntent().getSerializableExtra("SHIPPING_METHOD");
            }
            if (getIntent().getSerializableExtra("ALL_ADDRESS") != null) {
                allAddress = (ArrayList<AccountAddress>) getIntent().getSerializableExtra("ALL_ADDRESS");
            }
        }

        /** Setting up the toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.creditCardToolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Replaces the default up icon with the back drawable. Clicks go to
        // CreditCardCloseListener rather than the default up navigation.
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new CreditCardCloseListener(this));
        // The navigator is created before the first fragment is shown. onActivityResult also
        // relies on it.
        navigator = FragmentNavigator.create(this);
        ImageView removeCard = (ImageView) toolbar.findViewById(R.id.remove_card);
        TextView toolBarTitleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        data = new Bundle();
        CreditCardFragment createCreditCardFragment = new CreditCardFragment();
        if (actionFlag.equalsIgnoreCase("ADD_NEW_CARD")) {
            data.putBoolean("NO_ADDRESS_PRESENT_FLAG", noAddressPresent);
            // In add mode every key is written even when its value is null, so the fragment sees
            // the key present with a null value.
            data.putSerializable("BILLING_ADDRESS", billingAddress);
            data.putSerializable("SELECTED_CARD_BEAN", selectedCard);
            data.putSerializable("SELECTED_BRAINTREE_CARD_BEAN", selectedBraintreeCard);
            data.putSerializable("ALL_ADDRESS", allAddress);
            data.putString("ACTION_FLAG", actionFlag);
            data.putString("PAYMENT_ID", paymentId);
            toolBarTitleText.setText(getResources().getString(R.string.add_card_label));
        } else if (actionFlag.equalsIgnoreCase("EDIT_CARD")) {
            data.putString("ACTION_FLAG", actionFlag);
            data.putSerializable("ALL_ADDRESS", allAddress);
            data.putSerializable("CARDBEAN", cardBean);
            // Edit mode writes camel-case keys such as "ShippingAddressId", not the upper-case
            // extra names it read. The fragment must read these spellings, and "PAYMENT_ID" is
            // passed only in add mode.
            data.putSerializable("ShippingAddressId", shippingAddressId);
            data.putSerializable("BillingAddressId", billingAddressId);
            data.putSerializable("ShippingMethod", shippingMethod);
            data.putSerializable("CouponCode", couponCode);
            // The remove-card icon is made visible only in edit mode; otherwise it keeps its
            // layout visibility.
            removeCard.setVisibility(View.VISIBLE);
            toolBarTitleText.setText(getResources().getString(R.string.edit_card_label));
        }
        createCreditCardFragment.setArguments(data);
        navigator.showFragment(createCreditCardFragment, true);

        /** omniture */
        omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        String omniturePageChannel = getResources().getString(R.string.OMNITURE_PAYMENT_METHOD);
        omniturePageName = getResources().getString(R.string.OMNITURE_CHECKOUT);
        // The page-type resource string serves as an intent extra key. A caller that passes a
        // value under it replaces the default checkout page name.
        if (getIntent().getStringExtra(omniturePageType) != null) {
            omniturePageName = getIntent().getStringExtra(omniturePageType);
        }


        // The payment-method channel string is passed for two arguments, together with the default
        // vehicle and the credit-card resource string.
        AnalyticsTracker.getInstance(getApplication()).trackPageWithProp43(this, omniturePageChannel, omniturePageChannel,
                omniturePageName, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle(), getResources().getString(R.string.OMNITURE_CRADIT_CARD));

    }
}
