/*
 * Supplies ViewPager pages, one per URL in the given list, each an inflated layout whose image is
 * loaded through AppUtils and whose taps go to the listener set by setListener. instantiateItem
 * builds and attaches a page, destroyItem removes it, and isViewFromObject matches them by
 * identity because the page view itself serves as the key.
 */
package com.bravatec.productdetail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * This adapter class is used to populate the touch gallery viewpager
 *
 */
public final class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Read at tap time by ImageClickListener, so setListener must be called before any page is
	 * tapped.
	 */
	OnImageClickListener listener;
    private final ArrayList<String> imageUrls;
    private final LayoutInflater inflater;
    private final Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public final void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of the pager layout to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated unattached so that it can be added to the container explicitly below.
        View viewLayout = inflater.inflate(R.layout.product_detail_pager, container,false);

        final ImageView imageView = (ImageView) viewLayout.findViewById(R.id.imageView);
        imageView.setOnClickListener(new ImageClickListener(this, position));

        AppUtils.loadImage(imageView, imageUrls.get(position));
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
