/*
 * Supplies ViewPager pages for promo banners. Each page is inflated, added to the container and
 * returned as its own key, then removed when the pager destroys it. A banner with a usable image
 * URL gets its image loaded, its spinner hidden and a click listener that reports its position.
 * Otherwise the spinner stays visible and the page is not clickable.
 */
package com.bravatec.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatec.framework.common.AppUtils;
import com.bravatec.home.model.PromoBanner;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.List;

public final class PromoBannerPagerAdapter extends PagerAdapter {

    /**
     * Each page's click listener reads this field when clicked, so setting it after pages exist
     * still takes effect.
     */
    PromoBannerClickCallback clickListener;

    private final List<PromoBanner> banners;

    private final Context context;

    public PromoBannerPagerAdapter(Context context, List<PromoBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    public final void setOnItemClickListener(PromoBannerClickCallback mItemClickListener) {
        clickListener = mItemClickListener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the page layout's root to be a LinearLayout, since that root is the key
        // instantiateItem returned.
        container.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount() {
        return banners.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
        CircleProgressBar progressBar = (CircleProgressBar) view.findViewById(R.id.progress_view);
        progressBar.setVisibility(View.VISIBLE);
        // Empty or whitespace-only text counts as no image, as does the literal "null" in any
        // case; for example, " NULL " is rejected.
        if (banners.get(position).getPromoBannerImage() != null && !banners.get(position).getPromoBannerImage().trim().equalsIgnoreCase("null")
                && !banners.get(position).getPromoBannerImage().trim().isEmpty()) {
            progressBar.setVisibility(View.GONE);
            AppUtils.loadImage(imageView, banners.get(position).getPromoBannerImage());
            imageView.setOnClickListener(new PromoBannerClickListener(this, position));
        }
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The page view and its key are the same object, so an identity comparison suffices.
        return view == object;
    }
}
