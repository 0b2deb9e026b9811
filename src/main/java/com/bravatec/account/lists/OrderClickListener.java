/*
 * Callback that receives the adapter position of a tapped order row.
 */
package com.bravatec.account.lists;

public interface OrderClickListener {
    void onOrderSelected(int position);
}
