/*
 * Checks the wishlist screen. Product ids are written straight into the favourites table, and the
 * home activity is opened on the wishlist drawer item. open does the setup, wishlist adds a wait
 * for the list adapter, and row lays the list out so that the row at a given position can be
 * fetched. The tests cover the ten-item page, removal, adding to the cart as seen in the server's
 * order store, and that server errors leave no progress UI showing.
 */
package com.bravatec.wishlist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.favorite.FavoriteDbHelper;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class WishlistTest extends ShopTestCase {

    /** Saves the products as favourites, as the product page does, and opens the wishlist from the drawer. */
    private Activity wishlist(String... productIds) {
        Activity activity = open(productIds);
        // The list view itself may be missing at first, so it is null-checked before its adapter
        // is read.
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null);
        settle();
        return activity;
    }

    private static Activity open(String... productIds) {
        // The table and column names must match FavoriteDbHelper's schema; otherwise insert
        // returns -1 and the favourite is simply missing.
        SQLiteDatabase db = new FavoriteDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String id : productIds) {
            ContentValues values = new ContentValues();
            values.put("product_id", id);
            db.insert("favorite", null, values);
        }
        db.close();
        // The Garage_Menu_ID extra makes BaseActivity open on the wishlist drawer item.
        Activity activity = Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra("Garage_Menu_ID", R.id.nav_wishlist)).setup().get();
        settle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        // findViewByPosition returns null for a position that is not laid out, so the tall layout
        // above keeps the requested rows in view.
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void wishlistListsSavedProductsTenAtATime() {
        // Twelve favourites are saved, but one page holds ten.
        Activity activity = wishlist("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");
        assertEquals(10, list(activity).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("Semi-Metallic Front Brake Pads", ((TextView) first.findViewById(R.id.productTitle)).getText().toString());
        assertEquals("$29.99", ((TextView) first.findViewById(R.id.actualPriceTV)).getText().toString());
        assertEquals("In stock", ((TextView) first.findViewById(R.id.stock_text)).getText().toString());
    }

    @Test
    public void removeTakesOneOut() {
        Activity activity = wishlist("101", "105");
        // Removing the first row (101) leaves 105, the Ceramic pads.
        row(activity, 0).findViewById(R.id.remove_item).performClick();
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 1);
        settle();
        assertEquals("Ceramic Front Brake Pads", ((TextView) row(activity, 0).findViewById(R.id.productTitle)).getText().toString());
    }

    @Test
    public void addToCartPutsOneInTheOrder() throws Exception {
        Activity activity = wishlist("103");
        row(activity, 0).findViewById(R.id.add_to_cart).performClick();
        settle();
        // Adding to the cart creates an order whose id is kept in AppPreferences; the server's
        // copy of that order must hold product 103 first.
        String orderId = AppPreferences.getOrderId();
        assertNotNull(orderId);
        JSONObject item = server.store().orders.get(orderId).getJSONArray("items").getJSONObject(0);
        assertEquals("103", item.getString("p_id"));
    }

    @Test
    public void failedLoadOrAddToCartLeavesNoSpinnerOrPleaseWait() throws Exception {
        // open is used here, not wishlist, because after a getParts error the adapter that
        // wishlist waits for may never be set; the bottom spinner must already be GONE.
        withServerError("Catalog/getParts", () ->
                assertEquals(View.GONE, open("101").findViewById(R.id.bottom_progress_view1).getVisibility()));
        Activity activity = wishlist("103");
        withServerError("Order/insertOrder", () -> {
            row(activity, 0).findViewById(R.id.add_to_cart).performClick();
            settle();
        });
        // A failed insertOrder must also leave the shared progress dialog in AppUtils dismissed.
        assertFalse(AppUtils.progressDialog.isShowing());
    }
}
