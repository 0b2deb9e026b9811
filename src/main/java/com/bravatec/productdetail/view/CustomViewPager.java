package com.bravatec.productdetail.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the product images on the product detail page.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
