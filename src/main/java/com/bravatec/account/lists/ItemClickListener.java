package com.bravatec.account.lists;

import android.view.View;

//Custom interface listener for the recycler view click listener
public interface ItemClickListener {
    //Method to listen to the click event of the menu button
    void onItemClick(View view, int position);
}
