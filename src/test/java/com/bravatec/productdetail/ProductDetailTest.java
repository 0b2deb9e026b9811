/*
 * Tests the product page shown inside BaseActivity when it is started with the order-placed
 * extras. The tests cover details, the image pager, paged reviews, recent products, add-to-cart
 * with the garage's default vehicle, the vehicle drop-down, out-of-stock handling, the gallery,
 * the wishlist and sharing. Tests seed VehicleDatabaseHelper, swap server handlers or register
 * providers before open(), then check server.store().orders, AppPreferences, the favorite table
 * and the Intents that were started. MediaStoreStandIn serves "media" URIs from files under
 * external storage, so sharing can write the product's image through it.
 */
package com.bravatec.productdetail;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.favorite.FavoriteDbHelper;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.productdetail.adapter.ReviewAdapter;
import com.bravatec.productdetail.helper.ProductLookupHelper;
import com.bravatec.productdetail.model.DetailedReviewBean;
import com.bravatec.productdetail.view.ProductDetailGallery;
import com.bravatec.stub.server.Reply;
import com.bravatec.stub.server.ShopServer;
import com.bravatec.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page, add to cart, wishlist, share and the image gallery. */
public class ProductDetailTest extends ShopTestCase {

    /** Opens the product page the way the app does after an order ("Product Id" argument). */
    private static Activity open(String productId) {
        // The extras INTENT_NAME "ORDER_PLACED" and PRODUCT_ID make BaseActivity open this
        // product's page instead of Home.
        Intent intent = new Intent().putExtra("INTENT_NAME", "ORDER_PLACED").putExtra("PRODUCT_ID", productId);
        Activity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int reviews(Activity activity) {
        // Counts the reviews the adapter holds, which grows as more pages are loaded.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void productPageShowsDetailsStockReviewsAndJoinsRecent() {
        Activity activity = open("110");
        assertEquals("Gas Rear Shock Absorber", text(activity, R.id.productName));
        // "1/2" is the first of the product's two images.
        assertEquals("1/2", text(activity, R.id.image_no));
        assertEquals("In stock", text(activity, R.id.stock_text));
        assertEquals("12 Ratings", text(activity, R.id.review_rating_text));
        // The right arrow moves the pager from image 0 to image 1.
        activity.findViewById(R.id.right_nav).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // The first page holds 10 of the 12 reviews. "Load more" fetches the other 2 and then
        // hides itself because none are left.
        assertEquals(10, reviews(activity));
        activity.findViewById(R.id.load_more_review).performClick();
        settle();
        assertEquals(12, reviews(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.load_more_review).getVisibility());
        // Opening a product puts it first in the recent products.
        assertEquals("110", AppPreferences.getRecentProducts().get(0).getProductId());
    }

    /** A reviews reply whose review lacks a field still answers the page, as a service error. */
    @Test
    public void reviewMissingAFieldComesBackAsServiceError() throws Exception {
        List<Integer> errors = new ArrayList<>();
        // The helper is built on a fresh product page, with a callback that collects each service
        // error code in errors.
        ProductLookupHelper helper = new ProductLookupHelper(open("110"), serviceErrors(errors));
        // server.on returns the handler it replaces, and that handler is put back in finally even
        // if the fetch throws. The replacement review has only "Review Title".
        ShopServer.Handler reviews = server.on("Catalog/getReviews", r -> Reply.ok("getReviews", new JSONObject().put("value",
                new JSONObject().put("110", new JSONObject().put("reviews", new JSONArray().put(new JSONObject().put("Review Title", "Fits")))))));
        try {
            helper.fetchReviews("{}");
            settle();
        } finally {
            server.on("Catalog/getReviews", reviews);
        }
        // The reply produces exactly one error, with code 1014, rather than an exception or a
        // partial list.
        assertEquals(Collections.singletonList(1014), errors);
    }

    /** A row reused for a review without text or ratings shows none of the earlier review's. */
    @Test
    public void reusedReviewRowShowsOnlyItsOwnReview() {
        DetailedReviewBean full = new DetailedReviewBean();
        full.setName("Sam");
        full.setDate("2020-01-02");
        full.setOverallRating("5");
        full.setDescription("Fits well, quiet.");
        DetailedReviewBean ratingOnly = new DetailedReviewBean();
        ratingOnly.setName("");
        ratingOnly.setDate("2020-02-03");
        ReviewAdapter adapter = new ReviewAdapter(java.util.Arrays.asList(full, ratingOnly));
        // A FrameLayout is enough as the parent for inflation. The same holder is then bound
        // twice, to model a row being recycled.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The second review has no description, an empty name and no rating, so binding it must
        // clear the first review's text and set the rating to 0.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.review_description)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.reviewer_name)).getText().toString());
        assertEquals(0f, ((android.widget.RatingBar) row.itemView.findViewById(R.id.overall_rating)).getRating(), 0f);
    }

    @Test
    public void addToCartCreatesOrderThenAddsToIt() throws Exception {
        // The default vehicle has only a submodel set, and add-to-cart sends it as sub_model.
        GarageResponseBean vehicle = new GarageResponseBean();
        vehicle.setDefaultVehicle("1");
        vehicle.setSubmodelName("EX");
        VehicleDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertVehicle(vehicle);
        Activity activity = open("101");
        activity.findViewById(R.id.add_to_cart).performClick();
        settle();
        // The first add creates a server order, and its id is kept in preferences for the next
        // add.
        String orderId = AppPreferences.getOrderId();
        assertNotNull(server.store().orders.get(orderId));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_cart).getVisibility());
        activity = open("102");
        activity.findViewById(R.id.add_to_cart).performClick();
        settle();
        JSONArray items = server.store().orders.get(orderId).getJSONArray("items");
        // The second add goes into the same order (still one order), as its second item, carrying
        // EX from the default vehicle.
        assertEquals(1, server.store().orders.size());
        assertEquals("102", items.getJSONObject(1).getString("p_id"));
        assertEquals("EX", items.getJSONObject(1).getString("sub_model"));
        View badge = menu(activity).findItem(R.id.action_cart).getActionView().findViewById(R.id.cart_badge);
        // The badge now counts both items.
        assertEquals("2", ((TextView) badge).getText().toString());
    }

    /** The page's vehicle drop-down lists the garage; a change reloads the page once. */
    @Test
    public void vehicleDropDownChoosesAnotherVehicleWhoseEngineGoesWithTheNewOrder() throws Exception {
        VehicleDatabaseHelper garage = VehicleDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Ford is primary and Honda secondary, so the drop-down lists two vehicles.
        garage.insertVehicle(vehicle("1", "2017", "Ford", "F-150", "XL", "V8 5.0L"));
        garage.insertVehicle(vehicle("0", "2016", "Honda", "Civic", "LX", "4 Cyl 1.8L"));
        Activity activity = open("101");
        LinearLayout highlights = activity.findViewById(R.id.product_highlight_value_layout);
        // Saved so that the reload can be checked for not adding the highlight rows a second time.
        int rows = highlights.getChildCount();
        activity.findViewById(R.id.selector).performClick();
        RecyclerView list = activity.findViewById(R.id.vehicleRecycler);
        // The width is exact at 480. A height spec of 0 is UNSPECIFIED, so the list takes the
        // height its rows need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 1000);
        assertEquals(2, list.getChildCount());
        // Row 1 is Honda. Choosing it reloads the page for that vehicle.
        list.getChildAt(1).findViewById(R.id.vehicle_name).performClick();
        settle();
        assertEquals("2016 Honda Civic LX 4 Cyl 1.8L", text(activity, R.id.vehicleName));
        // The highlight row count is unchanged, so the page was reloaded once and not built on top
        // of the old rows.
        assertEquals(rows, highlights.getChildCount());
        activity.findViewById(R.id.add_to_cart).performClick();
        settle();
        // The order's first item carries the engine of the vehicle now chosen, Honda's "4 Cyl
        // 1.8L", not Ford's.
        JSONObject item = server.store().orders.get(AppPreferences.getOrderId()).getJSONArray("items").getJSONObject(0);
        assertEquals("4 Cyl 1.8L", item.getString("engine"));
    }

    /** An engine name holding ", " goes with the new order as the garage has it. */
    @Test
    public void engineNameWithACommaGoesUnchangedWithTheOrder() throws Exception {
        VehicleDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .insertVehicle(vehicle("1", "2016", "Honda", "Civic", "EX", "4 Cyl 2.0L, Turbo"));
        Activity activity = open("101");
        activity.findViewById(R.id.add_to_cart).performClick();
        settle();
        JSONObject item = server.store().orders.get(AppPreferences.getOrderId()).getJSONArray("items").getJSONObject(0);
        assertEquals("4 Cyl 2.0L, Turbo", item.getString("engine"));
    }

    /**
     * Local vehicles without ids. primary is "1" for the default vehicle.
     */
    private static GarageResponseBean vehicle(String primary, String year, String make, String model, String submodel, String engine) {
        GarageResponseBean vehicle = new GarageResponseBean();
        vehicle.setDefaultVehicle(primary);
        vehicle.setYearName(year);
        vehicle.setMakeName(make);
        vehicle.setModelName(model);
        vehicle.setSubmodelName(submodel);
        vehicle.setEngineName(engine);
        return vehicle;
    }

    @Test
    public void outOfStockBlocksAddToCart() {
        // Product 104 is out of stock. Add-to-cart shows a dialog, never calls Order/insertOrder,
        // and leaves no order behind.
        Activity activity = open("104");
        assertEquals("Out of stock", text(activity, R.id.stock_text));
        activity.findViewById(R.id.add_to_cart).performClick();
        settle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(server.calls.contains("Order/insertOrder"));
        assertTrue(server.store().orders.isEmpty());
    }

    @Test
    public void tappingAnImageOpensTheGallery() {
        Activity activity = open("103");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The first pager page's image opens the gallery activity.
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailGallery.class.getName(), intent.getComponent().getClassName());
        // The gallery is built from the Intent it was started with. It shows both images in the
        // top pager and both again as thumbnails in the bottom list.
        Activity gallery = Robolectric.buildActivity(ProductDetailGallery.class, intent).setup().get();
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.top_viewpager)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.bottom_recyclerview)).getAdapter().getItemCount());
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void wishlistItemStoresProductAndRelabels() {
        Activity activity = open("105");
        // After the product is saved, the wishlist action's title changes to "View Wishlist",
        // which happens asynchronously, hence the wait.
        menu(activity).performIdentifierAction(R.id.action_add_to_wishlist, 0);
        waitFor(() -> "View Wishlist".contentEquals(menu(activity).findItem(R.id.action_add_to_wishlist).getTitle()));
        SQLiteDatabase db = new FavoriteDbHelper(activity).getReadableDatabase();
        // Exactly one favorite row holds product 105.
        Cursor saved = db.query("favorite", null, "product_id = ?", new String[]{"105"}, null, null, null);
        assertEquals(1, saved.getCount());
        db.close();
    }

    @Test
    public void shareSendsProductTextWithItsImage() {
        // Storage permissions are granted so the share can write the image before sending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that accepts ACTION_SEND of text/plain, so there is a target to
        // share to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        // Registers the provider below under the "media" authority for the inserts the share
        // performs.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Activity activity = open("106");
        menu(activity).performIdentifierAction(R.id.action_share, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started Intent is a chooser, and the actual ACTION_SEND Intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Engine Air Filter"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's own provider authority, not through the "media"
        // URI it was written to.
        assertEquals("com.bravatec.ui.provider", image.getAuthority());
    }

    /** The device's media store: keeps each inserted image as a file under external storage. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps a URI to a file named after its last segment: ".../123" becomes Pictures/123.jpg
         * under external storage.
         */
        private File file(Uri uri) {
            return new File(Environment.getExternalStorageDirectory(), "Pictures/" + uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert gets a new id from System.nanoTime(). Parent folders are made first so
            // the file can be opened for writing.
            Uri image = ContentUris.withAppendedId(uri, System.nanoTime());
            File file = file(image);
            file.getParentFile().mkdirs();
            // Writes through this URI's output stream go to the file. The checked
            // FileNotFoundException is rethrown as IllegalStateException, because the lambda may
            // not throw it.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return image;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns one row, whatever projection or selection is asked for, with the file's path
            // in the "_data" column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row updated without changing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes the backing file. Returns 1 if it was removed, otherwise 0.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as image/jpeg.
            return "image/jpeg";
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded. It has no state to set up.
            return true;
        }
    }
}
