/*
 * Drives the app's search screens in Robolectric: each test opens the home activity, types a
 * keyword or walks the drawer, then reads the results line and the rows as a user would see them.
 * The helpers build on each other: search builds on home, shows polls the results line through
 * shown and text, and tap finds a row through row before clicking it. Some tests change the
 * server's product store or its handlers first. The one that swaps handlers puts them back in a
 * finally block, so later tests get the normal replies.
 */
package com.bravatec.search;

import android.app.Activity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.search.network.SearchApi;
import com.bravatec.search.view.SearchResultActivity;
import com.bravatec.stub.server.ShopServer;
import com.bravatec.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search results, sort, filters, browsing categories and brands. */
public class SearchTest extends ShopTestCase {

    /**
     * Builds the home activity through create, start and resume with setup(), then settles before
     * returning, so callers start from a screen that has finished setting up.
     */
    private static Activity home() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Types the keyword in Home's search box and presses the keyboard's search key. */
    private static Activity search(String keyword) {
        Activity activity = home();
        EditText box = activity.findViewById(R.id.editSearch);
        box.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH fires the box's editor-action listener, just as
        // the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity) {
        // The summary, such as "Showing 10 of 11 results for rear pads", is read from the
        // total_reviews view inside content_frame.
        return text(activity.findViewById(R.id.content_frame), R.id.total_reviews);
    }

    /** Waits until the results line reads the text (replies come on the main looper). */
    private static void shows(Activity activity, String expected) {
        waitFor(() -> expected.equals(shown(activity)));
    }

    private static RecyclerView results(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.searchRecyclerView);
        // A RecyclerView only creates child views once it is measured and laid out, so getChildAt
        // works after this; the 10000-pixel height leaves room for a full page of rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /** Clicks the row of a list (or grid) whose text is the name, once it is shown. */
    private static void tap(Activity activity, int listId, String name) {
        // The one-element array lets the waitFor lambda store the row it finds, since a lambda can
        // only capture effectively final locals.
        View[] row = new View[1];
        waitFor(() -> (row[0] = row(activity.findViewById(listId), name)) != null);
        // An AdapterView such as a GridView or ListView reports taps through performItemClick,
        // with the child index as the position; a plain performClick on its child would not reach
        // the item-click listener. RecyclerView rows take performClick.
        if (row[0].getParent() instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) row[0].getParent();
            grid.performItemClick(row[0], grid.indexOfChild(row[0]), 0);
        } else {
            row[0].performClick();
        }
        settle();
    }

    private static View row(View list, String name) {
        // Width is measured EXACTLY at 1080 so grid columns get a real width; a spec of 0 is
        // UNSPECIFIED for the height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 10000);
        android.view.ViewGroup group = (android.view.ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            // A row matches if any of the label ids that the different lists use holds exactly the
            // name. findViewById is checked first because a row layout carries only some of these
            // ids.
            for (int id : new int[]{R.id.grid_text, R.id.list_item, R.id.brand_name}) {
                if (row.findViewById(id) != null && name.equals(text(row, id))) {
                    return row;
                }
            }
        }
        // Returning null keeps the condition in tap false until the row has been laid out.
        return null;
    }

    @Test
    public void keywordSearchShowsResultsAndLoadsNextPage() throws Exception {
        // Each copy of product 102 is parsed from its string, so the original is left as it was.
        // The ids run from 900 to 909, and with the existing match that makes 11 results, of which
        // the first page shows 10.
        for (int i = 0; i < 10; i++) {
            server.store().products.put(new JSONObject(server.store().product("102").toString())
                    .put("id", "90" + i).put("title", "Organic Rear Brake Pads " + i).put("price", 20 + i));
        }
        Activity activity = search("rear pads");
        shows(activity, "Showing 10 of 11 results for rear pads");
        View first = results(activity).getChildAt(0);
        assertEquals("Ceramic Rear Brake Pads", text(first, R.id.productTitle));
        assertEquals("$34.99", text(first, R.id.actualPriceTV));
        assertEquals("$44.99", text(first, R.id.oldPriceTV));
        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        // Scrolling far past the bottom of the NestedScrollView asks for the next page, after
        // which the list holds all 11.
        scroll.scrollTo(0, 100000);
        settle();
        shows(activity, "Showing 11 of 11 results for rear pads");
        assertEquals(11, results(activity).getAdapter().getItemCount());
    }

    @Test
    public void keywordWithAnInchMarkFindsItsProduct() throws Exception {
        // Both the title and the keyword contain a double-quote inch mark, so the quote has to
        // survive the trip to the server to give a match.
        server.store().products.put(new JSONObject(server.store().product("108").toString())
                .put("id", "950").put("title", "7\" Round LED Headlight"));
        Activity activity = search("7\" round");
        shows(activity, "Showing 1 of 1 results for 7\" round");
    }

    @Test
    public void typeAheadSuggestionOpensItsResults() {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        shadowOf(home).clickMenuItem(R.id.action_search);
        // The search menu item starts SearchResultActivity, and building it from that started
        // intent runs it with the extras Home set.
        Activity typing = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Toolbar toolbar = typing.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("spark", false);
        settle();
        tap(typing, R.id.typeAheadListView, "SparkCo");
        ActivityController<BaseActivity> results = Robolectric.buildActivity(BaseActivity.class, shadowOf(typing).getNextStartedActivity());
        synchronized (server) { // the replies wait until the screen is up, as on a device
            results.setup();
        }
        Activity activity = results.get();
        shows(activity, "Showing 1 of 1 results for SparkCo");
    }

    @Test
    public void noMatchShowsNoResultsDialog() {
        search("flux capacitor");
        // The alert is shown after the reply comes back, so the test waits for ShadowAlertDialog
        // to record one before reading its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Search results found",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A search or refinements reply without the expected fields still answers the screen, as a service error. */
    @Test
    public void repliesWithoutTheirFieldsComeBackAsServiceErrors() {
        // A TreeSet drops duplicates and sorts, so the comparison at the end does not depend on
        // which reply is handled first.
        TreeSet<Integer> errors = new TreeSet<>();
        SearchApi api = new SearchApi(home(), serviceErrors(errors));
        // server.on hands back the previous handler, which the finally block reinstalls. Each
        // endpoint answers with an empty JSON object.
        ShopServer.Handler search = server.on("Catalog/search", r -> "{}");
        ShopServer.Handler refinements = server.on("Catalog/getRefinements", r -> "{}");
        try {
            api.search(new TreeMap<>());
            api.getRefinements(new TreeMap<>());
            settle();
        } finally {
            server.on("Catalog/search", search);
            server.on("Catalog/getRefinements", refinements);
        }
        assertEquals(new TreeSet<>(Arrays.asList(1010, 1011)), errors);
    }

    @Test
    public void sortSpinnerOrdersByPrice() {
        Activity activity = search("brake");
        ((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(1);
        waitFor(() -> "$29.99".equals(text(results(activity).getChildAt(0), R.id.actualPriceTV)));
        ((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(2);
        waitFor(() -> "$59.99".equals(text(results(activity).getChildAt(0), R.id.actualPriceTV)));
    }

    @Test
    public void filterPanelNarrowsClearsAndLimitsToVehicle() {
        Activity activity = search("front brake pads");
        shows(activity, "Showing 2 of 2 results for front brake pads");
        RecyclerView groups = activity.findViewById(R.id.filterRecycler);
        // The filter groups arrive with a reply, so the test waits for the adapter before opening
        // the panel.
        waitFor(() -> groups.getAdapter() != null);
        activity.findViewById(R.id.filterButton).performClick();
        groups.measure(0, 0);
        groups.layout(0, 0, 600, 2000);
        // brand stays null if no header reads Brand, and then the click below throws.
        View brand = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (text(groups.getChildAt(i), R.id.filterHeaderName).equals("Brand")) {
                brand = groups.getChildAt(i);
            }
        }
        // selectorImage expands the Brand group so its options list has children to measure.
        brand.findViewById(R.id.selectorImage).performClick();
        RecyclerView options = brand.findViewById(R.id.filterTypeRecycler);
        options.measure(0, 0);
        options.layout(0, 0, 600, 1000);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text(options.getChildAt(i), R.id.refineTypeTV).equals("DiscPro")) {
                // Clicking the checkbox, rather than setting it, runs the same listener as a
                // user's tap.
                options.getChildAt(i).findViewById(R.id.refineCheckBox).performClick();
            }
        }
        // Done applies the checked brand; only the Semi-Metallic pads are DiscPro, so 2 results
        // narrow to 1.
        activity.findViewById(R.id.doneBtn).performClick();
        settle();
        shows(activity, "Showing 1 of 1 results for front brake pads");
        assertEquals("Semi-Metallic Front Brake Pads", text(results(activity).getChildAt(0), R.id.productTitle));
        // Clear drops the refinement, and both pads come back.
        activity.findViewById(R.id.clearBtn).performClick();
        settle();
        shows(activity, "Showing 2 of 2 results for front brake pads");

        // A default Civic saved to the garage database gives the vehicle checkbox something to
        // filter by; with the box checked, only the Ceramic pads remain.
        GarageResponseBean civic = new GarageResponseBean();
        civic.setDefaultVehicle("1");
        civic.setYearName("2016");
        civic.setMakeName("Honda");
        civic.setModelName("Civic");
        civic.setSubmodelName("EX");
        civic.setEngineName("2.0L");
        VehicleDatabaseHelper.getInstance(activity).insertVehicle(civic);
        ((CheckBox) activity.findViewById(R.id.directCheckBox)).setChecked(true);
        activity.findViewById(R.id.doneBtn).performClick();
        settle();
        shows(activity, "Showing 1 of 1 results for front brake pads");
        assertEquals("Ceramic Front Brake Pads", text(results(activity).getChildAt(0), R.id.productTitle));
    }

    @Test
    public void browseCategoriesDownToResults() {
        Activity activity = home();
        ((BaseActivity) activity).navigationView.getMenu().performIdentifierAction(R.id.nav_categories, 0);
        settle();
        tap(activity, R.id.category_grid, "Brakes");
        // At each level of the category tree, cell reuse is checked before going deeper.
        refillsRecycledCell(activity);
        tap(activity, R.id.category_grid, "Brake Pads");
        refillsRecycledCell(activity);
        tap(activity, R.id.category_grid, "Front Brake Pads");
        shows(activity, "Showing 2 of 2 results for Front Brake Pads");
    }

    /** A cell that the grid hands back for another position shows that position's name. */
    private static void refillsRecycledCell(Activity activity) {
        android.widget.GridView grid = activity.findViewById(R.id.category_grid);
        View second = grid.getAdapter().getView(1, null, grid);
        // getView(1, null) inflates a fresh cell. Passing position 0's cell as convertView makes
        // the adapter rebind a reused one, and the two must show the same name.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(text(second, R.id.grid_text), text(recycled, R.id.grid_text));
    }

    @Test
    public void brandsPageOpensBrandResults() {
        Activity activity = home();
        ((BaseActivity) activity).navigationView.getMenu().performIdentifierAction(R.id.nav_brand, 0);
        settle();
        assertEquals(6, ((android.widget.GridView) activity.findViewById(R.id.top_brands_grid)).getAdapter().getCount());
        tap(activity, R.id.all_brands_list, "SparkCo");
        shows(activity, "Showing 1 of 1 results for SparkCo");
        ((Spinner) activity.findViewById(R.id.sort_spinner)).setSelection(1);
        settle();
        shows(activity, "Showing 1 of 1 results for SparkCo");
    }
}
