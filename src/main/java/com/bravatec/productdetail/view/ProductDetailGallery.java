package com.bravatec.productdetail.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.productdetail.adapter.OnThumbnailClickListener;
import com.bravatec.productdetail.adapter.ThumbnailAdapter;
import com.bravatec.productdetail.adapter.UrlImagePagerAdapter;
import com.bravatec.productdetail.model.ProductScene7UrlBean;
import com.bravatec.productdetail.touchimagegallery.GalleryViewPager;
import com.bravatec.ui.R;

import java.util.ArrayList;

/**
 * Display the selected and other images in View Pager
 */

public class ProductDetailGallery extends AppCompatActivity implements OnThumbnailClickListener {

    // View pager
    private GalleryViewPager viewPager;
    // Recycler view, which contain the thumbnail images
    RecyclerView thumbnailRecycler;
    // URL for the images
    ArrayList<ProductScene7UrlBean> items;
    // Position of the selected image
    int position;

    ThumbnailAdapter thumbnailAdapter;

    // View Pager listener
    private final OnPageChangeListener pageListener = new GalleryPageListener(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_gallery);

        // Getting Extras
        items = (ArrayList<ProductScene7UrlBean>) getIntent().getSerializableExtra("SCENE7 URL");
        // Defaults to the first image when no position extra is passed.
        position = getIntent().getIntExtra("Current Position", 0);

        // Initializing the images
        thumbnailRecycler = (RecyclerView) findViewById(R.id.bottom_recyclerview);
        // Getting the large images
        final ArrayList<String> largeItems = new ArrayList<>();
        // Throws if the "SCENE7 URL" extra is absent, since items is then null.
        for (final ProductScene7UrlBean productScene7UrlBean : items) {
            largeItems.add(productScene7UrlBean.getMediumUrl());
        }

        // Initializing Pager adapter
        final UrlImagePagerAdapter adapter = new UrlImagePagerAdapter(this, largeItems);

        // Setting data to Pager adapter
        viewPager = (GalleryViewPager) findViewById(R.id.top_viewpager);
        // Keeps two pages on each side alive so nearby images don't reload while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setHorizontalFadingEdgeEnabled(false);

        // The listener is added before setCurrentItem, so selecting the start page can already
        // sync the thumbnails.
        viewPager.addOnPageChangeListener(pageListener);

        // Setting the current item(Selected image) position to Pager adapter
        viewPager.setCurrentItem(position);

        // Getting the small images
        final ArrayList<String> smallItems = new ArrayList<>();
        for (final ProductScene7UrlBean productScene7UrlBean : items) {
            smallItems.add(productScene7UrlBean.getSmallUrl());
        }

        // Initializing thumbnail adapter
        thumbnailAdapter = new ThumbnailAdapter(this, smallItems);
        // Highlights the same image the pager opens on, keeping both views on one position.
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailAdapter.setListener(this);

        // Horizontal recycler adapter
        final LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Setting all the data to Recycler View
        thumbnailRecycler.setLayoutManager(horizontalLayoutManagaer);
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        // Brings the selected thumbnail into view when it lies past the first screenful.
        thumbnailRecycler.scrollToPosition(position);

        final String scene7PageName = getResources().getString(R.string.OMNITURE_SCENE_7);
        final String pageName = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
        final AnalyticsTracker mTrackerInstance = AnalyticsTracker.getInstance(getApplication());
        mTrackerInstance.trackPage(this, scene7PageName, scene7PageName, pageName, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());

    }

    /**
     * {@link OnThumbnailClickListener} implementation, by this the small images are refreshed with proper shift. and the pager set to the similar position as the small image clicked.
     */
    @Override
    public void onThumbnailClick(final View view, final int position) {
        // Only clicks on the thumbnail frame move the pager, and clicks on other child views are
        // ignored.
        if (view.getId() == R.id.bottom_framelyout) {
            this.position = position;
            thumbnailAdapter.setSelectedPosition(this.position);
            // Refreshes every row so the old highlight is cleared as well as the new one drawn.
            thumbnailAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }
}
