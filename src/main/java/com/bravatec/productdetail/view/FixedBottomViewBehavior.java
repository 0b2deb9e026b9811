/*
 * CoordinatorLayout behavior that keeps its child pinned to the parent's bottom edge whenever a
 * ViewPager sibling changes. The pager also gets bottom padding equal to the child's height, so
 * its content can scroll clear of the child.
 */
package com.bravatec.productdetail.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior class used to keep a view fixed at the bottom of the screen even after view resizing
 */
public class FixedBottomViewBehavior extends CoordinatorLayout.Behavior<View> {

    public FixedBottomViewBehavior() {
    }

    public FixedBottomViewBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
        return dependency instanceof ViewPager;
    }

    @Override
    public final boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, final View dependency) {

        // Before the parent's first layout, its height and the child's height can still be zero,
        // so the move is skipped.
        if (ViewCompat.isLaidOut(parent)) {
            // For example, a 1920 px parent and a 150 px child give y = 1770, so the child's
            // bottom lines up with the parent's bottom.
            child.setY(parent.getHeight() - child.getHeight());
            dependency.setPadding(dependency.getPaddingLeft(), dependency.getPaddingTop(), dependency.getPaddingRight(), child.getHeight());
        }

        return false;
    }

}
