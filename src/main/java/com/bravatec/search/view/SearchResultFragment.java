/*
 * Shows one page at a time of product search results for a keyword, brand or category path,
 * filtered by the user's vehicle, with sort, filter and category refinements and a list of recent
 * vehicles that can be switched or deleted. onCreateView reads the fragment arguments, finds the
 * views, creates the presenters and calls loadResults, which turns vehicle, refinement and paging
 * state into one sorted key map for SearchApi. Results come back through onConnectionError and
 * onServiceError, keyed by request code. Code 1011 replaces or extends the result list and, while
 * refinementsMap is null, asks for refinements. Code 1010 fills the category strip and the filter
 * panel. The shared fields offset, isLoadingMore, sortOrder, selectedCategory and refinementsMap
 * carry state between these calls, and each reload in this class outside onLoadMore first sets
 * offset to 0 and isLoadingMore to false.
 */
package com.bravatec.search.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.bravatec.garage.catalog.CatalogLoader;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.productdetail.view.ProductDetailFragment;
import com.bravatec.search.adapter.CategoryAdapter;
import com.bravatec.search.adapter.CategoryClickListener;
import com.bravatec.search.adapter.FilterAdapter;
import com.bravatec.search.adapter.RefineTypeAdapter;
import com.bravatec.search.adapter.RefineTypeClickListener;
import com.bravatec.search.adapter.SearchResultsAdapter;
import com.bravatec.search.adapter.LoadMoreListener;
import com.bravatec.search.adapter.ProductClickListener;
import com.bravatec.search.network.SearchApi;
import com.bravatec.search.bean.FilterItem;
import com.bravatec.search.bean.PageEntry;
import com.bravatec.search.bean.SearchResponseBean;
import com.bravatec.ui.R;
import com.bravatec.adapter.ItemClickListener;
import com.bravatec.adapter.VehicleAdapter;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class SearchResultFragment extends Fragment implements AdapterView.OnItemSelectedListener, ItemClickListener, ApiCallback, CategoryClickListener, RefineTypeClickListener, LoadMoreListener, ProductClickListener {
    /**
     * Also sent as INTENT_NAME in the bundle for the product detail screen opened from a result
     * row.
     */
    static final String TAG = SearchResultFragment.class.getSimpleName();
    public static boolean sActive = false;
    /**
     * Created in onCreateView before the first loadResults call; loadResults and the refinement
     * request both depend on it being set.
     */
    private SearchApi searchPresenter = null;
    private MyAccountApi accountPresenter = null;
    /**
     * Vehicle passed in the fragment arguments. When it is null, each request falls back to the
     * database's default vehicle, or to an empty GarageResponseBean when no default exists.
     */
    private GarageResponseBean selectedVehicle = null;
    private RecyclerView vehicleRecycler = null;
    /**
     * Null until the first 1011 response. A first-page response replaces it and a load-more
     * response appends to it; the adapter holds the same list instance.
     */
    private ArrayList<SearchResponseBean> searchResults = null;
    /**
     * Recent vehicles from the database. The click handling treats index 0 as the default vehicle
     * and moves a newly chosen vehicle to the front to keep that true.
     */
    private ArrayList<GarageResponseBean> vehicles = new ArrayList<>();
    private GarageResponseBean emptyVehicle = new GarageResponseBean();
    /**
     * Stays "" when no brand argument is given, and loadResults still sends it under the brand key
     * unless a Brand filter item is checked.
     */
    private String brand = "";
    /**
     * Paging offset written into navParams. onLoadMore adds 10 per page, matching the limit of 10
     * sent with each request, so the pages go 0, 10, 20 and so on.
     */
    int offset = 0;
    /**
     * Only written by savePreviousOffset, which copies the current offset.
     */
    private int previousOffset = 0;
    /**
     * The spinner sets this: "" for best match, "asc" for low to high, "desc" for high to low. It
     * is sent as the sort value.
     */
    String sortOrder;
    /**
     * Name of the chosen category refinement, or "" for none. loadResults calls isEmpty on it, so
     * it must not be null; onCreateView sets it to "" before the first load.
     */
    String selectedCategory;
    /**
     * Counts spinner selections of position 0, so the first callback the spinner makes on its own
     * does not start a second search.
     */
    private int spinnerChangeCount = 0;
    /**
     * Total match count from the latest 1011 response; it caps displayedCount and feeds the
     * analytics list rank.
     */
    private int totalRecords = 0;
    /**
     * Count shown in the "Showing x of y" line. It is reset to 10 for each first page, grows by
     * each appended page's size and is capped at totalRecords.
     */
    private int displayedCount = 10;
    /**
     * Category entries from a MULTIPLE refinement response. The click handlers keep at most one
     * entry selected.
     */
    ArrayList<PageEntry> refinements = null;
    /**
     * Filter groups keyed by group name, such as "Brand" or "Price". Null means no refinements
     * have been loaded yet, and that is what makes the 1011 handler send a refinement request.
     */
    HashMap<String, ArrayList<FilterItem>> refinementsMap = null;
    private RecyclerView filterRecycler = null;
    private RecyclerView categoryRecycler = null;
    FilterAdapter filterAdapter = null;
    private RefineTypeAdapter categoryAdapter = null;
    /**
     * Recomputed on each loadResults call, from the checked items in the Brand group.
     */
    private boolean hasBrandFilter = false;
    private CategoryAdapter refinementAdapter = null;
    /**
     * Order id read from preferences. onResume passes it to the activity to refresh the cart
     * badge.
     */
    private String savedNavItem;
    private String midCategory;
    private String subCategory;
    private String customerId;
    private RecyclerView categoryHorizontalList;
    private String pageTitle;
    private RecyclerView.LayoutManager searchLayoutManager;
    /**
     * True while a load-more page is pending, so the 1011 handler appends the page instead of
     * rebuilding the list and adapter.
     */
    boolean isLoadingMore;
    private String listLayoutName;
    private String searchKeyword;
    RelativeLayout mainCategoryFilterLayout;
    LinearLayout categoryListLayout;
    ImageView selectorImage;
    LinearLayout categoryLayout;
    private String selectedPart;
    private TextView browseParts;
    TextView totalResults;

    private TextView yourVehicleLabel;
    LinearLayout vehicleListLayout;
    private RelativeLayout vehicleLayout;
    private TextView vehicleName;
    ImageView selectorArrow;

    private TextView searchTitle;
    private RelativeLayout filterLayout;
    private VehicleAdapter vehicleAdapter;
    private SearchResultsAdapter searchAdapter;
    LinearLayout emptyLayout;
    CheckBox directCheckBox;
    private CircleProgressBar bottomProgress;
    private CircleProgressBar bottomProgress1;
    private NestedScrollView nestedScrollView;
    RecyclerView searchRecycler;

    private CatalogLoader vehicleHelper;
    private String topCategory;
    /**
     * A single listener instance handles the clicks of several views: browse parts, add new, the
     * selector arrow, clear, done, filter and the category selector image.
     */
    private final View.OnClickListener clickListener = new ActionClickListener(this);

    // Requests one page of search results for the current vehicle, filters and sort order
    final void loadResults(int offset, String sortOrder, String selectedCategory) {
        // Vehicle precedence is the argument vehicle, then the database default, then an empty
        // bean, so the getters below never run on null.
        GarageResponseBean garageResponseBean = selectedVehicle;
        if (garageResponseBean == null) {
            if (!hasSelectedVehicle()) {
                garageResponseBean = new GarageResponseBean();
            } else {
                garageResponseBean = getSelectedVehicle();
            }
        }
        // A TreeMap iterates its keys in sorted order, so the serialized navParams string always
        // lists its keys the same way.
        TreeMap<String, String> navParamsMap = new TreeMap<>();
        // The page size of 10 must match the step in onLoadMore and the reset value of
        // displayedCount in the 1011 handler.
        navParamsMap.put(getString(R.string.limit), "10");
        navParamsMap.put(getString(R.string.link), "");
        navParamsMap.put(getString(R.string.offset), String.valueOf(offset));

        // Entries are written as a flat JSON-like object string
        ArrayList<String> dataArrList = new ArrayList<>();
        // Each entry becomes a quoted "key":"value" pair. The values here are not escaped, unlike
        // the refinement values below.
        for (Map.Entry<String, String> sortedMap : navParamsMap.entrySet()) {
            dataArrList.add("\"" + sortedMap.getKey() + "\":\"" + sortedMap.getValue() + "\"");
        }

        // The list's toString gives something like ["a":"10", "b":""]. Swapping the brackets for
        // braces and dropping the space after each comma turns it into {"a":"10","b":""}.
        String navParams = dataArrList.toString()
                .replace("[", "{")
                .replace("]", "}")
                .replaceAll("\", ", "\",")
                .replaceAll(Pattern.quote("}") + ", ", "},");

        // This local TreeMap hides the field of the same name, so the field is read through
        // this.refinementsMap. Sorted keys keep the refinements string in a fixed order.
        TreeMap<String, String> refinementsMap = new TreeMap<>();
        if (this.refinementsMap != null) {
            // When the user has checked an item in the Brand filter group, the brand argument from
            // the fragment is not added. This keeps the filter panel's checked brands from being
            // overridden by the brand argument.
            hasBrandFilter = false;
            // In each filter group, the checked items' reference names are joined with "|". A
            // group with nothing checked adds no entry.
            for (String keyString : this.refinementsMap.keySet()) {
                ArrayList<FilterItem> keyValue = this.refinementsMap.get(keyString);
                StringBuilder stringBuffer = new StringBuilder();
                // For example, a Brand group with A checked, B unchecked and C checked gives
                // "A|C".
                for (int i = 0; i < keyValue.size(); i++) {
                    if (keyValue.get(i).getChecked()) {
                        if (!stringBuffer.toString().isEmpty()) {
                            stringBuffer.append("|");
                        }
                        stringBuffer.append(keyValue.get(i).getReferenceName());
                    }
                }
                if (!stringBuffer.toString().isEmpty()) {
                    // The request key is the type of the group's first item, not the group name.
                    // The group name is only used to spot the Brand group.
                    refinementsMap.put(keyValue.get(0).getType(), stringBuffer.toString());
                    if (keyString.equals("Brand")) {
                        hasBrandFilter = true;
                    }
                }
            }
        } else {
            hasBrandFilter = false;
        }

        // With no checked Brand filter, the brand key is always sent, and its value is "" when the
        // fragment got no brand argument.
        if (!hasBrandFilter) {
            refinementsMap.put(getString(R.string.brand_small), brand);
        }

        // An empty selectedCategory leaves out the part key altogether, so no category restriction
        // is sent.
        if (!selectedCategory.isEmpty()) {
            refinementsMap.put(getString(R.string.part), selectedCategory);
        }
        if (topCategory != null) {
            // This rewrites the field itself, so later requests also send "Wheels" as the
            // top-level category.
            if (topCategory.equalsIgnoreCase("Wheels & Tires")) {
                topCategory = "Wheels";
            }
            refinementsMap.put(getString(R.string.wpn_tl_name), topCategory);
        }
        if (midCategory != null) {
            refinementsMap.put(getString(R.string.wpn_cat_name), midCategory);
        }
        if (subCategory != null) {
            refinementsMap.put(getString(R.string.wpn_scat_name), subCategory);
        }

        ArrayList<String> refinementArrList = new ArrayList<>();
        for (Map.Entry<String, String> sortedMap : refinementsMap.entrySet()) {
            // Values pass through AppUtils.escapeJson before they are quoted, because filter names
            // and categories come from server data and user arguments.
            refinementArrList.add("\"" + sortedMap.getKey() + "\":\"" + AppUtils.escapeJson(sortedMap.getValue()) + "\"");
        }

        // The pairs are joined with commas inside braces, giving a string such as
        // {"brand":"A|C","part":"Brakes"}.
        String refinements = "{" + TextUtils.join(",", refinementArrList) + "}";

        // The custom-fit checkbox belongs to the activity layout and is sent as "1" when checked
        // and "0" otherwise.
        String isCustomFit = directCheckBox.isChecked() ? "1" : "0";

        TreeMap<String, String> searchMap;

        searchMap = new TreeMap<>();
        // The catalog source and the site value are fixed for every search request.
        searchMap.put(getString(R.string.catalog_source), "Endeca");
        searchMap.put(getString(R.string.customfit), isCustomFit);
        searchMap.put(getString(R.string.email), "");
        searchMap.put(getString(R.string.engine_small), garageResponseBean.getEngineName());
        searchMap.put(getString(R.string.make_small), garageResponseBean.getMakeName());
        searchMap.put(getString(R.string.model_small), garageResponseBean.getModelName());
        searchMap.put(getString(R.string.navParams), navParams);
        searchMap.put(getString(R.string.refinements), refinements);
        // The keyword is trimmed, and a missing keyword is sent as "".
        searchMap.put(getString(R.string.searchKeyword), searchKeyword != null ? searchKeyword.trim() : "");
        searchMap.put(getString(R.string.site), "store.mobile.example");
        searchMap.put(getString(R.string.sort), sortOrder);
        searchMap.put(getString(R.string.sub_model_small), garageResponseBean.getSubmodelName());
        searchMap.put(getString(R.string.year_small), garageResponseBean.getYearName());

        // The request is asynchronous. Its results are read by the handlers for request code 1011,
        // which take the search_data and search_records extras.
        searchPresenter.search(searchMap);
    }

    private void trackSearchResults(ArrayList<SearchResponseBean> searchResponseBeanArrayList, String pageName) {
        // Builds the product list for analytics as "sku:listPrice:brand," per result, so two
        // results give "S1:9.99:A,S2:5.00:B," with the trailing comma kept.
        String pageType = getResources().getString(R.string.OMNITURE_SEARCHRESULT);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < searchResponseBeanArrayList.size(); i++) {
            list.append(searchResponseBeanArrayList.get(i).getSku()).append(":").append(searchResponseBeanArrayList.get(i).getListPrice()).append(":").append(searchResponseBeanArrayList.get(i).getBrand()).append(",");
        }
        // The list rank sent is the total record count, not a position, and the sort type is
        // always "Relevance" whatever sortOrder holds.
        String listRank = "" + totalRecords;
        String sortType = "Relevance";
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackSearchDetails(getActivity(), pageName, pageType, "Product Listings Page", "Search", pageName, listRank, sortType, list.toString(), VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
    }

    // Sends the default vehicle to the customer's account
    private void syncVehicleToAccount() {
        // Customer id is read again from preferences, because the user may have logged in since
        // the last read.
        loadUserIdentifiers();
        // Nothing is sent while the in-memory vehicle list is empty, or when the default vehicle
        // has no server vehicle id.
        if (vehicles != null && vehicles.size() > 0) {
            GarageResponseBean garageResponseBean = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
            if (garageResponseBean == null || garageResponseBean.getVehicleId() == null || garageResponseBean.getVehicleId().isEmpty()) {
                return;
            }
            TreeMap<String, String> vehicleMap = new TreeMap<>();
            vehicleMap.put("customerId", customerId);
            vehicleMap.put(getResources().getString(R.string.engine_small), garageResponseBean.getEngineName());
            // The vehicle is always sent as the primary one, since it is the local default.
            vehicleMap.put("isPrimary", "1");
            vehicleMap.put(getResources().getString(R.string.make_small), garageResponseBean.getMakeName());
            vehicleMap.put(getResources().getString(R.string.model_small), garageResponseBean.getModelName());
            String sub_modal = garageResponseBean.getSubmodelName();
            // Removes every apostrophe and then puts one back where the first one was. For
            // example, "O'Brien's" has its first apostrophe at index 1, is stripped to "OBriens",
            // and becomes "O'Briens".
            if (sub_modal.contains("'")) {
                int i = sub_modal.indexOf("'");
                String sbString = sub_modal.replace("'", "");
                sub_modal = sbString.substring(0, i) + "'" + sbString.substring(i);
            }
            vehicleMap.put(getResources().getString(R.string.sub_model_small), sub_modal);
            vehicleMap.put("vehicleId", garageResponseBean.getVehicleId());
            vehicleMap.put(getResources().getString(R.string.year_small), garageResponseBean.getYearName());
            accountPresenter.updateMyAccountVehicle(vehicleMap);
        }
    }

    /**
     * Reads the database default vehicle on each call, so the answer follows changes made by the
     * vehicle click handlers.
     */
    private boolean hasSelectedVehicle() {
        return getSelectedVehicle() != null;
    }

    private GarageResponseBean getSelectedVehicle() {
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
    }


    /**
     * Orders each filter group in place before the filter adapter shows it: Brand by reference
     * name, Price by its dollar amount with special entries at the ends, and every other group by
     * FilterItem's natural ordering.
     */
    private void sortRefinements() {
        //Price Sorting
        ArrayList<FilterItem> priceArrList;
        if (refinementsMap.containsKey("Brand")) {
            Collections.sort(refinementsMap.get("Brand"), new ReferenceNameComparator(this));
        }
        if (refinementsMap.containsKey("Price")) {
            priceArrList = refinementsMap.get("Price");
            ArrayList<FilterItem> priceTempArrList = new ArrayList<>();
            FilterItem dollarValue = null;
            FilterItem priceLowToHigh = null;

            for (int i = 0; i < priceArrList.size(); i++) {
                AppLog.logError("Price range:", priceArrList.get(i).getReferenceName());
                // Each price name is sorted by its first character after trimming: "L" marks the
                // entry kept first, "M" the entry kept last, and "$" a dollar range that is sorted
                // by amount. A name that is empty after trimming would make substring throw.
                String firstChar = priceArrList.get(i).getReferenceName().trim().substring(0, 1);
                if (firstChar.equalsIgnoreCase("L")) {
                    dollarValue = priceArrList.get(i);
                } else if (firstChar.equalsIgnoreCase("M")) {
                    priceLowToHigh = priceArrList.get(i);
                } else if (firstChar.equalsIgnoreCase("$")) {
                    priceTempArrList.add(priceArrList.get(i));
                }
            }
            for (int i = 0; i < priceTempArrList.size(); i++) {
                // The first whitespace-separated token, without its leading "$", is parsed as the
                // sort key. For example, "$25 - $50" gives the token "$25" and a sort order of 25.
                priceTempArrList.get(i).setSortOrder(Integer.parseInt(new StringTokenizer(priceTempArrList.get(i).getReferenceName()).nextToken().substring(1)));

            }
            Collections.sort(priceTempArrList, new SortOrderComparator(this));

            // The group's list is rebuilt in place as the "L" entry, then the dollar ranges in
            // ascending order, then the "M" entry. Entries starting with any other character are
            // not added back, and only the last "L" and last "M" seen are kept.
            priceArrList.clear();
            if (dollarValue != null) {
                priceArrList.add(0, dollarValue);
            }
            priceArrList.addAll(priceTempArrList);
            if (priceLowToHigh != null) {
                priceArrList.add(priceLowToHigh);
            }
            AppLog.logError("priceArrList:", "" + priceArrList.toString());
            refinementsMap.put("Price", priceArrList);
        }

        // Groups other than Price and Brand rely on FilterItem implementing Comparable.
        for (String key : this.refinementsMap.keySet()) {
            if (!key.equalsIgnoreCase("Price") && !key.equalsIgnoreCase("Brand")) {
                Collections.sort(this.refinementsMap.get(key));
            }
        }
    }

    private void loadUserIdentifiers() {
        // Both values come from app preferences; either can be null when nothing is stored.
        savedNavItem = AppPreferences.getInstance().getOrderId();
        customerId = AppPreferences.getInstance().getCustomerId();
    }

    private void trackRefinementSort() {
        // Sends a page-tracking event for a sort change, tagged with the current default vehicle.
        String refinementSort = getResources().getString(R.string.OMNITURE_REFINEMENT_SORT);
        String pageType = getResources().getString(R.string.OMNITURE_REFINEMENT_PAGE);
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), refinementSort, refinementSort, pageType, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
    }

    final void savePreviousOffset() {
        // Keeps a copy of the paging position in previousOffset; nothing else here reads it.
        previousOffset = offset;
    }

    final void resetOffset() {
        // Restarts paging, so the next 1011 response replaces the list instead of appending to it.
        offset = 0;
        isLoadingMore = false;
    }

    @Override
    public final void onLoadMore() {
        // The adapter's load-more callback is ignored while the fragment is not visible, so no
        // page is requested for a hidden screen.
        if (isVisible()) {
            // Moves to the next page of 10 and flags the request as load-more, so the response is
            // appended. emptyLayout is shown while a request is pending and hidden by the response
            // handler.
            offset += 10;
            isLoadingMore = true;
            emptyLayout.setVisibility(View.VISIBLE);
            loadResults(offset, sortOrder, selectedCategory);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Dispatches by the id of the clicked view, since the vehicle, refine-type and category
        // adapters all report to this one listener.
        switch (view.getId()) {
            case R.id.refineCheckBox:
                // Clears every entry and marks only the clicked one, making the refine list
                // single-select. Only selectedCategory is recorded here; this case sends no
                // request.
                for (PageEntry pageEntry : refinements) {
                    pageEntry.setSelected(false);
                }
                refinements.get(position).setSelected(true);
                categoryAdapter.notifyDataSetChanged();
                selectedCategory = refinements.get(position).getName();

                break;


            case R.id.cross_image:
                // Deletes a vehicle from the recent list. When the user has a customer id and the
                // vehicle has a server id, it is also deleted from the account before it is
                // deleted locally.
                if (vehicles != null) {
                    loadUserIdentifiers();
                    if (customerId != null && !customerId.isEmpty()) {
                        GarageResponseBean garageResponseBean = vehicles.get(position);
                        loadUserIdentifiers();
                        if (garageResponseBean.getVehicleId() != null && garageResponseBean.getVehicleId().length() != 0 && !garageResponseBean.getVehicleId().equalsIgnoreCase("")) {
                            String vehicleId = garageResponseBean.getVehicleId();
                            TreeMap<String, String> vehicleMap = new TreeMap<>();
                            vehicleMap.put("customerId", customerId);
                            vehicleMap.put("vehicleId", vehicleId);
                            accountPresenter.deleteMyAccountVehicle(vehicleMap);
                        }
                    }
                    // The local database row and the in-memory list entry are removed at the same
                    // position, so they stay aligned.
                    VehicleDatabaseHelper.getInstance(getActivity()).deleteVehicle(vehicles.get(position));
                    vehicles.remove(position);
                    // With no vehicles left, the header goes back to its prompt text and the "your
                    // vehicle" label is hidden.
                    if (vehicles.isEmpty()) {
                        yourVehicleLabel.setVisibility(View.GONE);
                        vehicleName.setText("SHOP BY VEHICLE");
                    }
                    // Position 0 is the default vehicle. After removing it, the next vehicle moves
                    // to index 0 and becomes the new default, but only while the database still
                    // has vehicles.
                    if (position == 0) {
                        GarageResponseBean garageResponseBean;
                        if (VehicleDatabaseHelper.getInstance(getActivity()).countVehicles() > 0) {
                            garageResponseBean = vehicles.get(position);
                            garageResponseBean.setDefaultVehicle("1");
                            VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(garageResponseBean);
                            vehicleName.setText(String.format("%s %s %s %s %s", garageResponseBean.getYearName(), garageResponseBean.getMakeName(), garageResponseBean.getModelName(), garageResponseBean.getSubmodelName(), garageResponseBean.getEngineName()));
                        }
                        // The results depend on the default vehicle, so a visible screen resets
                        // paging, hides the old results and the category strip, and searches
                        // again.
                        if (isVisible()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            searchRecycler.setVisibility(View.GONE);
                            totalResults.setVisibility(View.GONE);
                            if (categoryLayout.getVisibility() == View.VISIBLE) {
                                categoryLayout.setVisibility(View.GONE);
                            }
                            offset = 0;
                            isLoadingMore = false;
                            loadResults(offset, sortOrder, selectedCategory);
                        }
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    if (isVisible()) {
                        Snackbar.make(nestedScrollView, R.string.vehicle_deleted, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }

                    // Sends whichever vehicle is now the default to the account.
                    loadUserIdentifiers();
                    if (customerId != null && !customerId.isEmpty()) {
                        syncVehicleToAccount();
                    }
                }
                break;

            case R.id.vehicle_name:
                // Demotes the current default first, so only the clicked vehicle is marked as
                // default afterwards.
                if (VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle() != null) {
                    GarageResponseBean garageResponseBean = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
                    if (garageResponseBean != null) {
                        garageResponseBean.setDefaultVehicle("0");
                    }
                    VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(garageResponseBean);

                }
                // Marks the clicked vehicle as default, then moves it to index 0, keeping the rule
                // that the list's first entry is the default.
                GarageResponseBean garageResponseBean = vehicles.get(position);
                garageResponseBean.setDefaultVehicle("1");
                VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(garageResponseBean);

                vehicles.remove(position);
                vehicles.add(0, garageResponseBean);
                vehicleAdapter.notifyDataSetChanged();
                vehicleName.setText(String.format("%s %s %s %s %s", garageResponseBean.getYearName(), garageResponseBean.getMakeName(), garageResponseBean.getModelName(), garageResponseBean.getSubmodelName(), garageResponseBean.getEngineName()));
                // Collapses the open vehicle dropdown and resets its arrow icon.
                if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                    vehicleListLayout.setVisibility(View.GONE);
                    selectorArrow.setImageResource(R.drawable.ic_arrow_collapse);
                }
                // Clicking position 0 picks the vehicle that is already the default, so the search
                // only reloads for a different vehicle.
                if (position != 0) {
                    if (isVisible()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        searchRecycler.setVisibility(View.GONE);
                        totalResults.setVisibility(View.GONE);
                        if (categoryLayout.getVisibility() == View.VISIBLE) {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        offset = 0;
                        isLoadingMore = false;
                        loadResults(offset, sortOrder, selectedCategory);
                    }
                }
                loadUserIdentifiers();
                if (customerId != null && !customerId.isEmpty()) {
                    syncVehicleToAccount();
                }
                break;

            case R.id.category_list_item:
                // Picking a category in the horizontal strip starts a fresh first-page search
                // restricted to that category.
                selectedCategory = refinements.get(position).getName();
                // As in the refine list, earlier selections are cleared here, so only one entry
                // stays marked as selected.
                for (PageEntry pageEntry : refinements) {
                    pageEntry.setSelected(false);
                }
                refinements.get(position).setSelected(true);
                totalResults.setVisibility(View.GONE);
                if (isVisible()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.GONE);
                    if (categoryLayout.getVisibility() == View.VISIBLE) {
                        categoryLayout.setVisibility(View.GONE);
                    }
                    offset = 0;
                    isLoadingMore = false;
                    loadResults(offset, sortOrder, selectedCategory);
                    // The category refinement is tracked only when the search was sent, that is,
                    // while the fragment is visible.
                    String refinementCategory = getResources().getString(R.string.OMNITURE_REFINEMENT_CATAGORY);
                    String pageType = getResources().getString(R.string.OMNITURE_REFINEMENT_PAGE);
                    AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), refinementCategory, refinementCategory, pageType, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
                }
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final void onConnectionError(RequestState requestState) {
        // Handles completed requests by request code: 1010 carries refinements and 1011 carries a
        // page of search results. Both are ignored while the fragment is not visible.
        switch (requestState.getCode()) {
            case 1010:
                if (isVisible()) {
                    // The flag extra tells which shape the refinement data has. MULTIPLE means a
                    // list of category PageEntry items; anything else means a map of filter
                    // groups.
                    String category_flag = requestState.getExtras().getSerializable("get_refinements_category_flag").equals("MULTIPLE") ? "MULTIPLE" : "SINGLE";
                    if (category_flag.equals("MULTIPLE")) {
                        if (refinements != null && !refinements.isEmpty()) {
                            refinements.clear();
                        }
                        // The old category list is cleared and then replaced by the new one;
                        // refinementsMap is left unchanged in this branch.
                        refinements = (ArrayList<PageEntry>) requestState.getExtras().getSerializable("get_refinements_data");
                    } else {
                        refinementsMap = (HashMap<String, ArrayList<FilterItem>>) requestState.getExtras().getSerializable("get_refinements_data");
                    }
                    // When there are categories, they fill the horizontal strip above the results
                    // and the fragment listens for taps on them.
                    if (refinements != null && !refinements.isEmpty()) {

                        /*
                         Getting the category list
                         */
                        FragmentActivity fragmentActivity = getActivity();
                        refinementAdapter = new CategoryAdapter(refinements);
                        categoryHorizontalList.setAdapter(refinementAdapter);
                        refinementAdapter.setListener(this);
                        categoryLayout.setVisibility(View.VISIBLE);


                    } else {
                        categoryLayout.setVisibility(View.GONE);
                    }
                    // When filter groups exist, the horizontal category strip is hidden and the
                    // categories are shown in the filter panel's refine list instead.
                    if (refinementsMap != null && !refinementsMap.isEmpty()) {
                        if (categoryLayout.getVisibility() == View.VISIBLE) {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        // Groups are sorted before the adapter is built, because the adapter is
                        // given the same lists.
                        sortRefinements();
                        ArrayList<String> refinementsList = new ArrayList<>();
                        // The panel shows groups in the HashMap's key order, which is not sorted;
                        // only the items inside each group are ordered.
                        refinementsList.addAll(refinementsMap.keySet());

                        /*
                         Getting the filter list
                         */

                        FragmentActivity filterActivity = getActivity();
                        filterAdapter = new FilterAdapter(refinementsMap, refinementsList);
                        filterRecycler.setAdapter(filterAdapter);

                        if (refinements != null && !refinements.isEmpty()) {

                            /*
                             Setting the category in the refinement list
                             */
                            FragmentActivity categoryActivity = getActivity();
                            categoryAdapter = new RefineTypeAdapter(refinements);
                            categoryAdapter.setListener(this);
                            categoryRecycler.setAdapter(categoryAdapter);
                        }
                        String refinementFilter = getResources().getString(R.string.OMNITURE_REFINEMENT_FILTER);
                        String pageType = getResources().getString(R.string.OMNITURE_REFINEMENT_PAGE);
                        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), refinementFilter, refinementFilter, pageType, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());

                    } else {
                        ((BaseActivity) getActivity()).lockDrawer();
                    }
                }
                break;

            case 1011:
                if (isVisible()) {
                    // The total comes from the response and drives the "Showing x of y" text and
                    // the displayedCount cap.
                    totalRecords = requestState.getExtras().getInt("search_records");
                    filterLayout.setVisibility(View.VISIBLE);
                    // A first-page response builds a new layout manager, list and adapter. A
                    // load-more response only appends the new page to the existing list.
                    if (!isLoadingMore) {
                        if (searchResults != null) {
                            searchResults.clear();
                        }
                        searchLayoutManager = new LinearLayoutManager(getActivity());
                        searchRecycler.setLayoutManager(searchLayoutManager);
                        // For example, with totalRecords of 4, displayedCount starts at 10 and is
                        // capped to 4 below, giving "Showing 4 of 4".
                        displayedCount = 10;
                        searchResults = (ArrayList<SearchResponseBean>) requestState.getExtras().getSerializable("search_data");
                        searchAdapter = new SearchResultsAdapter(searchRecycler, nestedScrollView, getActivity(), searchResults, getString(R.string.list_layout), totalRecords);
                        searchAdapter.setLoadMoreListener(this);
                        searchAdapter.setProductClickListener(this);
                        searchRecycler.setAdapter(searchAdapter);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        // Adds the size of the appended page. With 23 records the counts go 10, 20
                        // and then 23 after a last page of 3.
                        displayedCount += ((List) requestState.getExtras().getSerializable("search_data")).size();
                        searchResults.addAll((List) requestState.getExtras().getSerializable("search_data"));
                    }
                    // Keeps the shown count from going past the total, such as on a first page
                    // when there are fewer than 10 matches.
                    if (displayedCount > totalRecords) {
                        displayedCount = totalRecords;
                    }
                    // The title in the summary line is whatever the search title view shows: the
                    // keyword, the brand or the subcategory.
                    totalResults.setText(String.format("Showing %d of %d results for %s", displayedCount, totalRecords, searchTitle.getText()));
                    totalResults.setVisibility(View.VISIBLE);
                    searchAdapter.notifyDataSetChanged();


                    // Refinements are requested only while refinementsMap is null, so once per
                    // search until the no-results path in onServiceError clears them again.
                    if (refinementsMap == null) {
                        // Load Refinements
                        GarageResponseBean garageResponseBean = selectedVehicle;
                        if (garageResponseBean == null) {
                            if (!hasSelectedVehicle()) {
                                garageResponseBean = new GarageResponseBean();
                            } else {
                                garageResponseBean = getSelectedVehicle();
                            }
                        }
                        // Unlike loadResults, the brand key is added here only when it is
                        // non-empty, and checked filters are never sent, so the returned groups
                        // cover the whole search.
                        TreeMap<String, String> refinementsMap = new TreeMap<>();
                        if (brand != null && !brand.isEmpty()) {
                            refinementsMap.put(getString(R.string.brand_small), brand);
                        }
                        if (selectedCategory != null && !selectedCategory.isEmpty()) {
                            refinementsMap.put(getString(R.string.part), selectedCategory);
                        }
                        if (topCategory != null) {
                            if (topCategory.equalsIgnoreCase("Wheels & Tires")) {
                                topCategory = "Wheels";
                            }
                            refinementsMap.put(getString(R.string.wpn_tl_name), topCategory);
                        }
                        if (midCategory != null) {
                            refinementsMap.put(getString(R.string.wpn_cat_name), midCategory);
                        }
                        if (subCategory != null) {
                            refinementsMap.put(getString(R.string.wpn_scat_name), subCategory);
                        }

                        ArrayList<String> refinementArrList = new ArrayList<>();
                        for (Map.Entry<String, String> sortedMap : refinementsMap.entrySet()) {
                            refinementArrList.add("\"" + sortedMap.getKey() + "\":\"" + AppUtils.escapeJson(sortedMap.getValue()) + "\"");
                        }

                        String refinements = "{" + TextUtils.join(",", refinementArrList) + "}";

                        String isCustomFit = directCheckBox.isChecked() ? "1" : "0";


                        TreeMap<String, String> searchMap;

                        // This map leaves out the sort, navParams and email keys that loadResults
                        // sends, so paging and ordering do not change the refinements.
                        searchMap = new TreeMap<>();
                        searchMap.put(getString(R.string.catalog_source), "Endeca");
                        searchMap.put(getString(R.string.customfit), isCustomFit);
                        searchMap.put(getString(R.string.engine_small), garageResponseBean.getEngineName());
                        searchMap.put(getString(R.string.make_small), garageResponseBean.getMakeName());
                        searchMap.put(getString(R.string.model_small), garageResponseBean.getModelName());
                        searchMap.put(getString(R.string.refinements), refinements);
                        searchMap.put(getString(R.string.searchKeyword), searchKeyword != null ? searchKeyword.trim() : "");
                        searchMap.put(getString(R.string.site), "store.mobile.example");
                        searchMap.put(getString(R.string.sub_model_small), garageResponseBean.getSubmodelName());
                        searchMap.put(getString(R.string.year_small), garageResponseBean.getYearName());

                        searchPresenter.getRefinements(searchMap);
                    }

                    // Once results are in, the pending view is hidden and the list is shown, on
                    // both first and later pages.
                    emptyLayout.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.VISIBLE);
                    // Track Search Results
                    trackSearchResults(searchResults, pageTitle);
                }
                break;
        }
    }

    @Override
    public final void onProductClick(View view, int position) {
        // Only a tap on a row's main layout opens the product detail, passing the row's product
        // id.
        switch (view.getId()) {
            case R.id.mainLayout:
                if (searchResults != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_NAME", TAG);
                    bundle.putString("Product Id", searchResults.get(position).getProductId());
                    ProductDetailFragment fragment = new ProductDetailFragment();
                    fragment.setArguments(bundle);
                    // The fragment is shown through the navigator with true as the second
                    // argument.
                    FragmentNavigator.create((BaseActivity) getActivity()).showFragment(fragment, true);
                }
                break;
        }
    }

    @Override
    public final void onServiceError(RequestState requestState) {
        // Error handling by request code, then by the state's error code. Each branch acts only
        // while the fragment is visible.
        switch (requestState.getCode()) {
            case 1011:
                switch (requestState.getErrorCode()) {
                    case 4:
                        if (isVisible()) {
                            // For error code 4, the search_data extra holds a response code string
                            // instead of a result list.
                            String responseString = (String) requestState.getExtras().getSerializable("search_data");
                            if (responseString != null) {
                                // This response code means the search found nothing. If filters
                                // were applied, they are cleared and an unfiltered search is sent;
                                // in both cases a dialog says that no results were found.
                                if (responseString.equalsIgnoreCase("SUCC6000")) {
                                    Boolean exitFragment = false;
                                    if (refinementsMap != null && !refinementsMap.isEmpty()) {
                                        for (String key : refinementsMap.keySet()) {
                                            ArrayList<FilterItem> keyValue = refinementsMap.get(key);
                                            for (int i = 0; i < keyValue.size(); i++) {
                                                // Unchecks every item in every group, so the filter
                                                // panel shows no active filters.
                                                refinementsMap.get(key).get(i).setChecked(false);
                                            }
                                        }
                                        filterAdapter.notifyDataSetChanged();
                                        totalResults.setVisibility(View.GONE);
                                        // Nulling both refinement fields makes the next 1011
                                        // response request refinements again for the unfiltered
                                        // search.
                                        refinementsMap = null;
                                        refinements = null;
                                        selectedCategory = "";
                                        offset = 0;
                                        isLoadingMore = false;
                                        loadResults(offset, sortOrder, selectedCategory);
                                        Toast.makeText(getActivity(), "All filters are cleared", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The flag is true only when there were no filters to
                                        // clear, and it is passed to the dialog's button listener.
                                        // The results and filter bar are hidden because nothing is
                                        // left to show.
                                        exitFragment = true;
                                        emptyLayout.setVisibility(View.GONE);
                                        filterLayout.setVisibility(View.GONE);
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("No Search results found");
                                    builder.setPositiveButton("Ok", new DismissClickListener(this, exitFragment));
                                    AlertDialog alert = builder.create();
                                    alert.setCancelable(false);
                                    alert.show();
                                } else {
                                    // Other response codes are turned into a message by
                                    // AppUtils.getErrorMessageFromCode.
                                    ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(responseString));
                                }
                            }
                        }
                        break;
                    // Error codes 2, 3 and -1 each show a fixed message from string resources:
                    // network error, connection timeout and a common network error.
                    case 2:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                        }
                        break;
                    case 3:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.connection_timeout));
                        }
                        break;
                    case -1:
                        if (isVisible()) {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.common_network_error));
                        }
                        break;
                }
                break;
            case 1010:
                // A refinement request that comes back with the same no-data response code just
                // shows the result list. Any other code shows its mapped error message.
                if (requestState.getErrorCode() == 4) {
                    if (isVisible()) {
                        String responseString = (String) requestState.getExtras().getSerializable("get_refinements_data");
                        if (responseString != null) {
                            if (responseString.equalsIgnoreCase("SUCC6000")) {
                                emptyLayout.setVisibility(View.GONE);
                                searchRecycler.setVisibility(View.VISIBLE);
                            } else {
                                ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(responseString));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK, and a default vehicle now in the database, refreshes
        // the screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (hasSelectedVehicle()) {
                    if (isVisible()) {
                        GarageResponseBean garageResponseBean = getSelectedVehicle();
                        vehicleName.setText(String.format("%s %s %s %s %s", garageResponseBean.getYearName(), garageResponseBean.getMakeName(), garageResponseBean.getModelName(), garageResponseBean.getSubmodelName(), garageResponseBean.getEngineName()));
                        // The recent vehicle list is reloaded from the database, and a new adapter
                        // is made only when the list is not empty.
                        vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
                        if (!vehicles.isEmpty()) {
                            yourVehicleLabel.setVisibility(View.VISIBLE);
                            FragmentActivity fragmentActivity = getActivity();
                            vehicleAdapter = new VehicleAdapter(vehicles);
                            vehicleRecycler.setAdapter(vehicleAdapter);
                            vehicleAdapter.setItemClickListener(this);
                        }
                        // Collapses the vehicle dropdown if it is open.
                        if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                            vehicleListLayout.setVisibility(View.GONE);
                            selectorArrow.setImageResource(R.drawable.arrowdown);
                        }

                        Snackbar.make(nestedScrollView, R.string.vehicle_added, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        // A new vehicle changes the search, so the pending view is shown and
                        // paging starts again from offset 0.
                        emptyLayout.setVisibility(View.VISIBLE);
                        searchRecycler.setVisibility(View.GONE);
                        totalResults.setVisibility(View.GONE);
                        if (categoryLayout.getVisibility() == View.VISIBLE) {
                            categoryLayout.setVisibility(View.GONE);
                        }
                        offset = 0;
                        isLoadingMore = false;
                        loadResults(offset, sortOrder, selectedCategory);
                        // Asks the activity to rebuild its options menu after the vehicle change.
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Some views, such as the checkbox, the scroll view and the filter panel, live in the
        // activity layout rather than the fragment layout, so they are looked up through
        // getActivity.
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        searchTitle = (TextView) view.findViewById(R.id.search_title);
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // Hides the activity's search bar and the product detail bottom bar while this screen is
        // shown.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_home).setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_categories).setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_brand).setChecked(false);
        bottomProgress = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        filterLayout = (RelativeLayout) view.findViewById(R.id.filterLayout);
        vehicleListLayout = (LinearLayout) view.findViewById(R.id.vehicleListLayout);
        vehicleName = (TextView) view.findViewById(R.id.vehicleName);
        selectorArrow = (ImageView) view.findViewById(R.id.selector);
        totalResults = (TextView) view.findViewById(R.id.total_reviews);

        yourVehicleLabel = (TextView) view.findViewById(R.id.yourVehicle);
        browseParts = (TextView) view.findViewById(R.id.browse_parts);
        browseParts.setOnClickListener(clickListener);
        totalResults.setVisibility(View.GONE);
        vehicleLayout = (RelativeLayout) view.findViewById(R.id.vehicleLayout);
        TextView addNewText = (TextView) view.findViewById(R.id.addNewText);
        TextView freeShipping = (TextView) view.findViewById(R.id.free_shipping_text);
        // Shipping text comes from the stored app config, with a fallback when none is saved.
        freeShipping.setText(AppPreferences.getInstance().loadAppConfig("FREE_SHIPPING", "Free Shipping on orders over $50 + 5% Back in Partsco Rewards").getFreeShipping());

        directCheckBox = (CheckBox) getActivity().findViewById(R.id.directCheckBox);
        // The custom-fit checkbox is unchecked each time the view is created, so the first search
        // is sent with customfit "0".
        directCheckBox.setChecked(false);

        addNewText.setOnClickListener(clickListener);
        selectorArrow.setOnClickListener(clickListener);
        vehicleRecycler = (RecyclerView) view.findViewById(R.id.vehicleRecycler);
        // Builds the vehicle adapter only when there are recent vehicles. Otherwise vehicleAdapter
        // stays null until a vehicle is added through onActivityResult.
        vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
        if (!vehicles.isEmpty()) {
            FragmentActivity fragmentActivity = getActivity();
            vehicleAdapter = new VehicleAdapter(vehicles);
            vehicleRecycler.setAdapter(vehicleAdapter);
            vehicleAdapter.setItemClickListener(this);
        }
        // Getting vehicle if added
        if (hasSelectedVehicle()) {
            // The header shows the default vehicle as year, make, model, submodel and engine, or a
            // prompt when there is no default.
            GarageResponseBean garageResponseBean = getSelectedVehicle();
            if (garageResponseBean != null) {
                yourVehicleLabel.setVisibility(View.VISIBLE);
                vehicleName.setText(String.format("%s %s %s %s %s", garageResponseBean.getYearName(), garageResponseBean.getMakeName(), garageResponseBean.getModelName(), garageResponseBean.getSubmodelName(), garageResponseBean.getEngineName()));
            }
        } else {
            vehicleName.setText("SHOP BY VEHICLE");
            yourVehicleLabel.setVisibility(View.GONE);
        }
        bottomProgress1 = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view1);
        nestedScrollView = (NestedScrollView) getActivity().findViewById(R.id.nestedScrollView);
        searchRecycler = (RecyclerView) view.findViewById(R.id.searchRecyclerView);
        searchLayoutManager = new LinearLayoutManager(getActivity());
        searchRecycler.setLayoutManager(searchLayoutManager);
        listLayoutName = getString(R.string.list_layout);

        FragmentActivity searchActivity = getActivity();
        // All three presenters get this fragment as their callback, so their results arrive in
        // onConnectionError or onServiceError.
        searchPresenter = new SearchApi(searchActivity, this);

        FragmentActivity accountActivity = getActivity();
        accountPresenter = new MyAccountApi(accountActivity, this);
        FragmentActivity vehicleActivity = getActivity();
        vehicleHelper = new CatalogLoader(vehicleActivity, this);
        // The order of these entries must match the positions handled in onItemSelected: 0 for
        // best match, 1 for ascending, 2 for descending.
        List<String> sortArrayList = new ArrayList<>();
        sortArrayList.add(getString(R.string.best_match));
        sortArrayList.add(getString(R.string.low_to_high));
        sortArrayList.add(getString(R.string.high_to_low));

        Spinner sortSpinner = (Spinner) view.findViewById(R.id.sort_spinner);

        FragmentActivity sortActivity = getActivity();
        ArrayAdapter<String> sortDataAdapter = new ArrayAdapter<>(sortActivity, android.R.layout.simple_list_item_1, sortArrayList);
        sortDataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        sortSpinner.setAdapter(sortDataAdapter);
        // Setting the listener makes the spinner call onItemSelected once on its own for position
        // 0; spinnerChangeCount skips that call.
        sortSpinner.setOnItemSelectedListener(this);

        // Visible until the first 1011 response arrives.
        emptyLayout.setVisibility(View.VISIBLE);


        selectedPart = "";

        categoryHorizontalList = (RecyclerView) view.findViewById(R.id.categoryHorizontalRecycler);
        categoryLayout = (LinearLayout) view.findViewById(R.id.categoryLayout);

        // The filter and category panels, with their clear and done buttons, are found in the
        // activity layout.
        filterRecycler = (RecyclerView) getActivity().findViewById(R.id.filterRecycler);
        categoryRecycler = (RecyclerView) getActivity().findViewById(R.id.categoryRecycler);

        TextView clearBtn = (TextView) getActivity().findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(clickListener);

        TextView doneBtn = (TextView) getActivity().findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(clickListener);

        Button filterButton = (Button) view.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(clickListener);

        mainCategoryFilterLayout = (RelativeLayout) getActivity().findViewById(R.id.mainCategoryFilterLayout);
        categoryListLayout = (LinearLayout) getActivity().findViewById(R.id.categoryListLayout);
        selectorImage = (ImageView) getActivity().findViewById(R.id.selectorImage);
        selectorImage.setOnClickListener(clickListener);

        // Each argument is optional. The keyword, brand and subcategory branches each set the
        // title, and a later branch overwrites an earlier one.
        if (getArguments() != null) {

            if (getArguments().get(getString(R.string.useSelectedVehicle)) != null) {
                selectedVehicle = (GarageResponseBean) getArguments().get(getString(R.string.useSelectedVehicle));
            }
            // For example, arguments with both a keyword and a subcategory end up titled with the
            // subcategory, because its branch runs last.
            if (getArguments().get("SEARCH_KEYWORD") != null) {
                searchKeyword = getArguments().getString("SEARCH_KEYWORD");
                assert actionBar != null;
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setLogo(R.drawable.apw);
                searchTitle.setText(searchKeyword);
                pageTitle = searchKeyword;
            }
            if (getArguments().get("SELECTED_PART_KEY") != null) {
                selectedPart = getArguments().getString("SELECTED_PART_KEY");
            }
            // The brand is stored in the field that loadResults sends under the brand key.
            if (getArguments().get(getString(R.string.brand_key)) != null) {
                brand = (getArguments().getString(getString(R.string.brand_key)));
                assert actionBar != null;
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setLogo(R.drawable.apw);
                searchTitle.setText(brand);
                pageTitle = brand;
            }
            // The three category levels are sent as separate refinement keys; the top level is the
            // one that is rewritten for "Wheels & Tires".
            if (getArguments().get(getString(R.string.cat0)) != null) {
                topCategory = getArguments().getString(getString(R.string.cat0));
            }
            if (getArguments().get(getString(R.string.cat1)) != null) {
                midCategory = getArguments().getString(getString(R.string.cat1));
            }
            if (getArguments().get(getString(R.string.cat2)) != null) {
                subCategory = getArguments().getString(getString(R.string.cat2));
                assert actionBar != null;
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setLogo(R.drawable.apw);
                searchTitle.setText(subCategory);
                pageTitle = subCategory;
            }
        }
        // State is reset and the first search sent only after views, presenters and arguments are
        // all set, because loadResults reads directCheckBox, searchPresenter, the category fields
        // and the vehicle.
        sortOrder = "";
        selectedCategory = "";
        offset = 0;
        isLoadingMore = false;
        loadResults(offset, sortOrder, selectedCategory);
        // Asks the activity to rebuild its options menu once the screen is set up.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of sortArrayList in onCreateView. Each change resets paging
        // and searches again.
        switch (position) {
            case 0:
                // The first position-0 call is the spinner's own initial selection and is skipped,
                // because onCreateView has already sent that search. Later returns to best match
                // do reload.
                spinnerChangeCount += 1;
                if (spinnerChangeCount > 1) {
                    sortOrder = "";
                    emptyLayout.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.GONE);
                    totalResults.setVisibility(View.GONE);
                    offset = 0;
                    isLoadingMore = false;
                    loadResults(offset, sortOrder, selectedCategory);
                }
                trackRefinementSort();
                break;

            case 1:
                // Ascending sort is sent as "asc" and descending as "desc"; both always reload
                // from the first page.
                sortOrder = "asc";
                emptyLayout.setVisibility(View.VISIBLE);
                searchRecycler.setVisibility(View.GONE);
                totalResults.setVisibility(View.GONE);
                offset = 0;
                isLoadingMore = false;
                loadResults(offset, sortOrder, selectedCategory);
                trackRefinementSort();
                break;

            case 2:
                sortOrder = "desc";
                emptyLayout.setVisibility(View.VISIBLE);
                searchRecycler.setVisibility(View.GONE);
                totalResults.setVisibility(View.GONE);
                offset = 0;
                isLoadingMore = false;
                loadResults(offset, sortOrder, selectedCategory);
                trackRefinementSort();
                break;
        }
    }

    /**
     * Clearing the spinner selection leaves the sort order and results unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the order id and customer id from preferences for the cart badge.
        loadUserIdentifiers();
        // An order id saved in preferences refreshes the activity's cart badge. Without one, the
        // cart badge is reset to 0.
        if (savedNavItem != null) {
            ((BaseActivity) getActivity()).updateCartBadge(savedNavItem);
        } else {
            ((BaseActivity) getActivity()).updateCartBadge(0);
        }
        // The root view must be focusable and hold focus for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }
}
