/*
 * Supplies ViewPager pages for a list of image URLs, each page a new UrlTouchImageView filled by a
 * DownloadImageTask started when the page is created. When a page becomes primary its touch image
 * is copied into the GalleryViewPager's touchImage field, giving the pager access to the image
 * currently shown. No pager state is saved or restored, so pages are rebuilt from the URL list.
 */
package com.bravatec.productdetail.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.productdetail.touchimagegallery.DownloadImageTask;
import com.bravatec.productdetail.touchimagegallery.GalleryViewPager;
import com.bravatec.productdetail.touchimagegallery.UrlTouchImageView;

import java.util.List;

/**
 * Pager adapter that shows each image url in a {@link UrlTouchImageView}, loaded by a {@link DownloadImageTask}.
 */
public final class UrlImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> imageUrls;

    public UrlImagePagerAdapter(Context context,List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UrlTouchImageView urlTouchImageView = new UrlTouchImageView(context);
        String url = imageUrls.get(position);
        DownloadImageTask downloadImageTask = new DownloadImageTask(urlTouchImageView);
        downloadImageTask.execute(url);
        // Index 0 puts the new page first among the container's children; the pager lays pages out
        // by position itself.
        container.addView(urlTouchImageView, 0);
        return urlTouchImageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null tells ViewPager there is nothing to save for this adapter.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The container must be a GalleryViewPager, or the cast below throws ClassCastException.
        UrlTouchImageView img = ((UrlTouchImageView) object);
        // The image view may not exist yet; touchImage is then left pointing at the previous
        // page.
        if (img.getTouchImage() != null) {
            ((GalleryViewPager) container).touchImage = img.getTouchImage();
        }
    }
}
