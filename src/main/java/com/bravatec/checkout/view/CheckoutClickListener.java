/*
 * Dispatches each click on the checkout screen by view id, reading and writing the checkout
 * activity's fields directly. Address rows set addressFlow and build a fresh AddressAdapter with
 * the activity as its listener, then either show the address dialog or start AddAddressActivity
 * for a result. Card, shipping address, billing address and sign-in screens report back under
 * request codes 8, 1, 3 and 999. Shipping-method rows pick a method and refresh the checkout
 * details, and the place-order button routes to pre-auth, a PayPal order or an error toast.
 */
package com.bravatec.checkout.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.Toast;

import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.checkout.adapter.AddressAdapter;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

final class CheckoutClickListener
  implements View.OnClickListener
{
  /**
   * The checkout screen whose fields this listener changes; CardMenuItemClickListener also reaches
   * the activity through this field.
   */
  final NewCheckoutActivity activity;
  
  CheckoutClickListener(NewCheckoutActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.addCardLayout: 
    {
      // Resetting addingNewCard first means a card cleared through the menu no longer counts as
      // cleared once the user starts adding one.
      this.activity.addingNewCard = Boolean.valueOf(false);
      AppUtils.dismissProgressDialog();
      Intent intent = new Intent(this.activity, CreditCardOptionsActivity.class);
      intent.putExtra("PAYMENT_ID", this.activity.cartDetail.getPaymentId());
      intent.putExtra("BILLING_ADDRESS", this.activity.billingAddress);
      intent.putExtra("NO_ADDRESS_PRESENT_FLAG", this.activity.noAddressPresent);
      intent.putExtra("SELECTED_CARD_BEAN", this.activity.cartDetail.getPaymentCard());
      // Records in the activity the card that was in use when the card screen opened, the same
      // card sent as SELECTED_CARD_BEAN.
      this.activity.selectedCard = this.activity.cartDetail.getPaymentCard();
      intent.putExtra("SELECTED_BRAINTREE_CARD_BEAN", this.activity.cartDetail.getBraintreeCard());
      intent.putExtra("ALL_ADDRESS", this.activity.addressList);
      intent.putExtra("ACTION_FLAG", "ADD_NEW_CARD");
      // omniturePage is set to the checkout page name before being sent under the key held in
      // omniturePageType; signInText later reads this field.
      this.activity.omniturePage = this.activity.getResources().getString(R.string.OMNITURE_CHECKOUT);
      intent.putExtra(this.activity.omniturePageType, this.activity.omniturePage);
      this.activity.startActivityForResult(intent, 8);
      break;
    }
    case R.id.add_billing_layout: 
    {
      // The adapter is rebuilt in billing mode before AddAddressActivity opens; this result
      // returns under request code 3, while the shipping path uses 1.
      this.activity.addressFlow = "CHECKOUT_BILLING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_BILLING");
      this.activity.addressAdapter.setListener(this.activity);
      Intent intent = new Intent(this.activity, AddAddressActivity.class);
      intent.putExtra("FLOW", "CHECKOUT_BILLING");
      this.activity.startActivityForResult(intent, 3);
      return;
    }
    case R.id.add_shipping_layout: 
    {
      // With at least one saved address, the user picks from the dialog. With an empty list there
      // is nothing to pick, so zero addresses opens AddAddressActivity with FLOW set to
      // CHECKOUT_SHIPPING.
      if (this.activity.addressList.size() > 0)
      {
        this.activity.addressFlow = "CHECKOUT_SHIPPING";
        this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_SHIPPING");
        this.activity.addressAdapter.setListener(this.activity);
        this.activity.showAddressDialog();
        return;
      }
      this.activity.addressFlow = "CHECKOUT_SHIPPING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_SHIPPING");
      this.activity.addressAdapter.setListener(this.activity);
      Intent intent = new Intent(this.activity, AddAddressActivity.class);
      intent.putExtra("FLOW", "CHECKOUT_SHIPPING");
      this.activity.startActivityForResult(intent, 1);
      return;
    }
    // billing_address and billing_layout do the same thing: switch to billing mode and show the
    // address dialog over the current list.
    case R.id.billing_address: 
      this.activity.addressFlow = "CHECKOUT_BILLING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_BILLING");
      this.activity.addressAdapter.setListener(this.activity);
      this.activity.showAddressDialog();
      return;
    case R.id.billing_layout: 
      this.activity.addressFlow = "CHECKOUT_BILLING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_BILLING");
      this.activity.addressAdapter.setListener(this.activity);
      this.activity.showAddressDialog();
      return;
    case R.id.cancel_popup: 
      // popupDialog may not exist yet; if it is null, the click is ignored.
      if (this.activity.popupDialog != null)
      {
        this.activity.popupDialog.dismiss();
        return;
      }
      break;
    // Validates with paymentMethodRequired as it currently stands. The review button sets it to
    // true first, while the radio buttons and the card menu set it to false.
    case R.id.continueLayout: 
      this.activity.validateForm();
      return;
    case R.id.continueShoppingLayout: 
    {
      Intent intent = new Intent(this.activity, BaseActivity.class);
      intent.putExtra("INTENT_NAME", this.activity.activityName);
      // NEW_TASK with CLEAR_TASK clears the old task, checkout included, before BaseActivity
      // starts.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.activity.startActivity(intent);
      this.activity.finish();
      return;
    }
    // Picking a different billing address shows the billing section and clears
    // paymentMethodRequired, so the next continue is not treated as a review.
    case R.id.diffBillingRadio: 
      this.activity.paymentMethodRequired = Boolean.valueOf(false);
      this.activity.findViewById(R.id.addBillingLayout).setVisibility(View.VISIBLE);
      return;
    case R.id.method1: 
    {
      // All three ETA labels are hidden whichever method is chosen, and the page view is tracked
      // with the default vehicle from VehicleDatabaseHelper.
      String trackingName = this.activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
      this.activity.findViewById(R.id.sp1ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp2ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp3ETA).setVisibility(View.GONE);
      AnalyticsTracker.getInstance(this.activity.getApplication()).trackPage(this.activity, trackingName, trackingName, trackingName, VehicleDatabaseHelper.getInstance(this.activity).getDefaultVehicle());
      // method1, method2 and method3 read shippingMethods indices 0, 1 and 2, so the list must
      // hold at least as many entries as there are clickable method rows.
      this.activity.shippingMethod = this.activity.shippingMethods.get(0).getMethod();
      // A null method is still stored in shippingMethod, but only a non-null one triggers
      // updateCheckoutDetails.
      if (this.activity.shippingMethod != null)
      {
        this.activity.updateCheckoutDetails();
        return;
      }
      break;
    }
    case R.id.method2: 
    {
      String trackingName = this.activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
      this.activity.findViewById(R.id.sp1ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp2ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp3ETA).setVisibility(View.GONE);
      AnalyticsTracker.getInstance(this.activity.getApplication()).trackPage(this.activity, trackingName, trackingName, trackingName, VehicleDatabaseHelper.getInstance(this.activity).getDefaultVehicle());
      this.activity.shippingMethod = this.activity.shippingMethods.get(1).getMethod();
      if (this.activity.shippingMethod != null)
      {
        this.activity.updateCheckoutDetails();
        return;
      }
      break;
    }
    case R.id.method3: 
    {
      String trackingName = this.activity.getResources().getString(R.string.OMNITURE_SHIPPING_METHOD);
      this.activity.findViewById(R.id.sp1ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp2ETA).setVisibility(View.GONE);
      this.activity.findViewById(R.id.sp3ETA).setVisibility(View.GONE);
      AnalyticsTracker.getInstance(this.activity.getApplication()).trackPage(this.activity, trackingName, trackingName, trackingName, VehicleDatabaseHelper.getInstance(this.activity).getDefaultVehicle());
      this.activity.shippingMethod = this.activity.shippingMethods.get(2).getMethod();
      if (this.activity.shippingMethod != null)
      {
        this.activity.updateCheckoutDetails();
        return;
      }
      break;
    }
    case R.id.more_info_text: 
      // Matches the add-address screen: the wait dialog goes up first, then the use-tax request
      // starts.
      AppUtils.showProgressDialog((Context)this.activity, this.activity.getString(R.string.wait));
      this.activity.fetchUseTax();
      return;
    case R.id.more_menu: 
    {
      // The menu is anchored to the clicked view. Its pick item is visible only when customerId is
      // non-null and non-empty, the same test the clear action uses to show useSaveCardLayout.
      PopupMenu popupMenu = new PopupMenu(this.activity, view);
      popupMenu.setOnMenuItemClickListener(new CardMenuItemClickListener(this));
      popupMenu.inflate(R.menu.menu_credit_card);
      if ((this.activity.customerId != null) && (!this.activity.customerId.isEmpty())) {
        popupMenu.getMenu().findItem(R.id.action_pick).setVisible(true);
      } else {
        popupMenu.getMenu().findItem(R.id.action_pick).setVisible(false);
      }
      popupMenu.show();
      return;
    }
    case R.id.paypalLayout: 
      AppUtils.showProgressDialog((Context)this.activity, this.activity.getString(R.string.wait));
      // Before submitPayPalPayment, every billingAddress field is blanked and the country is set
      // to US, which wipes any billing details entered earlier from the shared object;
      // billingAddress must be non-null here.
      this.activity.billingAddress.setState("");
      this.activity.billingAddress.setAddressLine1("");
      this.activity.billingAddress.setCountry("US");
      this.activity.billingAddress.setFirstName("");
      this.activity.billingAddress.setLastName("");
      this.activity.billingAddress.setPhoneNumber("");
      this.activity.billingAddress.setZipCode("");
      this.activity.billingAddress.setAddressLine2("");
      this.activity.billingAddress.setCity("");
      this.activity.submitPayPalPayment();
      return;
    case R.id.placeOrderLayout: 
      // Braintree orders skip the isPayPal check; getPaymentMethod returning null would throw
      // here.
      if (this.activity.cartDetail.getPaymentMethod().equalsIgnoreCase("Braintree"))
      {
        this.activity.validatePreAuth();
        return;
      }
      // Any payment method other than Braintree needs isPayPal set. Without it, the order is
      // refused with a toast.
      if (this.activity.isPayPal)
      {
        this.activity.placePayPalOrder();
        return;
      }
      Toast.makeText(this.activity, "Unable to place order. Please check all the required fields.", Toast.LENGTH_LONG).show();
      return;
    case R.id.reviewOrderButton: 
      // Setting the flag before validateForm is the only difference between this button and
      // continueLayout.
      this.activity.paymentMethodRequired = Boolean.valueOf(true);
      this.activity.validateForm();
      return;
    case R.id.rewardsLayout: 
      // Rewards open only when customerId is non-null and non-empty. Otherwise a sign-in toast
      // shows and checkout stays open.
      if ((this.activity.customerId != null) && (!this.activity.customerId.isEmpty()))
      {
        Intent intent = new Intent(this.activity, BaseActivity.class);
        intent.putExtra("ORDER_CONFIRM", "APW_REWARDS");
        // CLEAR_TOP brings an existing BaseActivity to the front and closes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
        return;
      }
      Toast.makeText(this.activity, "Please sign in to view reward points", Toast.LENGTH_LONG).show();
      return;
    case R.id.sameShippingRadio: 
      // The reverse of diffBillingRadio: it hides the billing section and likewise clears
      // paymentMethodRequired.
      this.activity.paymentMethodRequired = Boolean.valueOf(false);
      this.activity.findViewById(R.id.addBillingLayout).setVisibility(View.GONE);
      return;
    // shipping_address and shipping_layout mirror the billing rows: shipping mode, a fresh
    // adapter, then the address dialog.
    case R.id.shipping_address: 
      this.activity.addressFlow = "CHECKOUT_SHIPPING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_SHIPPING");
      this.activity.addressAdapter.setListener(this.activity);
      this.activity.showAddressDialog();
      return;
    case R.id.shipping_layout: 
      this.activity.addressFlow = "CHECKOUT_SHIPPING";
      this.activity.addressAdapter = new AddressAdapter(this.activity.addressList, "CHECKOUT_SHIPPING");
      this.activity.addressAdapter.setListener(this.activity);
      this.activity.showAddressDialog();
      return;
    case R.id.signInText: 
    {
      Intent intent = new Intent(this.activity, UserAccountActivity.class);
      intent.putExtra("INTENT_NAME", NewCheckoutActivity.class.getSimpleName());
      // pendingToken takes the current omniturePage value, and that one value is sent under both
      // the page key and the channel key.
      this.activity.pendingToken = this.activity.omniturePage;
      intent.putExtra(this.activity.omniturePageType, this.activity.omniturePage);
      intent.putExtra(this.activity.omnitureChannelType, this.activity.pendingToken);
      this.activity.startActivityForResult(intent, 999);
      break;
    }
    // useSaveBillingLayout and useSaveLayout both call loadAddresses; only addressType, which is
    // set after the call, tells billing from shipping.
    case R.id.useSaveBillingLayout: 
      this.activity.loadAddresses();
      this.activity.addressType = "Billing";
      return;
    case R.id.useSaveCardLayout: 
      // Choosing saved cards ends the add-new-card state before the saved cards load.
      this.activity.addingNewCard = Boolean.valueOf(false);
      this.activity.loadCards();
      return;
    case R.id.useSaveLayout: 
      this.activity.loadAddresses();
      this.activity.addressType = "Shipping";
      return;
    // Any other id is ignored.
    default: 
      break;
    }
  }
}
