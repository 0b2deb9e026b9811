/*
 * Shows one product's page: details, images, reviews, stock and how it fits the user's vehicles,
 * with add-to-cart, wishlist and share actions. onCreateView binds the views, creates the request
 * helpers and calls refreshVehicleInfo, which sends a product detail request for the default
 * vehicle. Each reply comes back through the ApiCallback methods as a request code:
 * onConnectionError handles results and onServiceError handles failures. The 1013 result stores
 * productDetail, then starts the review and inventory requests and calls populateProductDetails.
 * Vehicle changes reset the fit flags before refreshing, and orderId and customerId are re-read
 * from AppPreferences before each use.
 */
package com.bravatec.productdetail.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.productdetail.adapter.ImagePagerAdapter;
import com.bravatec.productdetail.adapter.OnImageClickListener;
import com.bravatec.productdetail.adapter.ReviewAdapter;
import com.bravatec.productdetail.helper.ProductDetailRequestHelper;
import com.bravatec.productdetail.helper.ProductLookupHelper;
import com.bravatec.productdetail.model.DetailedReviewBean;
import com.bravatec.productdetail.model.InventoryBean;
import com.bravatec.productdetail.model.Product;
import com.bravatec.productdetail.model.ProductDetailBean;
import com.bravatec.productdetail.model.ProductScene7UrlBean;
import com.bravatec.ui.R;
import com.bravatec.adapter.ItemClickListener;
import com.bravatec.adapter.VehicleAdapter;
import com.bravatec.favorite.FavoriteTask;
import com.bravatec.wishlist.view.WishlistFragment;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Shows the details, images, reviews and vehicle fit of a product.
 */
public class ProductDetailFragment extends Fragment implements OnPageChangeListener, ItemClickListener, ApiCallback, OnImageClickListener {

    static final String TAG = "a";
    /**
     * Fit flags set by populateProductDetails from the product data. Only that method sets them to
     * true, so every path that changes vehicle clears both before refreshing; otherwise a badge
     * from the previous vehicle would carry over.
     */
    private boolean isGuaranteedFit = false;
    private boolean isUniversalFit = false;
    /**
     * Cart order id, copied from AppPreferences by loadUserInfo. addToCart picks between updating
     * this order and creating a new one based on it.
     */
    String orderId;
    private String customerId;
    ProductDetailRequestHelper productHelper;
    private TextView viewOtherText, partNumberText, freeShippingText, manufacturerNumberText, brandText, recentProductPriceText, previousProductPriceText, vehicleNameText,
            productNameText, deliveryTimeText, rewardMsgText, reviewRatingText, imageNumberText, addNewText;
    TextView loadMoreReviewText;
    private ProductLookupHelper productLookupHelper;
    /**
     * Product loaded by the 1013 result. It is null until then, so code that can run before that
     * result checks for null first.
     */
    ProductDetailBean productDetail;
    ReviewAdapter reviewListAdapter;
    ImageView detailExpandIcon, infoExpandIcon, brandImage, selectorIcon;
    private ImageView leftNavImage, rightNavImage, productInfoIcon;
    LinearLayout vehicleListLayout;
    private LinearLayout reviewSecondaryLayout, productHighlightLayout, productHighlightValueLayout, productDetailLayout;
    /**
     * Tells the review result handler whether to replace the list with a new adapter (false) or
     * append to the existing list (true).
     */
    boolean reviewsLoaded = false;
    WebView productDescriptionView;
    /**
     * Offset sent in the review request. Pages hold 10 reviews, so 0 asks for the first ten and 10
     * for the next ten.
     */
    int reviewOffset = 0;
    private int pageNumber = 1;
    /**
     * Last page selected in the image pager, kept by onPageSelected.
     */
    int position = 0;
    private LinearLayout reviewLayout, brandInfoLayout, pdpMainLayout;
    private RecyclerView reviewRecyclerView;
    private List<DetailedReviewBean> reviews;
    private RatingBar ratingBar;
    private RecyclerView vehicleRecycler = null;
    private MyAccountApi garageSyncService;
    /**
     * Recent vehicles from the database, which also back vehicleAdapter. Positions passed to
     * onItemClick index into this list, so it must be changed in step with the adapter and then
     * notified.
     */
    private ArrayList<GarageResponseBean> vehicles = new ArrayList<>();
    private VehicleAdapter vehicleAdapter;
    private FrameLayout progressLayout;
    private RelativeLayout guaranteedFitLayout, universalFitLayout, notFitLayout;
    private boolean hasFitInfo = false;
    /**
     * Null until a vehicle is chosen through onActivityResult. Once it is set,
     * populateProductDetails also shows a toast with the fit result.
     */
    private String selectedVehicleName = null;
    CircleProgressBar bottomProgressBar;
    private CircleProgressBar bottomProgressBar1;
    CustomViewPager imagePager;
    Button addToCartButton, viewCartButton;
    TextView brandInfoText, stockText;
    /**
     * wishlistStatus holds the raw status text from the 5100 result and is read by
     * onPrepareOptionsMenu. wishlistCount is the wishlist size as a string, taken from the 5104
     * result.
     */
    private String productId, wishlistStatus, wishlistCount;
    /**
     * One listener shared by every clickable view on this page. It is created with this fragment
     * so it can call back into it.
     */
    private final View.OnClickListener clickListener = new FragmentClickListener(this);

    /**
     * Stores the bitmap in the media store and returns its uri.
     */
    Uri saveImageToGallery(Context context, Bitmap bitmap) {
        // The PNG compression only runs for a non-null bitmap. The bitmap itself is what gets
        // passed to the media store insert below.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The image title is the current time formatted with the pattern from the date_format
        // resource, in the default locale.
        String title = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault())
                .format(new Date());
        // insertImage returns the new entry's uri as a string, and it is parsed back into a Uri
        // here.
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null));
    }

    /**
     * Returns the file path of a media store uri.
     */
    String getImagePath(Uri uri) {
        // A null cursor means the query could not run, so the method falls through and returns
        // null.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // Reads the "_data" column of the first row, which is the file path column of the
                // media store. The finally block closes the cursor even if reading fails.
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Requests the product details for the given vehicle.
     *
     * @param currentVehicle: current selected vehicle
     */
    private void loadProductDetails(GarageResponseBean currentVehicle) {
        // TreeMap keeps its keys sorted, so the helper receives the parameters in key order no
        // matter the order they are put in.
        final TreeMap<String, String> getVehicleDetailsParams = new TreeMap<>();

        getVehicleDetailsParams.put(getString(R.string.catalog_source),"Endeca" );
        getVehicleDetailsParams.put("email", "");
        getVehicleDetailsParams.put(getString(R.string.engine_small), currentVehicle.getEngineName());
        getVehicleDetailsParams.put(getString(R.string.make_small), currentVehicle.getMakeName());
        getVehicleDetailsParams.put(getString(R.string.model_small), currentVehicle.getModelName());
        getVehicleDetailsParams.put("productId", productId);
        getVehicleDetailsParams.put(getString(R.string.site),"app-site.example");
        getVehicleDetailsParams.put(getString(R.string.sub_model_small),currentVehicle. getSubmodelName());
        getVehicleDetailsParams.put(getString(R.string.year_small),currentVehicle. getYearName());
        // The reply arrives as request code 1013 in onConnectionError, or in onServiceError if the
        // request fails.
        productHelper.requestProductDetails(getVehicleDetailsParams);
    }

    /**
     * Requests the wishlist status of the product; the result comes back in the success callback.
     *
     * @param productDetail: product to check
     */
    private void checkWishlistStatus(ProductDetailBean productDetail) {
        // This local variable hides the productId field, so the task checks the id of the loaded
        // product rather than the id passed in through the arguments.
        final String productId = productDetail.getProductId();
        // The third argument is the request code the result is reported under. 5100 is handled in
        // onConnectionError, which stores the status for the menu.
        new FavoriteTask(productId, 4, 5100,
                ProductDetailFragment.this).execute();
    }

    /**
     * Track omniture event
     */
    private void trackOmniture(String scene7Flag) {
        // Reads from productDetail with no null check, so callers must run this only after the
        // details have loaded, as populateProductDetails does.
        String nameOmniture = productDetail.getName();
        String partNumberOmniture = productDetail.getPart();
        String productDetailEvent = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL_EVENT);
        String productDetailBrowse = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL_BROWSE);
        String productEvents = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
        // The default vehicle, which may be null, is sent along with the event so the analytics
        // can be split by vehicle.
        final GarageResponseBean defaultVehicle = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
        AnalyticsTracker.getInstance(getActivity().getApplication())
                .trackProductDetails(getActivity(), nameOmniture, productEvents, productEvents, defaultVehicle, partNumberOmniture, productDetailEvent, productDetailBrowse, scene7Flag);
    }

    /**
     * Hides the product details and requests them again for the selected vehicle.
     */
    private void refreshVehicleInfo() {
        // Shows the full-page spinner and hides the content until a 1013 result or an error
        // reverses this. onServiceError always hides the spinner again.
        bottomProgressBar1.setVisibility(View.VISIBLE);
        pdpMainLayout.setVisibility(View.GONE);
        GarageResponseBean currentVehicle = null;
        // With no default vehicle, every vehicle field is sent as an empty string, so the request
        // does not depend on any vehicle.
        if (!hasVehicle()) {
            currentVehicle = new GarageResponseBean();
            currentVehicle.setYearName("");
            currentVehicle.setMakeName("");
            currentVehicle.setModelName("");
            currentVehicle.setSubmodelName("");
            currentVehicle.setEngineName("");
        } else {
            currentVehicle = getSelectedVehicle();
        }
        // onCreateView and every vehicle-change path end here, so any change to the request
        // parameters affects all of them.
        loadProductDetails(currentVehicle);
    }

    /**
     * Track omniture event
     */
    private void trackAddToCart(String addToCartEvent) {
        // The product key joins brand and SKU with a pipe; brand "BR" and SKU "42" give "BR|42".
        // The 5104 handler builds the same key.
        String nameOmniture = productDetail.getBrand() + "|"
                + productDetail.getSku();
        final String productDetailPage = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance(getActivity().getApplication());
        final FragmentActivity activity = getActivity();
        final GarageResponseBean defaultVehicle = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
        Date date = new Date();
        // A fixed two-digit month/day/year pattern. It is not locale-aware, which is why the lint
        // warning is suppressed.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatDate = new SimpleDateFormat("MM/dd/yy");
        String d = formatDate.format(date);
        // Several arguments reuse the same page-name resource, and the formatted date goes last.
        tracker.trackProductPage(activity, productDetailPage, productDetailPage, productDetailPage, defaultVehicle, nameOmniture,
                addToCartEvent, productDetailPage, d);
    }

    /**
     * Requests the next page of reviews
     */
    void loadReviews() {
        // The JSON request is written with its quotes already as %22. It asks for 10 reviews
        // starting at reviewOffset for the product's brand SKU.
        String jsonRequest = "{%22catalogSource%22:%22ProductLookupDb%22,%22navParams%22:{%22limit%22:" +
                "%2210%22,%22offset%22:%22" + reviewOffset + "%22},%22product_id%22:[%22" + productDetail.getBrandSku()
                + "%22],%22site%22:%22app-site.example%22}";
        // The whole string is passed through AppUtils.urlEncode before it is sent. Results come
        // back as 1014 in onConnectionError.
        String encodedQuery = AppUtils.urlEncode(jsonRequest);
        productLookupHelper.fetchReviews(encodedQuery);
    }

    /**
     * Populate Product Details
     */
    private void populateProductDetails() {
        // Does nothing until the 1013 result has stored a product, so calling it early is
        // harmless.
        if (productDetail != null) {
            // Starts the wishlist status check (result code 5100) so the menu title can change
            // once the answer arrives.
            checkWishlistStatus(productDetail);
            // The bottom cart bar belongs to the activity layout, not this fragment's view, so it
            // is found through the activity.
            getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.VISIBLE);
            // The vehicle list is reloaded from the database each time. The adapter is created and
            // attached only when at least one vehicle exists.
            vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
            if (!vehicles.isEmpty()) {
                vehicleAdapter = new VehicleAdapter(vehicles);
                vehicleRecycler.setAdapter(vehicleAdapter);
                vehicleAdapter.setItemClickListener(this);
            }
            // Universal fit wins over a combo match; if both are true, only isUniversalFit is set.
            if (productDetail.getUniversal()) {
                isUniversalFit = true;
            } else if (productDetail.getCombos()) {
                isGuaranteedFit = true;
            }
            // Old rows are removed first so that reloading for a new vehicle does not duplicate
            // the highlight rows.
            productHighlightValueLayout.removeAllViews();
            int i = 0;
            for (String key : productDetail.getProductAttributes().keySet()) {
                String value = productDetail.getProductAttributes().get(key);
                @SuppressLint("InflateParams") View view = View.inflate(getActivity(),
                        R.layout.product_highlight, null);
                RelativeLayout rowLayout = (RelativeLayout) view
                        .findViewById(R.id.dynamic_layout);
                ((TextView) view.findViewById(R.id.label_tv)).setText(key);

                ((TextView) view.findViewById(R.id.value_tv)).setText(value);
                // Rows get the ids 0, 1, 2 and so on. Even rows are grey and odd rows white, so
                // the first row is grey, the second white, the third grey.
                view.setId(i);
                if (i % 2 == 0) {
                    rowLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                } else {
                    rowLayout.setBackgroundColor(getResources().getColor(R.color.White));
                }
                productHighlightValueLayout.addView(view);
                i++;
            }
            // The fit badges are only changed when a default vehicle exists; otherwise they keep
            // their current visibility.
            if (hasVehicle()) {
                GarageResponseBean currentVehicle = getSelectedVehicle();
                // The vehicle is looked up again here, so the null branch below covers a default
                // that vanished between the two database reads.
                if (currentVehicle != null) {
                    vehicleNameText.setText(String.format("%s %s %s %s %s",
                            currentVehicle.getYearName(),
                            currentVehicle.getMakeName(),
                            currentVehicle.getModelName(),
                            currentVehicle.getSubmodelName(),
                            currentVehicle.getEngineName()));
                    // Show how the product fits the selected vehicle: exact match, universal fit or no match.
                    if (isGuaranteedFit) {
                        guaranteedFitLayout.setVisibility(View.VISIBLE);
                        notFitLayout.setVisibility(View.GONE);
                        universalFitLayout.setVisibility(View.GONE);
                        // The toast appears only after a vehicle was picked through
                        // onActivityResult, not on the first load.
                        if (selectedVehicleName != null) {
                            Toast.makeText(
                                    getActivity(), getActivity().getResources()
                                            .getString(R.string.guanty_fit),
                                    Toast.LENGTH_LONG).show();
                        }


                    } else if (isUniversalFit) {
                        guaranteedFitLayout.setVisibility(View.GONE);
                        notFitLayout.setVisibility(View.GONE);
                        universalFitLayout.setVisibility(View.VISIBLE);
                        if (selectedVehicleName != null) {
                            Toast.makeText(
                                    getActivity(), getActivity().getResources()
                                            .getString(R.string.uni_fit),
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        guaranteedFitLayout.setVisibility(View.GONE);
                        notFitLayout.setVisibility(View.VISIBLE);
                        universalFitLayout.setVisibility(View.GONE);
                        if (selectedVehicleName != null) {
                            Toast.makeText(
                                    getActivity(), getActivity().getResources()
                                            .getString(R.string.does_not_fit),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // The label shown when no vehicle applies; the same literal is used when the
                    // vehicle list becomes empty.
                    vehicleNameText.setText("SHOP BY VEHICLE");
                    guaranteedFitLayout.setVisibility(View.GONE);
                    notFitLayout.setVisibility(View.GONE);
                    universalFitLayout.setVisibility(View.GONE);
                }
            }
            DecimalFormat priceFormat = new DecimalFormat("#.##");
            priceFormat.setMaximumFractionDigits(2);
            priceFormat.setMinimumFractionDigits(2);
            // Text fields are only set for non-empty values, so a missing value leaves whatever
            // the layout already shows.
            if (productDetail.getName() != null && !productDetail.getName().isEmpty()) {
                productNameText.setText(productDetail.getName());
            }
            ArrayList<String> imageList = new ArrayList<>();
            // The scene7 flag is parsed as an integer, and a value above zero means image urls are
            // present. Each bean's big url goes to the pager adapter, and this fragment receives
            // its image clicks.
            if (Integer.parseInt(productDetail.getScene7Flag()) > 0) {
                List<ProductScene7UrlBean> imageUrlList = productDetail.getScene7Beans();
                AppLog.logInfo("total images");
                for (ProductScene7UrlBean scene7UrlBean : imageUrlList) {
                    imageList.add(scene7UrlBean.getBigUrl());
                }
                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getActivity(),
                        imageList);
                imagePager.setAdapter(pagerAdapter);
                pagerAdapter.setListener(this);

            }

            // Only the exact flag "1" counts as with-images for analytics, while the pager above
            // accepts any positive value.
            if (productDetail.getScene7Flag().equalsIgnoreCase("1")) {
                trackOmniture(getResources().getString(R.string.OMNITURE_WITH_SCENE7));
            } else {
                trackOmniture(getResources().getString(R.string.OMNITURE_WITHOUT_SCENE7));
            }

            if (productDetail.getListPrice() != null && !productDetail.getListPrice().isEmpty()) {
                // The price is parsed and printed with Float's own toString after a dollar sign:
                // "19.5" shows "$19.5" and "20" shows "$20.0".
                previousProductPriceText.setText(String.format("$%s", Float.valueOf(Float.parseFloat(productDetail.getListPrice()))));
            }

            if (productDetail.getRegularPrice() != null && !productDetail.getRegularPrice().isEmpty()) {
                recentProductPriceText.setText(String.format("$%s", Float.valueOf(Float.parseFloat(productDetail.getRegularPrice()))));
                // Free shipping text appears when the regular price is 50 or more: "50" qualifies
                // and "49.99" does not.
                if (Float.parseFloat(productDetail.getRegularPrice()) >= 50) {
                    freeShippingText.setText(R.string.free_shipping_text);
                }
            }


            // Brand name, logo and text are shown together only when brand info is non-empty;
            // otherwise the whole block is hidden.
            if (productDetail.getBrandInfo() != null && !productDetail.getBrandInfo().isEmpty()) {
                brandInfoLayout.setVisibility(View.VISIBLE);
                brandText.setText(productDetail.getBrand());
                AppUtils.loadImage(brandImage, productDetail.getUrlBrand());
                brandInfoText.setText(productDetail.getBrandInfo());
            } else {
                brandInfoLayout.setVisibility(View.GONE);
            }

            if (productDetail.getSku() != null && !productDetail.getSku().isEmpty()) {
                partNumberText.setText(String.format("%s%s", getActivity().getResources().getString(R.string.part_no), productDetail.getSku()));
            }
            if (productDetail.getMfgNumber() != null && !productDetail.getMfgNumber().isEmpty()) {
                manufacturerNumberText.setText(productDetail.getMfgNumber());
            }

            // The image counter starts at "1/N" for N images; onPageScrolled updates it as the
            // pager moves.
            if (productDetail.getScene7Beans() != null && productDetail.getScene7Beans().size() != 0) {
                imageNumberText.setText(MessageFormat.format("{0}/{1}", "1", productDetail.getScene7Beans().size()));
            }
            // With one image both arrows are disabled and the right arrow shows its disabled icon.
            // With more, both arrows get the shared click listener. With no images nothing
            // changes.
            if (productDetail.getScene7Beans() != null && productDetail.getScene7Beans().size() == 1) {
                leftNavImage.setImageResource(R.drawable.left_arrow);
                rightNavImage.setImageResource(R.drawable.right_arrow_disable);
                leftNavImage.setEnabled(false);
                rightNavImage.setEnabled(false);

            } else if (productDetail.getScene7Beans() != null && productDetail.getScene7Beans().size() > 0) {
                leftNavImage.setImageResource(R.drawable.left_arrow_enable);
                rightNavImage.setImageResource(R.drawable.right_arrow);
                leftNavImage.setOnClickListener(clickListener);
                rightNavImage.setOnClickListener(clickListener);

            }
            // The notes and highlight sections start hidden and are only ever made visible here.
            if (productDetail.getNotes() != null && !productDetail.getNotes().isEmpty()) {
                productDetailLayout.setVisibility(View.VISIBLE);
            }
            if (productDetail.getProductAttributes() != null) {
                productHighlightLayout.setVisibility(View.VISIBLE);
            }
            // The delivery estimate is read from the attribute map under the key "Anticipated Ship
            // Out Time", not from its own field.
            if(productDetail.getProductAttributes()!=null && productDetail.getProductAttributes().get("Anticipated Ship Out Time")!=null && !productDetail.getProductAttributes().get("Anticipated Ship Out Time").isEmpty()){
                deliveryTimeText.setText(productDetail.getProductAttributes().get("Anticipated Ship Out Time"));

            }
            if (productDetail.getApwRewardsMsg1() != null && !productDetail.getApwRewardsMsg1().isEmpty()) {
                rewardMsgText.setText(productDetail.getApwRewardsMsg1());
            }
            // Listeners are attached only after the product exists, because their handlers use
            // productDetail.
            detailExpandIcon.setOnClickListener(clickListener);
            addNewText.setOnClickListener(clickListener);
            selectorIcon.setOnClickListener(clickListener);
            addToCartButton.setOnClickListener(clickListener);
            viewCartButton.setOnClickListener(clickListener);

            // Add each viewed product to recently viewed list
            String pId = productDetail.getProductId();
            String pName = productDetail.getName();
            String pImageUrl = productDetail.getUrlProduct();

            // The contains check depends on how Product defines equals; no duplicate is added when
            // an equal product is already stored.
            Product productObject = new Product(pId, pName, pImageUrl);
            AppPreferences preferences = AppPreferences.getInstance();
            ArrayList<Product> recentProductBeanArrayList = preferences.getRecentProducts();
            if (recentProductBeanArrayList != null) {
                if (!recentProductBeanArrayList.contains(productObject)) {
                    int recentProductsSize = recentProductBeanArrayList.size();
                    // The recently viewed list holds at most 10 products. At 10 the oldest, at
                    // index 0, is dropped and the new one appended, so the size stays 10 and the
                    // order runs from oldest to newest.
                    if (recentProductsSize < 10) {
                        recentProductBeanArrayList.add(productObject);
                    } else if (recentProductsSize >= 10) {
                        recentProductBeanArrayList.remove(0);
                        recentProductBeanArrayList.add(productObject);
                        AppLog.logError("recentProductBeanArrayList", recentProductBeanArrayList.toString());
                    }
                    preferences.saveRecentProducts(recentProductBeanArrayList);
                }
            } else {
                // The first product ever viewed starts a new one-element list.
                recentProductBeanArrayList = new ArrayList<>();
                recentProductBeanArrayList.add(productObject);
                preferences.saveRecentProducts(recentProductBeanArrayList);
            }
        }
    }

    /**
     * Checks if a default vehicle is stored
     *
     * @return a boolean
     */
    final boolean hasVehicle() {
        // Looks in the database on every call; a default vehicle counts only if getDefaultVehicle
        // returns non-null.
        return getSelectedVehicle() != null;
    }

    /**
     * Returns the default vehicle from the database
     */
    final GarageResponseBean getSelectedVehicle() {
        // Always reads the stored default, so it reflects changes onItemClick has just written.
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
    }

    /**
     * Obtain the user information
     */
    final void loadUserInfo() {
        AppPreferences applicationPreferences = AppPreferences.getInstance();
        // Other methods call this right before reading orderId or customerId, so they see values
        // saved by other screens.
        orderId = applicationPreferences.getOrderId();
        customerId = applicationPreferences.getCustomerId();
    }

    /**
     * Update vehicle for existing customer
     */
    private void updateVehicleAccount() {
        // The account update is skipped when there are no recent vehicles, and also when the
        // default vehicle has no vehicle id.
        if (vehicles != null && vehicles.size() > 0)
        {
            final GarageResponseBean currentVehicle = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
            if (currentVehicle != null && currentVehicle.getVehicleId() != null && !currentVehicle.getVehicleId().isEmpty()) {
                // Sends the default vehicle to the customer account, marked primary with isPrimary
                // "1".
                TreeMap<String, String> changeMyAccountParams = new TreeMap<>();
                changeMyAccountParams.put("customerId", customerId);
                changeMyAccountParams.put(getResources().getString(R.string.engine_small), currentVehicle.getEngineName());
                changeMyAccountParams.put("isPrimary", "1");
                changeMyAccountParams.put(getResources().getString(R.string.make_small), currentVehicle.getMakeName());
                changeMyAccountParams.put(getResources().getString(R.string.model_small), currentVehicle.getModelName());
                String subModelName = currentVehicle.getSubmodelName();
                // Keeps only the first apostrophe: "O'Neil" becomes "ONeil" and then "O'Neil"
                // again, while "A'B'C" becomes "A'BC". A submodel with no apostrophe is sent
                // unchanged.
                if (subModelName.contains("'")) {
                    int position = subModelName.indexOf("'");
                    subModelName = subModelName.replace("'", "");
                    subModelName = subModelName.substring(0, position) + "'" + subModelName.substring(position);
                }
                changeMyAccountParams.put(getResources().getString(R.string.sub_model_small), subModelName);
                changeMyAccountParams.put("vehicleId", currentVehicle.getVehicleId());
                changeMyAccountParams.put(getResources().getString(R.string.year_small), currentVehicle.getYearName());
                garageSyncService.updateMyAccountVehicle(changeMyAccountParams);
            }
        }
    }

    /**
     * Adds the product to the cart, updating the existing order when there is one
     */
    void addToCart() {
        // The dialog is dismissed by the 1015 and 1016 success handlers and by onServiceError.
        AppUtils.showProgressDialog(getActivity(), "Please Wait...");
        // The order id is refreshed from preferences, so an order created on another screen is
        // reused instead of starting a new one.
        loadUserInfo();
        String currentOrderId = orderId;
        // A non-empty order id means the product is added to that order with only an order_items
        // map, under that order's id.
        if (currentOrderId != null && !currentOrderId.equalsIgnoreCase("")) {
            GarageResponseBean currentVehicle;
            // As in refreshVehicleInfo, a missing vehicle is sent as empty strings.
            if (!hasVehicle()) {
                currentVehicle = new GarageResponseBean();
                currentVehicle.setYearName("");
                currentVehicle.setMakeName("");
                currentVehicle.setModelName("");
                currentVehicle.setSubmodelName("");
                currentVehicle.setEngineName("");
            } else {
                currentVehicle = getSelectedVehicle();
            }
            if (productDetail != null) {
                TreeMap<String, String> orderItem = new TreeMap<>();
                orderItem.put(getResources().getString(R.string.engine_small), currentVehicle.getEngineName());
                orderItem.put("isEndeca", "");
                orderItem.put(getResources().getString(R.string.make_small), currentVehicle.getMakeName());
                orderItem.put(getResources().getString(R.string.model_small), currentVehicle.getModelName());
                orderItem.put("p_id", productDetail.getProductId());
                orderItem.put("qty", "1");
                orderItem.put(getResources().getString(R.string.site), "app-site.example");
                orderItem.put(getResources().getString(R.string.sub_model_small), currentVehicle.getSubmodelName());
                orderItem.put(getResources().getString(R.string.year_small), currentVehicle.getYearName());
                // Wraps the item under "order_items". The nested maps are raw TreeMaps, so the
                // value types are not checked here.
                TreeMap<String, TreeMap> updateOrderParams = new TreeMap<>();
                updateOrderParams.put("order_items", orderItem);
                String existingOrderId = orderId;
                if (existingOrderId != null) {
                    productHelper.submitOrder(updateOrderParams, existingOrderId);
                }
            }
            return;
        }
        // With no order yet, a full new order is built from customer, order, order_items and
        // shipment maps and sent with a null order id. The 1015 handler then saves the returned
        // id.
        GarageResponseBean currentVehicle;
        if (!hasVehicle()) {
            currentVehicle = new GarageResponseBean();
        } else {
            currentVehicle = getSelectedVehicle();
        }
        Date date = new Date();
        // The order timestamp is the date from one format resource, a space, and the time from
        // another, in the default locale.
        String orderDate = (String) DateFormat.format(getResources()
                .getString(R.string.DATE_FORMATE_ORDER_HISTORY), date);
        String orderTime = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMATE_PRODUCT_DETAILS),
                Locale.getDefault()).format(new Date());
        String remoteAddress = AppUtils.getIpAddress();
        if (productDetail != null) {
            TreeMap<String, String> customer = new TreeMap<>();
            customer.put("customer_country", "US");
            TreeMap<String, String> order = new TreeMap<>();
            order.put("domain_name", "shop.example");
            order.put("merchant_order_id", "MERCHANT_ID");
            order.put("order_date", orderDate + " " + orderTime);
            order.put("remote_address", remoteAddress);
            order.put("server_name", "m.shop.example");
            TreeMap<String, String> orderItem = new TreeMap<>();
            orderItem.put(getResources().getString(R.string.engine_small), currentVehicle.getEngineName());
            orderItem.put(getResources().getString(R.string.make_small), currentVehicle.getMakeName());
            orderItem.put(getResources().getString(R.string.model_small), currentVehicle.getModelName());
            orderItem.put("p_id", productDetail.getProductId());
            orderItem.put("qty", "1");
            orderItem.put(getResources().getString(R.string.site), "app-site.example");
            orderItem.put(getResources().getString(R.string.sub_model_small), currentVehicle.getSubmodelName());
            orderItem.put(getResources().getString(R.string.year_small), currentVehicle.getYearName());
            TreeMap<String, String> shipment = new TreeMap<>();
            shipment.put("delivery_country", "US");
            shipment.put("shipping_method", "UPSGND");
            // Top-level keys sort as customer, order, order_items, shipment, because this is a
            // TreeMap.
            TreeMap<String, TreeMap> insertOrderParams = new TreeMap<>();
            insertOrderParams.put("customer", customer);
            insertOrderParams.put("order", order);
            insertOrderParams.put("order_items", orderItem);
            insertOrderParams.put("shipment", shipment);
            // If productDetail is still null, no request is sent and the progress dialog shown
            // above stays open.
            productHelper.submitOrder(insertOrderParams, null);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Dispatches on the id of the clicked child view, because the vehicle adapter reports name
        // taps, delete taps and image taps through this one callback.
        int id = view.getId();
        if (id == R.id.vehicle_name) {
            // Clears the flag on the old default before setting the clicked vehicle to "1", so at
            // most one stored vehicle is marked default.
            if (VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle() != null) {
                GarageResponseBean vehicle = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
                if (vehicle != null) {
                    vehicle.setDefaultVehicle("0");
                }
                VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(vehicle);
            }
            // The chosen vehicle moves to index 0, so the first row of the list is always the
            // current default after a selection.
            GarageResponseBean currentVehicle = vehicles.get(position);
            currentVehicle.setDefaultVehicle("1");
            VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(currentVehicle);
            vehicles.remove(position);
            vehicles.add(0, currentVehicle);
            vehicleAdapter.notifyDataSetChanged();
            vehicleNameText.setText(String.format("%s %s %s %s %s", currentVehicle.getYearName(), currentVehicle.getMakeName(), currentVehicle.getModelName(), currentVehicle.getSubmodelName(), currentVehicle.getEngineName()));
            // Collapses the vehicle picker and resets the arrow icon once a choice is made.
            if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                vehicleListLayout.setVisibility(View.GONE);
                selectorIcon.setImageResource(R.drawable.ic_arrow_collapse);
            }
            // Position 0 is already the default, so tapping it needs no reload. Any other position
            // clears the fit state, hides the cart bar and requests details for the new vehicle.
            if (position != 0 && isVisible()) {
                guaranteedFitLayout.setVisibility(View.GONE);
                notFitLayout.setVisibility(View.GONE);
                universalFitLayout.setVisibility(View.GONE);
                isUniversalFit = false;
                isGuaranteedFit = false;
                getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
                refreshVehicleInfo();


            }
            // Only signed-in customers (non-empty customerId) have the new default pushed to their
            // account.
            loadUserInfo();
            if (customerId != null && !customerId.isEmpty()) {
                updateVehicleAccount();
            }
        } else if (id == R.id.cross_image) {
            // Delete the vehicle from the vehicle list
            if (vehicles != null) {
                // Deletes from the database first, then from the list, so the same index refers to
                // the same vehicle in both steps.
                VehicleDatabaseHelper.getInstance(getActivity()).deleteVehicle(vehicles.get(position));
                vehicles.remove(position);
                if (vehicles.isEmpty()) {
                    vehicleNameText.setText("SHOP BY VEHICLE");
                }
                // Deleting index 0 removes the default. If the database still has vehicles, the
                // new first list entry becomes the default and the details are reloaded.
                if (position == 0) {
                    if (VehicleDatabaseHelper.getInstance(getActivity()).countVehicles() > 0) {
                        GarageResponseBean currentVehicle = vehicles.get(position);
                        currentVehicle.setDefaultVehicle("1");
                        VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(currentVehicle);
                        vehicleNameText.setText(String.format("%s %s %s %s %s", currentVehicle.getYearName(), currentVehicle.getMakeName(), currentVehicle.getModelName(), currentVehicle.getSubmodelName(), currentVehicle.getEngineName()));
                    }
                    if (isVisible()) {
                        guaranteedFitLayout.setVisibility(View.GONE);
                        notFitLayout.setVisibility(View.GONE);
                        universalFitLayout.setVisibility(View.GONE);
                        isUniversalFit = false;
                        isGuaranteedFit = false;
                        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
                        refreshVehicleInfo();
                    }
                }
                // The adapter is notified after both list changes, so its positions match the list
                // again.
                vehicleAdapter.notifyDataSetChanged();
                if (isVisible())
                    Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.vehicle_deleted, Snackbar.LENGTH_LONG).setAction("Action", null).show();

                loadUserInfo();
                if (customerId != null && !customerId.isEmpty()) {
                    updateVehicleAccount();
                }
            }
        } else if (id == R.id.imageView) {
            // Opens the full-screen gallery with the product's image beans. The position used here
            // is the click position passed into this method, not the position field.
            if (productDetail.getScene7Beans() != null && productDetail.getScene7Beans().size() > 0) {
                Intent intent = new Intent(getActivity(), ProductDetailGallery.class);
                intent.putExtra(getString(R.string.scene7), productDetail.getScene7Beans());
                intent.putExtra(getString(R.string.current_position), position);
                startActivity(intent);
            }
        }
    }

    /**
     * Method to handles successful completion of api call
     *
     * @param response RequestState e
     */
    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public final void onConnectionError(RequestState response) {
        // Success dispatcher for every request this fragment sends. Each case matches the request
        // code the request was made with.
        switch (response.getCode()) {
            case 5100: {
                // The raw status string is stored, and invalidating the menu makes
                // onPrepareOptionsMenu choose the wishlist title from it.
                wishlistStatus = (String) response.getExtras().get("Result");
                getActivity().invalidateOptionsMenu();
                break;
            }

            // This case and the review case drop their result when the fragment is not visible, so
            // their views are not updated once it has left the screen.
            case 1013: {
                if (isVisible()) {
                    bottomProgressBar1.setVisibility(View.GONE);
                    pdpMainLayout.setVisibility(View.VISIBLE);
                    productDetail = (ProductDetailBean) response.getExtras().
                            getSerializable("product_detail_data");
                    // A non-empty review count shows the rating and starts loading the first page
                    // of reviews. Otherwise the review details stay hidden and a zero-review text
                    // is shown.
                    if (productDetail != null && productDetail.getReviewCount().length() != 0) {
                        reviewLayout.setVisibility(View.VISIBLE);
                        reviewSecondaryLayout.setVisibility(View.VISIBLE);
                        Float flot = Float.valueOf(productDetail.getReviewRating());
                        ratingBar.setRating(flot);
                        reviewRatingText.setText(String.format("%s Ratings", productDetail.getReviewCount()));
                        loadReviews();
                    } else {
                        reviewSecondaryLayout.setVisibility(View.GONE);
                        reviewRatingText.setText(R.string.zero_review);
                    }

                    // The stock check sends a one-item list with the product's id; its result
                    // comes back as 1064.
                    ArrayList<String> productsList = new ArrayList<>();
                    productsList.add(productDetail.getId());
                    productHelper.requestCheckInventory(productsList);

                    // Runs last, after the product is stored and the follow-up requests are sent.
                    populateProductDetails();
                }
                break;
            }

            case 1014: {
                if (isVisible()) {

                    // Hides the spinner below the review list that belongs to the load-more flow.
                    bottomProgressBar.setVisibility(View.GONE);

                    // The first page creates the layout manager and adapter; later pages are
                    // appended to the same list that the adapter holds.
                    if (!reviewsLoaded) {
                        reviews = (List<DetailedReviewBean>) response.getExtras().
                                getSerializable("get_reviews_data");
                        Context context = getActivity().getApplicationContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        reviewRecyclerView.setLayoutManager(mLayoutManager);
                        reviewListAdapter = new ReviewAdapter(reviews);
                        reviewRecyclerView.setAdapter(reviewListAdapter);

                    } else {
                        reviews.addAll((List<DetailedReviewBean>) response.getExtras().
                                getSerializable("get_reviews_data"));
                    }
                    // "Load more" stays visible while fewer reviews are loaded than the product's
                    // review count: 10 of 23 shows it, 23 of 23 hides it.
                    if (productDetail != null && reviews.size() < Integer.parseInt(productDetail.getReviewCount())) {
                        loadMoreReviewText.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreReviewText.setVisibility(View.GONE);
                    }
                    reviewListAdapter.notifyDataSetChanged();
                    // Reports a review page view to analytics each time a page of reviews arrives.
                    String omnitureReviewText = getResources().getString(R.string.OMNITURE_REVIWE_PAGE);
                    String omnitureSiteSection = getResources().getString(R.string.OMNITURE_REVIWE_PAGE);
                    String omnitureEvent74 = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);
                    final AnalyticsTracker tracker = AnalyticsTracker.getInstance(getActivity().getApplication());
                    tracker.trackPage(getActivity(), omnitureReviewText, omnitureSiteSection, omnitureEvent74, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());

                }
                break;
            }

            case 1015: {
                // Reply to the new-order request: the dialog from addToCart is dismissed first,
                // whatever the outcome.
                AppUtils.dismissProgressDialog();
                trackAddToCart(getResources().getString(R.string.OMNITURE_FIRST_PRODUCT_ADDED));
                String tempJSONObject = response.getExtras().
                        getString("insert_order_data");
                // The returned order id is saved only when it is present and not the text "null".
                // Later addToCart calls then take the existing-order path.
                if (!(tempJSONObject == null) && !tempJSONObject.equalsIgnoreCase("null")) {
                    AppPreferences asyncDataStoreApp = AppPreferences.getInstance();
                    asyncDataStoreApp.saveOrderId(tempJSONObject);
                    if (isVisible()) {
                        Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.added_to_cart, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                    // Replaces Add to Cart with View Cart and updates the toolbar badge from the
                    // new order id.
                    addToCartButton.setVisibility(View.GONE);
                    viewCartButton.setVisibility(View.VISIBLE);
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.updateCartBadge(tempJSONObject);
                }

                break;
            }

            case 1016: {
                // Reply to adding an item to an existing order; the badge uses the order id
                // already stored in preferences.
                AppUtils.dismissProgressDialog();
                if (isVisible()) {
                    Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.added_to_cart, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
                trackAddToCart(getResources().getString(R.string.OMNITURE_OTHER_PRODUCT_ADDED));
                addToCartButton.setVisibility(View.GONE);
                viewCartButton.setVisibility(View.VISIBLE);
                BaseActivity baseActivity = (BaseActivity) getActivity();
                AppPreferences preferences = AppPreferences.getInstance();
                baseActivity.updateCartBadge(preferences.getOrderId());
                break;
            }

            case 1064: {
                ArrayList<InventoryBean> inventoryBeanArrayList = (ArrayList<InventoryBean>) response.getExtras().
                        getSerializable("CHECK_INVENTORY_DATA");
                // Only the first inventory entry is checked. Available "1" with a nonzero total
                // quantity shows in stock; available "0" shows out of stock; any other mix leaves
                // the text empty, as set in onCreateView.
                if (inventoryBeanArrayList != null) {
                    if (inventoryBeanArrayList.get(0).getAvailable().equalsIgnoreCase("1") && Integer.parseInt(inventoryBeanArrayList.get(0).getAllQty()) != 0) {
                        stockText.setVisibility((View.VISIBLE));
                        stockText.setText(getResources().getString(R.string.in_stock));
                    } else if (inventoryBeanArrayList.get(0).getAvailable().equalsIgnoreCase("0")) {
                        stockText.setVisibility((View.VISIBLE));
                        stockText.setText(getResources().getString(R.string.out_of_stock));
                    }
                }
                break;
            }

            case 5104: {

                // The wishlist count is the size of the returned list, stored as a string for the
                // analytics call.
                wishlistCount = "" + ((ArrayList) response.getExtras().getSerializable("RESULTCODEBEAN")).size();
                String omnitureAddToFavorite = getResources().getString(R.string.OMNITURE_PRODUCT_DETAIL);

                String omnitureProdEvent = productDetail.getBrand() + "|" + productDetail.getSku();
                String omniturePurchase = omnitureProdEvent + ";";
                loadUserInfo();
                String trackedCustomerId = customerId;
                String customerIdDefined;
                // A null customer id is sent as an empty string with the flag "No"; any non-null
                // id is sent with "Yes".
                if (trackedCustomerId != null) {
                    customerIdDefined = "Yes";
                } else {
                    trackedCustomerId = "";
                    customerIdDefined = "No";
                }
                String numberOfItems = wishlistCount;
                AppLog.logWarning("Omni***********");
                final AnalyticsTracker tracker = AnalyticsTracker.getInstance(getActivity().getApplication());
                tracker.trackAddOrDeleteFavorite(getActivity(), omnitureAddToFavorite, omnitureAddToFavorite,
                        omnitureAddToFavorite, omnitureAddToFavorite, numberOfItems, omniturePurchase,
                        trackedCustomerId,
                        customerIdDefined, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
                break;
            }

            // After a successful add to the wishlist, this fetches the wishlist (reply 5104, used
            // for analytics) and asks for the status again (reply 5100), so the menu turns to the
            // view-wishlist title.
            case 5101: {
                if (productDetail != null) {
                    String productId = productDetail.getProductId();
                    new FavoriteTask(productId, 0, 5104,
                            ProductDetailFragment.this).execute();
                }
                checkWishlistStatus(productDetail);
                if (isVisible()) {
                    Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.added_to_wishlist, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
                break;
            }

        }
    }

    /**
     * Method to handles the API error
     *
     * @param response RequestState Extras
     */
    @Override
    public final void onServiceError(RequestState response) {
        // Every failure hides the full-page spinner and closes any progress dialog before the
        // code-specific handling.
        bottomProgressBar1.setVisibility(View.GONE);
        AppUtils.dismissProgressDialog();
        switch (response.getCode()) {
            case 1013: {
                // Error code 2 shows the network message and 3 the timeout message, both only
                // while visible. Code 4 reads a server error code from the extras and shows its
                // message even when the fragment is not visible.
                switch (response.getErrorCode()) {
                    case 2:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.NETWORK_ERROR));
                        }
                        break;
                    case 3:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.connection_timeout));
                        }
                        break;
                    case 4:
                        // For this code the product-detail extras key holds a string error code
                        // instead of a product.
                        String errorCode = (String) response.getExtras().getSerializable("product_detail_data");
                        if (errorCode != null) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        }
                        break;
                }
                break;
            }
            case 1021: {
                switch (response.getErrorCode()) {
                    case 2:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                        }
                        break;
                    case 3:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.connection_timeout));
                        }
                        break;
                    case 4:
                        // Here the review extras key holds a string error code that is mapped to a
                        // message.
                        String errorCode = (String) response.getExtras().getSerializable("get_reviews_data");
                        if (errorCode != null) {
                            ErrorDialogHelper.getInstance().showError(response, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        }
                        break;
                }
                break;
            }

            case 1015: {
                // For cart failures the whole dialog choice, including code 4, is shown only while
                // the fragment is visible.
                if (isVisible()) {
                    switch (response.getErrorCode()) {
                        case 2:
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.NETWORK_ERROR));
                            break;
                        case 3:
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.connection_timeout));
                            break;
                        case 4:
                            String errorCode = (String) response.getExtras().getSerializable("insert_order_data");
                            if (errorCode != null) {
                                // The server code for a failed new order is parsed as an integer
                                // and mapped with getErrorMessage, unlike the string lookup used
                                // for product and review errors.
                                ErrorDialogHelper.getInstance().showError(response, getActivity(), AppUtils.getErrorMessage(Integer
                                        .parseInt(errorCode)));
                            }
                            break;
                    }
                }
                break;
            }
            // Failures adding to an existing order show only network and timeout messages; other
            // error codes show nothing beyond the dismissed dialog.
            case 1016: {
                if (isVisible()) {
                    switch (response.getErrorCode()) {
                        case 2:
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.NETWORK_ERROR));
                            break;
                        case 3:
                            ErrorDialogHelper.getInstance().showError(response, getActivity(),
                                    getString(R.string.connection_timeout));
                            break;
                    }
                }
                break;
            }
            // Wishlist status and wishlist add failures both show the generic network message.
            case 5100: {
                if (isVisible()) {
                    ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                }
                break;
            }

            case 5101: {
                if (isVisible()) {
                    ErrorDialogHelper.getInstance().showError(response, getActivity(), getString(R.string.NETWORK_ERROR));
                }
                break;
            }


        }
    }

    /**
     * Do something when the activity result gets back from vehicle selection
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled vehicle selection leaves the
        // page unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Storing the name makes the next populateProductDetails call show a fit toast.
                selectedVehicleName = data.getStringExtra("INTENT_NAME");
            }
            // Clears the fit badges and flags and hides the cart bar before reloading, so nothing
            // from the previous vehicle is shown while the new details load.
            guaranteedFitLayout.setVisibility(View.GONE);
            notFitLayout.setVisibility(View.GONE);
            universalFitLayout.setVisibility(View.GONE);
            isGuaranteedFit = false;
            isUniversalFit = false;
            getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
            refreshVehicleInfo();
            if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                vehicleListLayout.setVisibility(View.GONE);
                selectorIcon.setImageResource(R.drawable.ic_arrow_collapse);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is attached later by the fragment manager, because attachToRoot is false.
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        loadUserInfo();
        // Shows the logo in place of a title when the activity has a support action bar.
        final ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setLogo(R.drawable.apw);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // The search bar and filter panel belong to the host activity and are hidden or locked
        // while this page is shown.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        ((BaseActivity)getActivity()).closeAndLockFilterPanel();

        // The product id comes from the "Product Id" argument. Without it, productId stays null
        // and the detail request is sent with a null id.
        if (getArguments() != null && getArguments().getString("Product Id") != null) {
            productId = getArguments().getString("Product Id");
        }

        ((BaseActivity) getActivity()).closeAndLockFilterPanel();
        freeShippingText = (TextView) view.findViewById(R.id.freeShippingText);
        manufacturerNumberText = (TextView) view.findViewById(R.id.manufact_no);
        partNumberText = (TextView) view.findViewById(R.id.part_no);
        reviewRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        reviewRecyclerView.setNestedScrollingEnabled(false);
        reviewLayout = (LinearLayout) view.findViewById(R.id.review_layout);
        reviewRatingText = (TextView) view.findViewById(R.id.review_rating_text);
        loadMoreReviewText = (TextView) view.findViewById(R.id.load_more_review);
        loadMoreReviewText.setOnClickListener(clickListener);
        imageNumberText = (TextView) view.findViewById(R.id.image_no);
        brandInfoLayout = (LinearLayout) view.findViewById(R.id.brand_info_layout);
        brandText = (TextView) view.findViewById(R.id.brandText);
        brandInfoText = (TextView) view.findViewById(R.id.brand_info_text);
        brandImage = (ImageView) view.findViewById(R.id.brand_image);
        recentProductPriceText = (TextView) view.findViewById(R.id.recent_product_price);
        previousProductPriceText = (TextView) view.findViewById(R.id.previous_product_price);
        // Adds strike-through to the list price so it reads as the old price next to the current
        // one.
        previousProductPriceText.setPaintFlags(previousProductPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView shippingCharge = (TextView) view.findViewById(R.id.free_shipping_text);
        AppPreferences preferences = AppPreferences.getInstance();
        // The free shipping text comes from stored app config, with the literal text as the
        // default.
        shippingCharge.setText(preferences.loadAppConfig("FREE_SHIPPING", "Free Shipping on orders over $50 + 5% Back in Shop Rewards")
                .getFreeShipping());

        deliveryTimeText = (TextView) view.findViewById(R.id.delivery_time_estimation);
        rewardMsgText = (TextView) view.findViewById(R.id.reward_msg);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        productNameText = (TextView) view.findViewById(R.id.productName);
        leftNavImage = (ImageView) view.findViewById(R.id.left_nav);
        rightNavImage = (ImageView) view.findViewById(R.id.right_nav);
        reviewSecondaryLayout = (LinearLayout) view.findViewById(R.id.review_layou1);
        productDescriptionView = (WebView) view.findViewById(R.id.product_description);
        productDetailLayout = (LinearLayout) view.findViewById(R.id.product_detail_layout);
        productHighlightLayout = (LinearLayout) view.findViewById(R.id.product_highlight_layout);
        productHighlightValueLayout = (LinearLayout) view.findViewById(R.id.product_highlight_value_layout);
        detailExpandIcon = (ImageView) view.findViewById(R.id.detial_expand_icon);
        infoExpandIcon = (ImageView) view.findViewById(R.id.info_expand_icon);
        infoExpandIcon.setOnClickListener(clickListener);
        imagePager = (CustomViewPager) view.findViewById(R.id.viewPager);
        imagePager.addOnPageChangeListener(this);
        // The cart buttons belong to the activity's bottom bar, not to this fragment's layout, so
        // they are looked up through the activity.
        addToCartButton = (Button) getActivity().findViewById(R.id.add_to_cart);
        vehicleListLayout = (LinearLayout) view.findViewById(R.id.vehicleListLayout);
        vehicleNameText = (TextView) view.findViewById(R.id.vehicleName);
        selectorIcon = (ImageView) view.findViewById(R.id.selector);
        pdpMainLayout = (LinearLayout) view.findViewById(R.id.pdp_main_layout);
        bottomProgressBar1 = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view1);
        addNewText = (TextView) view.findViewById(R.id.addNewText);
        bottomProgressBar = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view);
        progressLayout = (FrameLayout) view.findViewById(R.id.progressLayout);
        universalFitLayout = (RelativeLayout) view.findViewById(R.id.universalFitLayout);
        guaranteedFitLayout = (RelativeLayout) view.findViewById(R.id.GuaranteedFitLayout);
        notFitLayout = (RelativeLayout) view.findViewById(R.id.NotFitLayout);
        viewOtherText = (TextView) view.findViewById(R.id.viewOther);
        viewOtherText.setOnClickListener(clickListener);
        view.findViewById(R.id.browse_parts).setOnClickListener(clickListener);
        vehicleRecycler = (RecyclerView) view.findViewById(R.id.vehicleRecycler);
        viewCartButton = (Button) getActivity().findViewById(R.id.view_cart);
        // Each new page starts with Add to Cart showing; a successful add swaps it for View Cart.
        addToCartButton.setVisibility(View.VISIBLE);
        viewCartButton.setVisibility(View.GONE);
        stockText = (TextView) view.findViewById(R.id.stock_text);
        // Cleared so a previous product's stock text does not show before the inventory reply
        // arrives.
        stockText.setText("");
        productInfoIcon = (ImageView) view.findViewById(R.id.priceInfo);
        productInfoIcon.setOnClickListener(clickListener);
        // The helpers must exist before refreshVehicleInfo below, which uses productHelper to send
        // the first request.
        productHelper = new ProductDetailRequestHelper(getActivity(), this);
        productLookupHelper = new ProductLookupHelper(getActivity(), this);
        garageSyncService = new MyAccountApi(getActivity(), this);

        // The description view gets its own key listener, while onResume gives the root view a
        // separate one.
        productDescriptionView.setOnKeyListener(new BackKeyListener(this));
        setHasOptionsMenu(true);
        // Sends the initial detail request. The spinner and main layout it toggles have already
        // been bound above.
        refreshVehicleInfo();
        // Rebuilds the menu so the wishlist title reflects the current state.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The wishlist item does two things, chosen by its current title as set in
        // onPrepareOptionsMenu.
        if (itemId == R.id.action_add_to_wishlist) {
            // Compares with a literal text, ignoring case, so the add_to_wishlist_text resource
            // must read "Add to Wishlist" for adding to work. Any other title opens the wishlist
            // screen.
            if (((String) item.getTitle()).equalsIgnoreCase("Add to Wishlist")) {
                if (productDetail != null) {
                    String productId = productDetail.getProductId();
                    new FavoriteTask(productId, 1,
                            5101, ProductDetailFragment.this).execute();
                }
            } else {
                WishlistFragment wishlistFragment = new WishlistFragment();
                BaseActivity baseActivity = (BaseActivity) getActivity();
                FragmentNavigator navigator = FragmentNavigator.create(baseActivity);
                navigator.showFragment(wishlistFragment, true);
            }
        } else if (itemId == R.id.action_share) {
            boolean hasPermission = true;
            FragmentActivity fragmentActivity = getActivity();
            // From API 23, both storage permissions are checked at runtime. If either is missing,
            // a dialog explains why, and its OK handler takes over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("To save product image and share product information, Allow permissions to Shop app");
                    builder.setPositiveButton("OK", new PermissionRationaleListener(this, fragmentActivity));
                    builder.create().show();
                }
            }

            // Sharing starts at once only when the permissions were already present; otherwise it
            // waits for onRequestPermissionsResult.
            if (hasPermission) {
                new ShareTask(this).execute();
            }
        } else {
            // Unhandled items go to the superclass; handled ones return true so no other handler
            // processes them.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onPageScrolled(int position,
                               float positionOffset, int positionOffsetPixels) {
        // Updates the "current/total" counter during scrolling. For example, page index 2 of 5
        // images shows "3/5".
        if (productDetail != null)
            imageNumberText.setText(String.format("%d/%d", (position + 1), productDetail.getScene7Beans().size()));
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the page for other code that needs the image currently shown.
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Leaves the menu title untouched until the first status reply arrives. "RECORD FOUND"
        // means the product is already in the wishlist; any other status offers the add action.
        if (wishlistStatus != null) {

            if (wishlistStatus.equals("RECORD FOUND")) {
                menu.findItem(R.id.action_add_to_wishlist).setTitle(R.string.view_wishlist_text);
            } else {
                menu.findItem(R.id.action_add_to_wishlist).setTitle(R.string.add_to_wishlist_text);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the share task only for request code 123, and only when the first permission in
        // the result was granted.
        if (requestCode == 123 &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ShareTask(this).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart bar is shown again on return only if the product has loaded; before that it
        // stays hidden.
        if (productDetail != null)
            getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.VISIBLE);

        loadUserInfo();
        // A null order id sets the badge to 0; otherwise the badge is updated from the stored
        // order id.
        if (orderId != null) {
            BaseActivity baseActivity = (BaseActivity) getActivity();

            baseActivity.updateCartBadge(this.orderId);
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.updateCartBadge(0);
        }
        ((BaseActivity) getActivity()).refreshUserMenu();
        // The root view takes focus so its key listener receives the back key while this page is
        // shown.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyDismissListener(this));

    }
}
