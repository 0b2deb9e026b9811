/*
 * Exercises Home, which is BaseActivity with a fragment in content_frame, against the server stub.
 * The tests cover the app-down and forced-upgrade config flags, banners, the category grid, the
 * brand carousel, recent products, type-ahead and voice search, the cart badge, push token and
 * notification handling, drawer navigation and the Back key. Each test changes server.store(),
 * AppPreferences or the package manager before open(), so Home reads the changed data while it
 * starts. Screens are told apart by the fragment in content_frame, and searches by that fragment's
 * "SEARCH_KEYWORD" argument.
 */
package com.bravatec.home;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.vehiclelisting.SubcategoryFragment;
import com.bravatec.brands.view.BrandsFragment;
import com.bravatec.firebase.helper.MyFirebaseMessagingService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.view.GarageActivity;
import com.bravatec.home.view.AppDownFragment;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.productdetail.model.Product;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.stub.server.HomeEndpoints;
import com.bravatec.ui.R;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestCase {

    /**
     * setup() runs the whole start sequence, and settle() lets the requests Home sends at startup
     * complete before the test checks anything.
     */
    private BaseActivity open() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        return activity;
    }

    private static Fragment shown(BaseActivity activity) {
        // The fragment currently in content_frame is the screen the user sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appDownConfigShowsAppDownScreen() throws Exception {
        // Sets app_down on the config's second entry before Home starts.
        HomeEndpoints.config(server.store()).getJSONObject(1).put("app_down", 1);
        BaseActivity activity = open();
        assertTrue(shown(activity) instanceof AppDownFragment);
        // The app-down screen hides the search bar, and Home never requests the categories.
        assertEquals(View.GONE, activity.findViewById(R.id.searchLayout).getVisibility());
        assertTrue(!server.calls.contains("Catalog/getCategories"));
    }

    @Test
    public void newerForcedVersionAsksToUpgrade() throws Exception {
        // A version the app treats as newer, with force_update set, makes Home show a dialog
        // carrying the config's message.
        HomeEndpoints.config(server.store()).getJSONObject(1).getJSONObject("android")
                .put("app_version", "9.9").put("force_update", 1).put("message", "Please upgrade");
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please upgrade", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void configServerErrorShowsTheNetworkError() throws Exception {
        // Home is opened inside withServerError for the config endpoint, and the failure appears
        // as the NETWORK_ERROR string in a dialog.
        withServerError("Content/getmobileAppConfiguration", () -> {
            BaseActivity activity = open();
            assertEquals(activity.getString(R.string.NETWORK_ERROR),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        });
    }

    @Test
    public void bannerTapSearchesItsKeyword() {
        BaseActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.bannerPager);
        // Three banners come from the server. findViewById on the pager returns the first matching
        // image, which belongs to the first banner.
        assertEquals(3, pager.getAdapter().getCount());
        pager.findViewById(R.id.img_pager_item).performClick();
        assertEquals("brake pads", shown(activity).getArguments().getString("SEARCH_KEYWORD"));
    }

    @Test
    public void categoryGridShowsServerCategoriesAndOpensOne() {
        BaseActivity activity = open();
        GridView grid = activity.findViewById(R.id.category_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the second category. Opening it shows the subcategory screen with that
        // category's id "2" under the tlc_id key.
        grid.performItemClick(null, 1, 0);
        assertTrue(shown(activity) instanceof SubcategoryFragment);
        assertEquals("2", shown(activity).getArguments().getString(activity.getString(R.string.tlc_id)));
    }

    @Test
    public void topBrandsLoadIntoCarousel() {
        BaseActivity activity = open();
        // The carousel holds all six brands, and its counter text ends in "/6".
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.topBrandsRecyclerView)).getAdapter().getItemCount());
        assertTrue(text(activity, R.id.brandItemCount).endsWith("/6"));
    }

    @Test
    public void recentlyViewedProductsShowNewestFirst() {
        AppPreferences.getInstance();
        // Products are saved in viewing order, 101 and then 102. The list reverses that order, so
        // 102 appears first.
        AppPreferences.saveRecentProducts(Arrays.asList(new Product("101", "Ceramic Front Brake Pads", null),
                new Product("102", "Ceramic Rear Brake Pads", null)));
        BaseActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recentProductsRecyclerView);
        // measure(0, 0) passes UNSPECIFIED specs. The layout call is what makes the rows exist as
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ceramic Rear Brake Pads", ((TextView) list.getChildAt(0).findViewById(R.id.product_text)).getText().toString());
    }

    @Test
    public void typingListsSuggestionsAndSearchOpensResults() {
        BaseActivity activity = open();
        EditText search = activity.findViewById(R.id.editSearch);
        search.setText("brake");
        RecyclerView suggestions = activity.findViewById(R.id.mHomeTypeAheadListView);
        // Suggestions arrive after a reply from the server, and the adapter is null until then, so
        // the test waits instead of asserting at once.
        waitFor(() -> suggestions.getAdapter() != null);
        assertTrue(suggestions.getAdapter().getItemCount() >= 4);
        // The keyboard's search action opens the results screen with the typed text as the
        // keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shown(activity) instanceof SearchResultFragment);
        assertEquals("brake", shown(activity).getArguments().getString("SEARCH_KEYWORD"));
    }

    @Test
    public void voiceSearchSearchesTheFirstPhrase() {
        // Registers an activity for ACTION_RECOGNIZE_SPEECH, so the package manager reports that
        // speech recognition can be handled.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        BaseActivity activity = open();
        activity.findViewById(R.id.voiceIcon).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("spark plug")));
        // The first phrase in EXTRA_RESULTS, "spark plug", becomes the search keyword.
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, said);
        assertEquals("spark plug", shown(activity).getArguments().getString("SEARCH_KEYWORD"));
    }

    @Test
    public void cartBadgeShowsItemCountOfStoredOrder() throws Exception {
        // The stored order has quantities 2 and 1, so the badge shows 3: the sum of quantities,
        // not the number of lines.
        JSONObject order = server.store().newOrder();
        order.getJSONArray("items").put(new JSONObject().put("p_id", "101").put("qty", 2))
                .put(new JSONObject().put("p_id", "103").put("qty", 1));
        AppPreferences.getInstance();
        AppPreferences.saveOrderId(order.getString("order_id"));
        BaseActivity activity = open();
        assertEquals("3", badge(activity).getText().toString());
        assertEquals(View.VISIBLE, badge(activity).getVisibility());
    }

    @Test
    public void cartBadgeStaysHiddenForUnknownOrder() {
        AppPreferences.getInstance();
        // For an order id the server does not know, the count is still requested, but the badge
        // stays hidden.
        AppPreferences.saveOrderId("9999");
        BaseActivity activity = open();
        assertTrue(server.calls.contains("Order/getItemCount"));
        assertEquals(View.GONE, badge(activity).getVisibility());
    }

    private static TextView badge(BaseActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The badge is part of the cart menu item's action view, not a direct child of the
        // toolbar.
        return toolbar.getMenu().findItem(R.id.action_cart).getActionView().findViewById(R.id.cart_badge);
    }

    @Test
    public void pushTokenIsStoredAndSent() {
        open();
        // After startup, the token kept in preferences must also appear as a key in the server's
        // device map.
        String token = AppPreferences.getFcmToken();
        assertTrue(HomeEndpoints.devices(server.store()).containsKey(token));
    }

    @Test
    public void pushMessageShowsNotificationThatOpensTheApp() {
        // setupService creates the service and runs its creation, so onMessageReceived can be
        // called on it directly.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("title", "Brake week");
        data.put("body", "20% off brake pads");
        data.put("landing page", "brakes");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Brake week", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent opens BaseActivity. The data key "landing page" arrives
        // as the extra "landing_page".
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("brakes", opens.getStringExtra("landing_page"));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        BaseActivity activity = open();
        // Drawer choices are fed straight to the handler. Brands replaces the content fragment,
        // while Garage starts its own activity.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_brand));
        assertTrue(shown(activity) instanceof BrandsFragment);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_garage));
        assertEquals(GarageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** One Back press goes back one screen, and with a drawer open only closes it. */
    @Test
    public void backGoesBackOneScreenAndFirstClosesAnOpenDrawer() {
        BaseActivity activity = open();
        // Unlike a direct handler call, performIdentifierAction goes through the menu's listener.
        // Brands and then Wishlist leave Brands one step back.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_brand, 0);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_wishlist, 0);
        settle();
        pressBack(activity);
        assertTrue(shown(activity) instanceof BrandsFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        pressBack(activity);
        // At most 50 rounds of 20 ms, about one second, for the drawer to finish closing.
        for (int frame = 0; frame < 50 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            drawer.computeScroll(); // the host draws no frames: each call moves the closing drawer on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(activity) instanceof BrandsFragment);
        // A second Back leaves Brands for Home without finishing the activity.
        pressBack(activity);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    private static void pressBack(BaseActivity activity) {
        // A full press sends both key-down and key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void backOnHomeAsksBeforeExit() {
        BaseActivity activity = open();
        View home = shown(activity).getView();
        // Only key-up is sent, and straight to the Home fragment's view, which answers by asking
        // before exit.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
