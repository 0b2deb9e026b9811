package com.bravatec.checkout.view;

import android.widget.ScrollView;

// Move the scroll view to the top
final class ScrollToTopRunnable4 implements Runnable {

    final NewCheckoutActivity activity;

    ScrollToTopRunnable4(NewCheckoutActivity activity) {
        this.activity = activity;
    }

    // Scroll the view to the very top
    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
