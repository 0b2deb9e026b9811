/*
 * Lists non-priority cart items and lets the user remove them one at a time through CartRequest.
 * onCreate takes the list from the NON_PRIORITY_ARRAYLIST extra, binds it to RemoveItemAdapter and
 * reports the page to analytics. A tap reaches onRemoveClick, which sends one removal request; the
 * reply comes back with request code 1019 through onConnectionError, which drops the row, or
 * onServiceError, which shows a dialog. When the list empties the activity finishes with result
 * code 2.
 */
package com.bravatec.checkout.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.bravatec.cart.callback.CartRequest;
import com.bravatec.cart.model.CartItem;
import com.bravatec.checkout.adapter.RemoveItemAdapter;
import com.bravatec.checkout.adapter.RemoveItemListener;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class RemoveCartProductsActivity extends AppCompatActivity implements RemoveItemListener, ApiCallback {

    RemoveItemAdapter cartAdapter;
    /**
     * Index of the row whose removal is in flight, read when the 1019 reply arrives.
     */
    int selectedIndex;
    CartRequest cartService;
    /**
     * Becomes true on any 1019 reply and is returned as DELETE_ITEM_FLAG; clearItemRemoved resets
     * it.
     */
    boolean itemRemoved = false;
    /**
     * Blocks overlapping removal requests; set before each request and cleared by either 1019
     * callback.
     */
    private boolean removalPending = false;
    private RecyclerView itemsRecyclerView;
    private ArrayList<CartItem> nonPriorityItems = null;
    private String sessionToken;
    private TextView removeButton;

    /**
     * Clears itemRemoved and returns false in every case.
     */
    static boolean clearItemRemoved(RemoveCartProductsActivity activity) {
        activity.itemRemoved = false;
        return false;
    }

    @Override
    public void onRemoveClick(int index) {
        if (removalPending) {
            return;
        }
        // An out-of-range index throws IndexOutOfBoundsException here, before any field changes.
        CartItem item = nonPriorityItems.get(index);
        // Only one removal can be tracked at a time. Taps made before the response arrives are
        // ignored.
        selectedIndex = index;
        sessionToken = AppPreferences.getInstance().getOrderId();
        final TreeMap<String, String> removeItemRequest = new TreeMap<>();
        removeItemRequest.put("order_item_id", item.getOrderItemId());
        // Set before calling removeItem, so a reply delivered during that call clears it
        // afterwards instead of being overwritten, which would leave the guard stuck.
        removalPending = true;
        cartService.removeItem(removeItemRequest, sessionToken);
    }

    @Override
    public void onConnectionError(RequestState removeItemSuccess) {
        if (removeItemSuccess.getCode() == 1019) {
            removalPending = false;
            // itemRemoved turns true on every 1019 reply, including ones where deleted_item is not
            // 1 and no row is removed.
            itemRemoved = true;
            String value = removeItemSuccess.getExtras().getString("deleted_item");
            // assert runs only when assertions are enabled; otherwise a missing deleted_item fails
            // at equals with NullPointerException.
            assert value != null;
            if(value.equals("1")) {
                // Removes only when selectedIndex is still within the list.
                if (nonPriorityItems.size() != 0 && nonPriorityItems.size() > selectedIndex) {
                    nonPriorityItems.remove(selectedIndex);
                }
                // The adapter is refreshed even when the bounds check skipped the removal.
                cartAdapter.notifyDataSetChanged();
                // Emptying the list ends the screen with result code 2 and DELETE_ITEM_FLAG true.
                if (nonPriorityItems.size() <= 0) {
                    Intent intentFl = new Intent();
                    intentFl.putExtra("DELETE_ITEM_FLAG",itemRemoved);
                    setResult(2, intentFl);
                    this.finish();
                }
            }else if (value.contains("SUCC")) {
                value = AppUtils.getErrorMessageFromCode(value);
                ErrorDialogHelper.getInstance().showError(removeItemSuccess, RemoveCartProductsActivity.this, value);
            }


        }
    }

    @Override
    public void onServiceError(RequestState removeItemError) {

        if (removeItemError.getCode() == 1019) {
            // The guard is cleared for every 1019 error, including codes with no dialog, so a new
            // tap is accepted.
            removalPending = false;
            // -1 shows common_network_error, 2 NETWORK_ERROR, 3 connection_timeout; other error
            // codes show nothing.
            switch (removeItemError.getErrorCode()) {

                case -1:
                    ErrorDialogHelper.getInstance().showError(removeItemError, RemoveCartProductsActivity.this,
                            getString(R.string.common_network_error));
                    break;
                case 2:
                    ErrorDialogHelper.getInstance().showError(removeItemError, RemoveCartProductsActivity.this,
                            getString(R.string.NETWORK_ERROR));
                    break;
                case 3:
                    ErrorDialogHelper.getInstance().showError(removeItemError, RemoveCartProductsActivity.this,
                            getString(R.string.connection_timeout));
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_cart_products);
        // The extra is required: onRemoveClick and the 1019 handler read this list without a null
        // check.
        nonPriorityItems = (ArrayList<CartItem>) getIntent().getSerializableExtra("NON_PRIORITY_ARRAYLIST");
        Toolbar toolbar = (Toolbar) findViewById(R.id.checkoutToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setLogo(R.drawable.apw);
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
        }
        cartService = new CartRequest(this, this);
        removeButton = (TextView) findViewById(R.id.remove_item);
        removeButton.setOnClickListener(new RemoveProductsDoneClickListener(this));

        itemsRecyclerView = (RecyclerView) findViewById(R.id.removed_item_recyclerview);
        cartAdapter = new RemoveItemAdapter(RemoveCartProductsActivity.this, nonPriorityItems);
        // Registering the activity as the adapter's listener lets the adapter call onRemoveClick
        // with a row index.
        cartAdapter.setListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this.getApplicationContext());
        itemsRecyclerView.setLayoutManager(llm);
        itemsRecyclerView.setAdapter(cartAdapter);

        //--OMNITURE TRACKER--
        String omniture_remove_products= getResources().getString(R.string.OMNITURE_NON_PRIORITY);
        AnalyticsTracker mAnalyticsTracker = AnalyticsTracker.getInstance(this.getApplication());
        VehicleDatabaseHelper helper = VehicleDatabaseHelper.getInstance(RemoveCartProductsActivity.this);
        GarageResponseBean defaultVehicle = helper.getDefaultVehicle();
        mAnalyticsTracker.trackPage(this,omniture_remove_products,omniture_remove_products,omniture_remove_products,defaultVehicle);

    }
}
