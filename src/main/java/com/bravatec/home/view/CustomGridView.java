/*
 * GridView variant that can report the full height of its content when its layout height is
 * wrap_content, instead of being held to the size offered by its parent.
 */
package com.bravatec.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustomGridView extends GridView {
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;

		// Reads the layout params on every measure, so the view must have them set, as it does
		// when it is inflated from a layout.
		if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

			// MAX_VALUE >> 2 is 536870911, which fits within the 30 size bits of a MeasureSpec;
			// with AT_MOST the grid measures all its rows and reports their total height.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		} else {
			heightSpec = heightMeasureSpec;
		}

		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
