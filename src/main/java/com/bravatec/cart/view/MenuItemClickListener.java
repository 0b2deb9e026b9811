/*
 * Forwards a click on a view to the activity's onOptionsItemSelected with the MenuItem captured at
 * construction, so the view click gets the same handling as selecting that item.
 */
package com.bravatec.cart.view;

import android.view.MenuItem;
import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {

    final CartActivity activity;
    final MenuItem menuItem;

    MenuItemClickListener(CartActivity activity, MenuItem item) {
        this.activity = activity;
        this.menuItem = item;
    }

    @Override
    public final void onClick(View view) {
        activity.onOptionsItemSelected(menuItem);
    }
}
