package com.bravatec.checkout.view;

import android.widget.ScrollView;

// Move the scrollview to the top
final class ScrollToTopRunnable implements Runnable {

    final NewCheckoutActivity activity;

    ScrollToTopRunnable(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    // Scroll the view to the very top
    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
