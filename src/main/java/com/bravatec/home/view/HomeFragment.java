/*
 * Drives the app's home screen: it wires the search bar, voice search, promo banner pager,
 * category grid, top-brand list and recently viewed products, then fills them as asynchronous
 * results arrive through the ApiCallback methods, each keyed by a request code. The
 * app-configuration result comes first in the chain: it may replace the screen with an app-down
 * page or show a forced or optional update dialog. Otherwise it starts the category, promo-banner
 * and top-brand loads. The result handlers store their lists in fields, and the single onItemClick
 * handler reads those same lists by position to open search results or product details.
 */
package com.bravatec.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatec.vehiclelisting.CategoriesFragment;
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
import com.bravatec.home.adapter.CategoryGridAdapter;
import com.bravatec.home.adapter.PromoBannerClickCallback;
import com.bravatec.home.adapter.PromoBannerPagerAdapter;
import com.bravatec.home.adapter.RecentProductAdapter;
import com.bravatec.home.adapter.RecentProductClickListener;
import com.bravatec.home.adapter.TopBrandAdapter;
import com.bravatec.home.adapter.TopBrandClickListener;
import com.bravatec.home.model.CategoryLevel0Bean;
import com.bravatec.home.model.NamedItem;
import com.bravatec.home.model.PromoBanner;
import com.bravatec.home.model.PromoBannerPayload;
import com.bravatec.home.model.TypeAheadBean;
import com.bravatec.home.remote.HomeDataLoader;
import com.bravatec.productdetail.model.Product;
import com.bravatec.productdetail.view.ProductDetailFragment;
import com.bravatec.search.adapter.TypeAheadAdapter;
import com.bravatec.search.adapter.TypeAheadClickListener;
import com.bravatec.search.network.SearchApi;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.splash.config.AppConfigLoader;
import com.bravatec.splash.model.AppConfig;
import com.bravatec.splash.model.AppConfigPayLoad;
import com.bravatec.splash.model.MobileAppConfiguration;
import com.bravatec.ui.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Acts as the shared listener for the banner pager, the banner, brand, recent-product and
 * type-ahead adapters, and every home-data, search and config request. Click sources are told
 * apart by view id and results by request code.
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, ApiCallback,
        PromoBannerClickCallback, RecentProductClickListener, TopBrandClickListener, TypeAheadClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Overlay that replaces mainLayout while type-ahead suggestions are shown. The two are always
     * toggled together, so exactly one is visible.
     */
    RelativeLayout typeAheadLayout;
    /**
     * Latest type-ahead beans from request 1012. onItemClick indexes this list with the adapter
     * position, so it must stay in the same order as the strings given to typeAheadAdapter.
     */
    ArrayList<TypeAheadBean> typeAheadResults;
    TypeAheadAdapter typeAheadAdapter;
    private RecyclerView typeAheadList;
    TextView brandCountText;
    RelativeLayout mainLayout;
    /**
     * Filled by loadSavedSession from the stored order id, not from a vehicle, and passed to the
     * cart badge in onResume.
     */
    private String selectedVehicle;
    String sessionToken;
    Dialog updateDialog;
    TextView recentProductCount;
    /**
     * Banners from the last successful 1002 result. Banner clicks index into this list, so it is
     * only read after the real-banner adapter is installed.
     */
    private ArrayList<PromoBanner> promoBanners;
    private PromoBannerPagerAdapter bannerAdapter;
    /**
     * Written by addBannerDots and used by onPageSelected as the loop bound over bannerDots. The
     * two must match the current adapter's page count.
     */
    private int bannerCount;
    private ImageView[] bannerDots;
    private TextView viewAllBrandsText;
    private ViewPager bannerPager;
    private LinearLayout bannerDotsLayout;
    private ImageView rewardsIcon;
    private RelativeLayout brandHeaderLayout;
    private FrameLayout brandDataLayout;
    private FrameLayout recentProductDataLayout;
    /**
     * Set from request 1009 before the brand adapter is built. Brand clicks look up names here by
     * position.
     */
    private ArrayList<NamedItem> topBrands;
    private CategoryGridAdapter categoriesAdapter = null;
    private GridView categoryGrid = null;
    TopBrandAdapter topBrandsAdapter = null;
    RecentProductAdapter recentProductsAdapter = null;
    private RecyclerView topBrandsList = null;
    private RecyclerView recentProductsList = null;
    /**
     * Read from preferences in onCreateView and reversed there. Clicks on recent items index this
     * reversed list.
     */
    private ArrayList<Product> recentProducts;
    private TextView notFoundText;
    private TextView recentProductHeader;
    EditText searchEdit;
    private ImageView voiceIcon;
    /**
     * Forced-update dialog. It is kept so onDestroyView can dismiss it if it is still showing.
     */
    private AlertDialog upgradeDialog = null;
    /**
     * One watcher instance is added in onCreateView and removed in onDestroyView. searchEdit
     * belongs to the activity and outlives this view, so without the removal each new view would
     * add another watcher to the same field.
     */
    private final TextWatcher textWatcher = new SearchTextWatcher(this);
    HomeDataLoader homePresenter;
    SearchApi searchPresenter;
    private AppConfigLoader appConfigLoader;
    /**
     * Filled from string resources at the end of onCreateView.
     */
    String omniturePageType = null, omnitureMyAccount = null, omnitureHome = null, omnitureChannelType = null;
    /**
     * Builds the home view and binds activity-level widgets such as the search field and voice
     * icon. It also sets up placeholder banner and category content, creates the loaders, and
     * starts the Firebase instance-id lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((BaseActivity) getActivity()).lockDrawer();
        ActionBar actionbar = ((BaseActivity)getActivity()).getSupportActionBar();

        if(actionbar != null)
        {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayUseLogoEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setLogo(R.drawable.apw);
        }
        // These two views are found through the activity, not the inflated view. Home shows the
        // shared search bar and hides the product-detail bottom bar.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        LinearLayout signInMainLayout = (LinearLayout) view.findViewById(R.id.signInMainLayout);
        // The sign-in prompt appears only when no customer id is stored.
        if(AppPreferences.getInstance().getCustomerId() != null)
            signInMainLayout.setVisibility(View.GONE);
        else
            signInMainLayout.setVisibility(View.VISIBLE);
        Button selectVehicleButton = (Button) view.findViewById(R.id.selectVehicleButton);
        Button signInButton = (Button) view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new AccountClickListener(this));
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        typeAheadLayout = (RelativeLayout) view.findViewById(R.id.TypeAheadRelativeLayout);
        typeAheadList = (RecyclerView) view.findViewById(R.id.mHomeTypeAheadListView);
        searchEdit = (EditText) getActivity().findViewById(R.id.editSearch);
        voiceIcon = (ImageView) getActivity().findViewById(R.id.voiceIcon);
        PackageManager pm = getActivity().getPackageManager();
        // Asks the package manager which activities can handle a speech-recognition intent. An
        // empty list means voice search cannot be launched on this device.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            voiceIcon.setOnClickListener(new VoiceIconClickListener(this));
        } else {
            // With no recognizer, the icon is dimmed from full to half opacity. fillAfter keeps
            // the dimmed state after the animation ends, and the icon is made non-clickable.
            Animation animation = new AlphaAnimation(1, 0.5f);
            animation.setFillAfter(true);
            voiceIcon.startAnimation(animation);
            voiceIcon.setClickable(false);
        }
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        selectVehicleButton.setOnClickListener(new VehicleSelectorClickListener(this));
        bannerPager = (ViewPager)view.findViewById(R.id.bannerPager);
        bannerDotsLayout = (LinearLayout)view.findViewById(R.id.viewPagerCountDots);
        rewardsIcon = (ImageView)view.findViewById(R.id.apw_rewards);
        rewardsIcon.setOnClickListener(new RewardPointsClickListener(this));
        brandHeaderLayout = (RelativeLayout)view.findViewById(R.id.brandHeaderLayout);
        brandDataLayout = (FrameLayout)view.findViewById(R.id.brandDataLayout);
        viewAllBrandsText = (TextView) view.findViewById(R.id.viewAllBrands);
        viewAllBrandsText.setOnClickListener(new AccountPageClickListener(this));
        recentProductDataLayout = (FrameLayout)view.findViewById(R.id.recentProductDataLayout);
        recentProductHeader = (TextView)view.findViewById(R.id.recentProductHeader);
        recentProductsList = (RecyclerView) view.findViewById(R.id.recentProductsRecyclerView);
        recentProductCount = (TextView) view.findViewById(R.id.recentProductCount);
        // Reverses the list returned by preferences in place, so items appear in the opposite of
        // their stored order. When preferences return null, the recent-products header and list
        // stay in their layout default state.
        recentProducts = AppPreferences.getInstance().getRecentProducts();
        if (recentProducts!=null){
            Collections.reverse(recentProducts);
            recentProductHeader.setVisibility(View.VISIBLE);
            recentProductDataLayout.setVisibility(View.VISIBLE);
            recentProductsAdapter = new RecentProductAdapter(getActivity(), recentProducts);
            recentProductsAdapter.setOnItemClickListener(this);
            recentProductsList.setAdapter(recentProductsAdapter);
            recentProductsList.setHasFixedSize(true);
            recentProductsAdapter.notifyDataSetChanged();
            // The label is the resource prefix followed by the count. For example, five products
            // give the prefix text then "5".
            recentProductCount.setText(String.format("%s%d", getString(R.string.min_val_count), recentProducts.size()));
            // The scroll listener gets this fragment, so it can reach recentProductCount and the
            // list.
            recentProductsList.addOnScrollListener(new ResultScrollListener(this));
        }

        // A single banner with a null image keeps the pager at one page until request 1002
        // delivers real banners. No click listener or dots are attached to this placeholder.
        ArrayList<PromoBanner> imageList = new ArrayList<>();
        imageList.add(new PromoBanner(null));
        bannerAdapter = new PromoBannerPagerAdapter(getActivity(), imageList);
        bannerPager.setAdapter(bannerAdapter);
        categoryGrid = (GridView) view.findViewById(R.id.category_grid);
        topBrandsList = (RecyclerView) view.findViewById(R.id.topBrandsRecyclerView);
        brandCountText = (TextView) view.findViewById(R.id.brandItemCount);
        notFoundText = (TextView) view.findViewById(R.id.notFound);
        homePresenter = new HomeDataLoader(getActivity(),this);
        searchPresenter = new SearchApi(getActivity(), this);
        // Seven fixed category names fill the grid until request 1008 replaces the adapter. No
        // item click listener is set here, so these placeholder cells do nothing when tapped.
        ArrayList<CategoryLevel0Bean> categories =
                new ArrayList<>();
        categories.add(new CategoryLevel0Bean("Auto Body Parts & Mirrors"));
        categories.add(new CategoryLevel0Bean("Brakes, Suspension & Steering"));
        categories.add(new CategoryLevel0Bean("Engine & Drivetrain"));
        categories.add(new CategoryLevel0Bean("Exterior Accessories"));
        categories.add(new CategoryLevel0Bean("Headlights & Lighting"));
        categories.add(new CategoryLevel0Bean("Interior Accessories"));
        categories.add(new CategoryLevel0Bean("Tools & Garage"));
        categoriesAdapter = new CategoryGridAdapter(getActivity(), categories);
        categoryGrid.setAdapter(categoriesAdapter);
        // The config loader gets this fragment as its callback. Its result under code 1001 is what
        // triggers the later category, banner and brand loads.
        appConfigLoader = new AppConfigLoader(getActivity(), this);
        appConfigLoader.buildRetrofit();

        // Rebuilds the activity's options menu for the home screen. The drawer menu then marks
        // Home as checked and clears Categories and Brand.
        getActivity().invalidateOptionsMenu();
        ((BaseActivity)getActivity()).navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
        ((BaseActivity)getActivity()).navigationView.getMenu().findItem(R.id.nav_categories).setChecked(false);
        ((BaseActivity)getActivity()).navigationView.getMenu().findItem(R.id.nav_brand).setChecked(false);

        omniturePageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        omnitureMyAccount = getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        omnitureHome = getResources().getString(R.string.OMNITURE_HOME);
        omnitureChannelType = getResources().getString(R.string.OMNITURE_CHANNEL_TYPE);
        // Requests the Firebase instance id asynchronously. Completion is handled by
        // TokenCallback, which holds a reference to this fragment.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new TokenCallback(this));
        return view;
    }

    /**
     * Rebuilds the dot array from the adapter's page count and adds one unselected dot per page,
     * with 6-pixel side margins. It then marks the first dot selected. It requires at least one
     * page, or indexing dot 0 fails. The only caller runs after checking that the banner list is
     * non-empty.
     */
    private void addBannerDots() {
        bannerCount = bannerAdapter.getCount();
        bannerDots = new ImageView[bannerCount];

        for(int i = 0; i < bannerCount; i++){
            bannerDots[i] = new ImageView(getActivity());
            bannerDots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), com.bravatec.ui.R.drawable.nonselecteditem_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(6,0,6,0);
            bannerDotsLayout.addView(bannerDots[i], params);
        }

        bannerDots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), com.bravatec.ui.R.drawable.selecteditem_dot));
    }

    /**
     * Refreshes the two session fields from preferences. Each field becomes null when nothing is
     * stored.
     */
    final void loadSavedSession() {
        selectedVehicle = null;
        sessionToken = null;
        selectedVehicle = AppPreferences.getInstance().getOrderId();
        sessionToken = AppPreferences.getInstance().getCustomerId();
    }

    // registers this device with the backend
    void insertDeviceToken() {
        // A TreeMap keeps the parameters sorted by key. The device identifier is whatever FCM
        // token preferences currently hold, which may be absent if no token has been stored yet.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("device", "android");
        params.put("device_identifier", AppPreferences.getInstance().getFcmToken());
        params.put("domain_name", "storefront.example");
        homePresenter.insertDevice(params);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Resets every dot to unselected, then highlights the dot at the new position. It relies on
     * bannerCount and bannerDots having been built for the same adapter that raised the event.
     */
    @Override
    public void onPageSelected(int position) {
        for(int i = 0; i < bannerCount; i++)
            bannerDots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));
        bannerDots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
    }

    /**
     * One handler serves four adapters. The clicked view's id identifies the source, and position
     * indexes the matching list: banners, top brands, recent products or type-ahead results.
     */
    @Override
    public final void onItemClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.img_pager_item) {
            Bundle bundleValues = new Bundle();
            // The search screen receives this fragment's TAG as INTENT_NAME and the banner's
            // keyword as SEARCH_KEYWORD.
            bundleValues.putString("INTENT_NAME", TAG);
            bundleValues.putString("SEARCH_KEYWORD", promoBanners.get(position).getKeyword());
            SearchResultFragment searchFrag = new SearchResultFragment();
            searchFrag.setArguments(bundleValues);
            FragmentNavigator.create((BaseActivity)getActivity()).showFragment(searchFrag, true);
            // After navigating, the search UI is reset: the main layout returns, the overlay
            // hides, and the field is cleared (which also fires the text watcher). The cursor and
            // keyboard are hidden.
            mainLayout.setVisibility(View.VISIBLE);
            typeAheadLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            searchEdit.setCursorVisible(false);
            AppUtils.hideKeyboard(getActivity());
        } else if (id == R.id.linearLayout) {
            Bundle topBrandBundleValues = new Bundle();
            // The brand search passes only the brand name, under the key taken from the brand_key
            // string resource.
            topBrandBundleValues.putString(getString(R.string.brand_key), topBrands.get(position).getName());
            SearchResultFragment searchFragNew = new SearchResultFragment();
            searchFragNew.setArguments(topBrandBundleValues);
            FragmentNavigator.create((BaseActivity) getActivity()).showFragment(searchFragNew, true);
        } else if (id == R.id.recentLinearLayout) {

            Bundle productBundleValue = new Bundle();
            // Product detail is opened with the product id under the key "Product Id".
            productBundleValue.putString("Product Id",recentProducts.get(position).getProductId());
            ProductDetailFragment productDetailFragment = new ProductDetailFragment();
            productDetailFragment.setArguments(productBundleValue);
            FragmentNavigator.create((BaseActivity)getActivity()).showFragment(productDetailFragment, true);
        } else if (id == R.id.relativeLayout) {
            // The emptiness check protects the lookup, since a stale click could arrive after the
            // results were replaced. The search is tracked with the suggestion's key and pool
            // before the search screen opens.
            if (typeAheadResults != null && !typeAheadResults.isEmpty()) {
                AnalyticsTracker.getInstance(getActivity().getApplication()).trackSearch(getActivity(),typeAheadResults.get(position).getKey(),typeAheadResults.get(position).getPool());
                Bundle bundleResult = new Bundle();
                bundleResult.putString("INTENT_NAME", TAG);
                bundleResult.putString("SEARCH_KEYWORD", typeAheadResults.get(position).getKey());
                SearchResultFragment searchFragment = new SearchResultFragment();
                searchFragment.setArguments(bundleResult);
                FragmentNavigator.create((BaseActivity)getActivity()).showFragment(searchFragment, true);
                mainLayout.setVisibility(View.VISIBLE);
                typeAheadLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                searchEdit.setCursorVisible(false);
                AppUtils.hideKeyboard(getActivity());
            }
        }
    }


    /**
     * Compares dotted versions part by part as integers and returns -1, 0 or 1. For example,
     * "1.10" vs "1.9" matches at part 0, then compares 10 with 9 and returns 1, which differs from
     * a plain string comparison. A non-numeric part at the first differing position makes
     * Integer.valueOf throw NumberFormatException.
     */
    private static int compareVersions(String aVersion, String bVersion) {

        String[] a = aVersion.split("\\.");
        String[] b = bVersion.split("\\.");

        // set index to first non-equal ordinal or length of shortest version string
        int i = 0;
        while (i < a.length && i < b.length && a[i].equals(b[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < a.length && i < b.length) {
            // Integer.compareTo may return any signed value, so signum narrows it to -1, 0 or 1.
            // Callers test for exactly 1.
            int diff = Integer.valueOf(a[i]).compareTo(Integer.valueOf(b[i]));
            return Integer.signum(diff);
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            return Integer.signum(a.length - b.length);
        }
    }

    /**
     * Looks up the installed package's versionName through the package manager. A
     * NameNotFoundException is only printed, leaving packageInfo null.
     */
    private String getAppVersionName() {
        PackageManager packageManager = Objects.requireNonNull(getActivity()).getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager
                    .getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        assert packageInfo != null;

        String versionName = packageInfo.versionName;
        return versionName;
    }


    /**
     * Handles each result by its request code, reading the payload from the state's extras under a
     * key tied to that request. Most branches update the UI only while the fragment is visible, so
     * results arriving after it is hidden or detached change nothing on screen.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public final void onConnectionError(RequestState requestState) {

        switch (requestState.getCode()) {
            case 1001:
                Bundle extras = requestState.getExtras();
                AppConfigPayLoad appConfig = (AppConfigPayLoad) extras.getSerializable("app_configuration_data");
                if (isVisible()) {
                    if (appConfig != null) {
                        // Walks the payload down to the mobile configuration. An empty
                        // configuration list leaves appDown false.
                        MobileAppConfiguration appConfigData = appConfig.getPayload().getResult().getGetmobileAppConfiguration();
                        boolean appDown = false;
                        if(appConfigData != null){
                            List<AppConfig> appConfigs = appConfigData.getAppConfigs();
                            if(appConfigs != null) {

                                // One entry flagged with appDown equal to 1 is enough to divert to
                                // the app-down screen. None of the follow-up loads below are
                                // started in that case.
                                for (AppConfig data : appConfigs) {
                                    if (data.getAppDown() == 1) {
                                        appDown = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (appDown) {
                            AppDownFragment appDownFragment = new AppDownFragment();
                            FragmentNavigator.create((BaseActivity)getActivity()).showFragment(appDownFragment, false);
                        } else {
                            // The configuration is stored first, because the version, force flag
                            // and message below are all read back through loadAppConfig with the
                            // given defaults.
                            AppConfigLoader.storeAppConfig(appConfig);
                            long updateTime = AppPreferences.getInstance().getUpdateTime();
                            // whole days since the stored update time
                            long update_plus_minus_sevendays = 0L;
                            if (updateTime != 0L) {
                                // Dividing elapsed milliseconds by 86,400,000 gives whole days.
                                // For example, 10 days and 5 hours since the stored time gives 10,
                                // which meets the 7-day test below. A stored time of 0 leaves the
                                // value at 0, and that case is handled separately by the update
                                // check.
                                update_plus_minus_sevendays = (Calendar.getInstance().getTimeInMillis() - updateTime) / 86400000L;
                            }
                            int forceUpdateFlag = AppPreferences.getInstance().loadAppConfig("FORCE_UPDATE","0").getAndroid().getForceUpdate();
                            String appVersion = AppPreferences.getInstance().loadAppConfig("APP_VERSION","0").getAndroid().getAppVersion().trim();
                            String currentVersionName = getAppVersionName();

                            // A forced update applies only when the server version is strictly
                            // newer and the force flag is 1. For example, server "2.1" against
                            // installed "2.0.5" compares part 1 (1 vs 0) and returns 1.
                            if (compareVersions(appVersion, currentVersionName) == 1 && (forceUpdateFlag==1)) {


                                //ForceUpdate Dialog
                                FragmentActivity activity = getActivity();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                String message = AppPreferences.getInstance().loadAppConfig("MESSAGE","").getAndroid().getMessage();
                                // The dialog cannot be cancelled. Its only way out is the upgrade
                                // button, and the key listener also receives key presses while it
                                // is open.
                                builder.setCancelable(false)
                                        .setPositiveButton(R.string.upgrade_now, new MarketDialogClickListener(this))
                                        .setOnKeyListener(new DialogBackKeyListener(this)).setMessage(message);

                                upgradeDialog = builder.create();
                                upgradeDialog.setCancelable(false);
                                upgradeDialog.show();

                            } else if (compareVersions(appVersion, currentVersionName) == 1 && (updateTime == 0 || update_plus_minus_sevendays>=7l)){

                                if (AppPreferences.getInstance().isAppUpdateLaunch()){
                                    // Update Dialog
                                    String message = AppPreferences.getInstance().loadAppConfig("MESSAGE","").getAndroid().getMessage();
                                    FragmentActivity activity1 = getActivity();
                                    updateDialog = new Dialog(activity1);
                                    updateDialog.setCancelable(false);
                                    updateDialog.setCanceledOnTouchOutside(false);
                                    // Dropping the title must happen before setContentView,
                                    // because Android rejects window feature requests once content
                                    // has been added.
                                    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    updateDialog.setContentView(R.layout.app_update_layout);

                                    TextView textView = (TextView) updateDialog.findViewById(R.id.message);
                                    textView.setText(message);

                                    View upgradeButton = updateDialog.findViewById(R.id.upgrade_now);
                                    // The three buttons get separate listeners, each given this
                                    // fragment: upgrade, remind later and close.
                                    upgradeButton.setOnClickListener(new MarketClickListener(this));
                                    View remindMeButton = updateDialog.findViewById(R.id.remind_me_later);
                                    remindMeButton.setOnClickListener(new DateClearClickListener(this));
                                    View cancel = updateDialog.findViewById(R.id.cancel_popup);
                                    cancel.setOnClickListener(new FilterClearClickListener(this));
                                    updateDialog.show();
                                    // The layout is set after show so the dialog window sizes to
                                    // its content, not the default dialog width.
                                    Window window = updateDialog.getWindow();
                                    if (window != null) {
                                        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                    }
                                }

                            }

                            // These three loads run only when the app is not down, and they run
                            // whether or not an update dialog was shown. Their results come back
                            // as codes 1008, 1002 and 1009.
                            TreeMap<String, String> params = new TreeMap<>();
                            params.put(getString(R.string.catalog_source), "ProductLookupDb");
                            params.put(getString(R.string.level), "0");
                            params.put(getString(R.string.op), "getCategories");
                            params.put(getString(R.string.site), "mobile.storefront.example");
                            homePresenter.loadCategories(params);
                            homePresenter.loadPromoBanner("storefront");
                            // The brand request asks for at most 20 brands from a different
                            // catalog source than the category request.
                            TreeMap<String, String> brandParams = new TreeMap<>();
                            brandParams.put(getString(R.string.catalog_source), "Endeca");
                            brandParams.put(getString(R.string.brandlimit), "20");
                            brandParams.put(getString(R.string.site), "mobile.storefront.example");
                            homePresenter.loadTopBrands(brandParams);
                        }
                    }
                }
                break;

            case 1002:
                Bundle promo_extras = requestState.getExtras();
                PromoBannerPayload promoResponse = (PromoBannerPayload)promo_extras.getSerializable("promo_banner_data");
                if (isVisible()) {
                    if (promoResponse != null) {
                        // promoBanners is only replaced when a payload is present. A null payload
                        // leaves the previous list, but the next check still sends that case to
                        // the placeholder branch.
                        promoBanners = (ArrayList<PromoBanner>) promoResponse.getPayload().getResult().getPromoBanner();
                    }
                    if (promoResponse != null && promoBanners != null && !promoBanners.isEmpty()) {
                        for (PromoBanner banner : promoBanners) {
                            banner.getPromoBannerImage();
                            AppLog.logInfo("getPromoBannerImage");

                            banner.getKeyword();
                            AppLog.logInfo("getKeyword");
                        }
                        // Real banners get a fresh adapter with click handling, a page-change
                        // listener and one dot per banner. addBannerDots is called last because it
                        // reads the count from this new adapter.
                        bannerAdapter = new PromoBannerPagerAdapter(getActivity(), promoBanners);
                        bannerPager.setAdapter(bannerAdapter);
                        bannerAdapter.setOnItemClickListener(this);
                        bannerPager.setCurrentItem(0);
                        bannerPager.addOnPageChangeListener(this);
                        addBannerDots();
                    } else {
                        // With no usable banners, one placeholder page is shown. No dots or
                        // listeners are attached.
                        ArrayList<PromoBanner> banners = new ArrayList<>();
                        banners.add(new PromoBanner(" "));
                        bannerAdapter = new PromoBannerPagerAdapter(getActivity(), banners);
                        bannerPager.setAdapter(bannerAdapter);
                    }
                }
                break;
            case 1008:
                Bundle categoriesExtras = requestState.getExtras();
                ArrayList<CategoryLevel0Bean> categoryData = (ArrayList<CategoryLevel0Bean>) categoriesExtras.
                        getSerializable("get_categories_data");
                if (isVisible()) {
                    if (categoryData != null) {
                        // The placeholder grid is replaced by the loaded categories. Only now does
                        // the grid get an item click listener, and that listener holds the same
                        // list.
                        categoriesAdapter = new CategoryGridAdapter(getActivity(),
                                categoryData);
                        categoryGrid.setAdapter(categoriesAdapter);
                        categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this, categoryData));
                    }
                }
                break;
            case 1009:
                Bundle topBrandExtras = requestState.getExtras();
                topBrands = (ArrayList<NamedItem>)
                        topBrandExtras.getSerializable("get_top_brands_data");
                if (isVisible()) {
                    if ( topBrands != null) {
                        // The brand header and list become visible only once data arrives. The
                        // count label uses the same prefix format as the recent-products count.
                        brandHeaderLayout.setVisibility(View.VISIBLE);
                        brandDataLayout.setVisibility(View.VISIBLE);
                        topBrandsAdapter = new TopBrandAdapter(getActivity(), topBrands);
                        topBrandsAdapter.setOnItemClickListener(this);
                        topBrandsList.setAdapter(topBrandsAdapter);
                        topBrandsList.setHasFixedSize(true);
                        topBrandsAdapter.notifyDataSetChanged();
                        brandCountText.setText(String.format("%s%d", getString(R.string.min_val_count), topBrands.size()));
                        topBrandsList.addOnScrollListener(new ScrollCounterListener(this));
                    }
                }
                break;
            case 1012:
                // Type-ahead results skip the visibility check but require a non-empty search
                // field. This keeps a response that arrives after the field was cleared from
                // reopening the overlay.
                Bundle getAutoCompleteDataExtras = requestState.getExtras();
                typeAheadResults = (ArrayList<TypeAheadBean>) getAutoCompleteDataExtras.
                        getSerializable("type_ahead_search_data");

                if (typeAheadResults != null && (searchEdit.getText().length() != 0)) {
                    mainLayout.setVisibility(View.GONE);
                    typeAheadLayout.setVisibility(View.VISIBLE);
                    // The adapter gets only the display values. typeAheadResults keeps the full
                    // beans at the same indexes for the click handler.
                    ArrayList<String> typeResults = new ArrayList<>();
                    for (TypeAheadBean term : typeAheadResults) {
                        typeResults.add(term.getValue());
                    }

                    typeAheadAdapter = new TypeAheadAdapter(typeResults);
                    // An empty suggestion list shows the not-found text in the overlay instead of
                    // the list.
                    if (typeResults.isEmpty()) {
                        notFoundText.setVisibility(View.VISIBLE);
                        typeAheadList.setVisibility(View.GONE);
                    } else {
                        typeAheadList.setAdapter(typeAheadAdapter);
                        typeAheadAdapter.setListener(this);
                        typeAheadList.setVisibility(View.VISIBLE);
                        notFoundText.setVisibility(View.GONE);
                    }
                }
                break;

            case 1063:
                // When the device-registration result is present, only this fragment's tag is
                // logged.
                Bundle insertDeviceDataExtras = requestState.getExtras();
                String insertDeviceData = (String)
                        insertDeviceDataExtras.getSerializable("GET_INSERT_DEVICE_DATA");
                if (isVisible()) {
                    if (insertDeviceData != null) {
                        AppLog.logWarning(TAG);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Picks an error message by request code and then by error code. Codes 2 and 3 map to the
     * network-error and timeout strings. Code 4 reads a server error code string from the same
     * extras key the success path uses for data, and maps it through AppUtils.
     */
    @Override
    public final void onServiceError(RequestState requestState) {
        switch (requestState.getCode()) {
            case 1001:
                switch (requestState.getErrorCode()) {
                    // Error code -1 has its own generic network message, and only the
                    // configuration request handles it.
                    case -1:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    getString(R.string.common_network_error));
                        }
                        break;
                    case 2:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    getString(R.string.NETWORK_ERROR));
                        }
                        break;
                    case 3:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    getString(R.string.connection_timeout));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1002:
                switch (requestState.getErrorCode()) {

                    // Any banner failure falls back to the single placeholder page, so the pager
                    // is never left empty.
                    default:
                        if (isVisible()) {
                            ArrayList<PromoBanner> banners = new ArrayList<>();
                            banners.add(new PromoBanner(" "));
                            bannerAdapter = new PromoBannerPagerAdapter(getActivity(), banners);
                            bannerPager.setAdapter(bannerAdapter);
                        }
                        break;
                }
                break;
            case 1008:
                // The category branch shows its errors without checking visibility, unlike the
                // other branches.
                switch (requestState.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String errorCodeGetCategoriesApi = (String) requestState.getExtras().
                                getSerializable("get_categories_data");
                        if(errorCodeGetCategoriesApi != null) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    AppUtils.getErrorMessageFromCode(errorCodeGetCategoriesApi));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1009:
                switch (requestState.getErrorCode()) {
                    case 2:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                        }
                        break;
                    case 3:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    getString(R.string.connection_timeout));
                        }
                        break;
                    case 4:
                        if (isVisible()) {
                            String errorCodeGetTopBrandsApi = (String) requestState.getExtras().
                                    getSerializable("get_top_brands_data");
                            if (errorCodeGetTopBrandsApi != null) {
                                ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                        AppUtils.getErrorMessageFromCode(errorCodeGetTopBrandsApi));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 1012:
                switch (requestState.getErrorCode()) {
                    case 2:
                        if (isVisible())
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        if (isVisible())
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                    getString(R.string.connection_timeout));
                        break;
                    case 4:
                        if (isVisible()) {
                            String errorCodeAutoCompleteDataApi = (String) requestState.getExtras().
                                    getSerializable("type_ahead_search_data");
                            if (errorCodeAutoCompleteDataApi != null) {
                                ErrorDialogHelper.getInstance().showError(requestState, getActivity(),
                                        AppUtils.getErrorMessageFromCode(errorCodeAutoCompleteDataApi));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            // Device-registration failures are ignored.
            case 1063:
                break;

            default:
                break;
        }
    }

    /**
     * Handles two request codes. 4567 carries recognized speech, and 1 opens the categories screen
     * on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // voice search result
        if (requestCode == 4567 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The recognizer returns candidate phrases, so an empty list skips the search.
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (thingsYouSaid.size() > 0) {
                    // Keeps only the first recognized phrase and turns every run of non-letter,
                    // non-digit characters into one space, trimming the ends, so "brake pads"
                    // keeps its words apart.
                    String detectedQuery = thingsYouSaid.get(0).replaceAll("[^\\p{Alpha}\\p{Digit}]+", " ").trim();
                    // The field briefly shows the query. It is cleared again after the search
                    // screen is pushed, together with the same UI reset used for banner and
                    // type-ahead clicks.
                    searchEdit.setText(detectedQuery);
                    Bundle bundleValues = new Bundle();
                    bundleValues.putString("INTENT_NAME", TAG);
                    bundleValues.putString("SEARCH_KEYWORD", detectedQuery);
                    SearchResultFragment searchFragment = new SearchResultFragment();
                    searchFragment.setArguments(bundleValues);
                    FragmentNavigator.create((BaseActivity)getActivity()).showFragment(searchFragment, true);
                    mainLayout.setVisibility(View.VISIBLE);
                    typeAheadLayout.setVisibility(View.GONE);
                    searchEdit.setText("");
                    searchEdit.setCursorVisible(false);
                    AppUtils.hideKeyboard(getActivity());
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful result for request code 1 opens the categories screen.
            CategoriesFragment fragment = new CategoriesFragment();
            FragmentNavigator.create((BaseActivity)getActivity()).showFragment(fragment, true);
        }
    }

    /**
     * Each time the fragment resumes, it tracks the home page view with the default vehicle,
     * reloads the session fields, refreshes the cart badge, and attaches the back-key listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        String pageName = getResources().getString(R.string.OMNITURE_HOME);
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithEvar2(getActivity(),pageName,pageName,pageName,"Browse", VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
        loadSavedSession();
        // A stored order id (kept in selectedVehicle) refreshes the cart badge; without one, the
        // cart badge is reset to 0.
        if (selectedVehicle != null) {
            ((BaseActivity) getActivity()).updateCartBadge(selectedVehicle);
        } else {
            ((BaseActivity) getActivity()).updateCartBadge(0);
        }
        // The root view must be focusable and hold focus to receive key events, so BackKeyListener
        // can catch the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Removes the watcher from the activity-owned search field and dismisses either update dialog
     * if showing, before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(textWatcher);
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroyView();
    }


}
