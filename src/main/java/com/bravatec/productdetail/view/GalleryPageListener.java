package com.bravatec.productdetail.view;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Page Change listener, which updates the position of the thumbnail adapter to the selected item position.
 */

final class GalleryPageListener implements OnPageChangeListener {

    final ProductDetailGallery gallery;

    GalleryPageListener(final ProductDetailGallery g) {
        gallery = g;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        //change your current item position
        if (position < gallery.items.size()) {
            gallery.position = position;
            // The adapter may not exist yet when the first page is selected during onCreate.
            if (gallery.thumbnailAdapter != null) {
                gallery.thumbnailAdapter.setSelectedPosition(gallery.position);
                gallery.thumbnailAdapter.notifyDataSetChanged();
                gallery.thumbnailRecycler.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
