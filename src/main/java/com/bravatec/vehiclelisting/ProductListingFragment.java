/*
 * Shows the level-2 categories under a chosen category for the default vehicle, together with a
 * collapsible list of recently used vehicles. onCreateView reads the recent vehicles and the
 * default vehicle from VehicleDatabaseHelper, fills the header and, when a cat_id argument is
 * present, sends a getCategories request through CategoryFetcher. The category list comes back in
 * onConnectionError with code 1008 and fills the grid, and onServiceError shows an error dialog.
 * Deleting a vehicle from the list updates the database, may promote a new default and sends the
 * new primary vehicle to the account through MyAccountApi. The package-private fields are read by
 * this package's listener classes.
 */
package com.bravatec.vehiclelisting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.adapter.CategoryGridAdapter;
import com.bravatec.adapter.ItemClickListener;
import com.bravatec.adapter.VehicleAdapter;
import com.bravatec.categories.model.CategoryLevel2Bean;
import com.bravatec.categories.network.CategoryFetcher;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.TreeMap;

public class ProductListingFragment extends Fragment implements ItemClickListener, ApiCallback {

    /**
     * Simple class name, sent as INTENT_NAME by the add-vehicle and grid item listeners.
     */
    final static String TAG = ProductListingFragment.class.getSimpleName();
    /**
     * Level-1 category from the cat1 argument; it becomes the action bar title and is forwarded to
     * search results as cat1.
     */
    String category;
    /**
     * From the cat0 argument; only forwarded to search results.
     */
    String topCategory;
    /**
     * Package-private so SelectorToggleListener can show and hide it together with selectorArrow.
     */
    LinearLayout vehicleListLayout;
    ImageView selectorArrow;
    /**
     * Null until request code 1008 delivers the level-2 list.
     */
    ArrayList<CategoryLevel2Bean> categories;
    private GridView categoryGrid = null;
    private TextView vehicleNameText;
    /**
     * onItemClick positions index into this list. It is replaced by getRecentVehicles in
     * onCreateView and after the selector returns RESULT_OK.
     */
    private ArrayList<GarageResponseBean> vehicles = new ArrayList<>();
    private RecyclerView vehicleRecycler;
    /**
     * Created only when the recent list is non-empty, so it stays null for a user with no stored
     * vehicles.
     */
    private VehicleAdapter vehicleAdapter;
    private CircleProgressBar progressBar;
    private CategoryFetcher catalogRequest;
    private MyAccountApi accountRequest;
    private String customerId;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * comes from getArguments.
     */
    public ProductListingFragment() {

    }

    /**
     * Reports a subcategory page view whose name is the subcategory, a space and the
     * OMNITURE_SUBCATEGORY string, e.g. "Brakes" plus suffix S gives "Brakes S"; the current
     * default vehicle is attached.
     */
    void trackSubCategory(String subCategory) {
        String suffix = getResources().getString(R.string.OMNITURE_SUBCATEGORY);
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithCategory(getActivity(), subCategory + " " + suffix, getResources().getString(R.string.OMNITURE_SUBCATEGORY), suffix, "Browse", subCategory, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
    }

    /**
     * A vehicle counts as selected when the database reports a default vehicle.
     */
    private boolean hasSelectedVehicle() {
        return getSelectedVehicle() != null;
    }

    /**
     * Package-private so the grid item listener can read it; null when no default exists.
     */
    final GarageResponseBean getSelectedVehicle() {
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();


    }

    /**
     * Handles taps in the recent-vehicle list; the tapped view's id chooses the action and
     * position indexes vehicles.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.cross_image:
                if (vehicles != null) {
                    // The vehicle is removed from both the database and the in-memory list so
                    // later positions still line up.
                    VehicleDatabaseHelper.getInstance(getActivity()).deleteVehicle(vehicles.get(position));
                    vehicles.remove(position);
                    // After the last vehicle is removed the app returns to the root fragment, but
                    // the rest of this branch still runs.
                    if (vehicles.isEmpty()) {
                        FragmentNavigator.create((BaseActivity) getActivity()).popToRoot();
                    }
                    // When the entry at position 0 was deleted and the database still has
                    // vehicles, the new first entry becomes default. Its flag is set to "1", saved
                    // and shown in the header. E.g. deleting position 0 of [A, B, C] leaves [B, C]
                    // and makes B the default.
                    if (position == 0 && VehicleDatabaseHelper.getInstance(getActivity()).countVehicles() > 0) {
                        GarageResponseBean defaultvehicle = vehicles.get(position);
                        defaultvehicle.setDefaultVehicle("1");
                        VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(defaultvehicle);
                        vehicleNameText.setText(String.format("%s %s %s %s %s", defaultvehicle.getYearName(), defaultvehicle.getMakeName(), defaultvehicle.getModelName(), defaultvehicle.getSubmodelName(), defaultvehicle.getEngineName()));
                        FragmentNavigator.create((BaseActivity) getActivity()).popToRoot();
                    }
                    vehicleAdapter.notifyDataSetChanged();
                    if (isVisible()) {
                        Snackbar.make(getActivity().findViewById(R.id.nestedScrollView), R.string.vehicle_deleted, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                    AppPreferences.getInstance();
                    customerId = AppPreferences.getCustomerId();

                    // The account is updated only when a non-empty customer id is stored and
                    // vehicles remain. The vehicle sent is whatever the database now reports as
                    // default.
                    if (customerId != null && !customerId.isEmpty() && vehicles != null && vehicles.size() > 0) {
                        GarageResponseBean primaryVehicle = VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
                        // Skipped when the default vehicle has no vehicle id.
                        if (primaryVehicle != null && primaryVehicle.getVehicleId() != null && !primaryVehicle.getVehicleId().isEmpty()) {
                            TreeMap<String, String> myGarageRequest = new TreeMap<>();
                            myGarageRequest.put("customerId", customerId);
                            myGarageRequest.put(getResources().getString(R.string.engine_small), primaryVehicle.getEngineName());
                            myGarageRequest.put("isPrimary", "1");
                            myGarageRequest.put(getResources().getString(R.string.make_small), primaryVehicle.getMakeName());
                            myGarageRequest.put(getResources().getString(R.string.model_small), primaryVehicle.getModelName());
                            String smodel = primaryVehicle.getSubmodelName();
                            // keep a single apostrophe, placed where the first one was
                            if (smodel.contains("'")) {
                                int tick = smodel.indexOf("'");
                                smodel = smodel.replace("'", "");
                                // E.g. "O'Brien's": tick is 1, removing every apostrophe gives
                                // "OBriens", and re-inserting one at index 1 gives "O'Briens".
                                smodel = smodel.substring(0, tick) + "'" + smodel.substring(tick);
                            }
                            myGarageRequest.put(getResources().getString(R.string.sub_model_small), smodel);
                            myGarageRequest.put("vehicleId", primaryVehicle.getVehicleId());
                            myGarageRequest.put(getResources().getString(R.string.year_small), primaryVehicle.getYearName());
                            // The outcome reaches this fragment's ApiCallback methods, which
                            // process only request code 1008, apart from hiding the progress bar
                            // on a service error.
                            accountRequest.updateMyAccountVehicle(myGarageRequest);
                        }
                    }
                }
                break;
            // Tapping any vehicle but the first returns to the root fragment. In every case an
            // open list is collapsed and the arrow reset to point down.
            case R.id.vehicle_name:
                if (position != 0) {
                    FragmentNavigator.create((BaseActivity) getActivity()).popToRoot();
                }
                if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                    vehicleListLayout.setVisibility(View.GONE);
                    selectorArrow.setImageResource(R.drawable.arrowdown);
                }
        }
    }

    /**
     * Request code 1008 delivers the level-2 category list here, stored in the extras as a
     * serializable under get_categories_data; other codes are ignored.
     */
    @Override
    public void onConnectionError(RequestState requestState) {
        if (requestState.getCode() == 1008) {

            categories = (ArrayList<CategoryLevel2Bean>) requestState.getExtras().getSerializable("get_categories_data");
            // The grid is filled while the view exists; after the view is destroyed the fetched
            // list is stored but not shown.
            if (getView() != null && categories != null) {
                progressBar.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                final CategoryGridAdapter adapter = new CategoryGridAdapter(getActivity(), categories);
                categoryGrid.setAdapter(adapter);

                // The listener reads categories and the category names back from this fragment
                // when a cell is tapped.
                categoryGrid.setOnItemClickListener(new ProductListingItemClickListener(this));
            }
        }
    }

    /**
     * The progress bar is hidden for every failed request, but a dialog appears only for code
     * 1008. Error 4 maps the server message through AppUtils and shows nothing if that message is
     * null, 2 and 3 use the network and timeout strings, and other error codes show no dialog.
     */
    @Override
    public void onServiceError(RequestState requestState) {
        progressBar.setVisibility(View.GONE);
        if (requestState.getCode() == 1008) {
            switch (requestState.getErrorCode()) {
                case 4:
                    String responseMessage = (String) requestState.getExtras().getSerializable("get_categories_data");
                    if (responseMessage != null) {
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(responseMessage));
                    }
                    break;
                case 2:
                    ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                    break;
                case 3:
                    ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.connection_timeout));
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one ProductListingAddVehicleClickListener starts the vehicle
        // selector with.
        if (requestCode == 1) {
            // A cancelled selector leaves the list and header unchanged; on RESULT_OK the recent
            // vehicles are reloaded and a new adapter is attached.
            if (resultCode == Activity.RESULT_OK) {
                vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
                if (!vehicles.isEmpty()) {

                    vehicleAdapter = new VehicleAdapter(vehicles);
                    vehicleRecycler.setAdapter(vehicleAdapter);
                    vehicleAdapter.setItemClickListener(this);
                }
                // The header reads year, make, model, submodel and engine separated by single
                // spaces, or a placeholder when there is no default.
                if (hasSelectedVehicle()) {
                    GarageResponseBean defaultvehicle = getSelectedVehicle();
                    if (defaultvehicle != null) {
                        vehicleNameText.setText(String.format("%s %s %s %s %s", defaultvehicle.getYearName(), defaultvehicle.getMakeName(), defaultvehicle.getModelName(), defaultvehicle.getSubmodelName(), defaultvehicle.getEngineName()));
                    }
                } else {
                    vehicleNameText.setText("Enter Vehicle Information");
                }
            }
        }
    }

    /**
     * Besides inflating the layout, this changes shared activity state. It hides the search and
     * PDP bottom layouts, sets the toolbar title to white (-1 is the ARGB int for white) and locks
     * the drawer. The activity must be a BaseActivity.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_vlp_product_listing, viewGroup, false);
        ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayUseLogoEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitleTextColor(-1);
        ((BaseActivity) getActivity()).lockDrawer();
        progressBar = (CircleProgressBar) inflate.findViewById(R.id.bottom_progress_view1);
        categoryGrid = (GridView) inflate.findViewById(R.id.category_grid);
        vehicleListLayout = (LinearLayout) inflate.findViewById(R.id.vehicleListLayout);
        selectorArrow = (ImageView) inflate.findViewById(R.id.selector);
        ((TextView) inflate.findViewById(R.id.addNewText)).setOnClickListener(new ProductListingAddVehicleClickListener(this));
        selectorArrow.setOnClickListener(new SelectorToggleListener(this));
        vehicleRecycler = (RecyclerView) inflate.findViewById(R.id.vehicleRecycler);
        vehicleRecycler.stopNestedScroll();

        // Loaded before vehicleNameText is looked up, but the header is filled only after that
        // lookup, so this order must hold.
        vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
        if (!vehicles.isEmpty()) {
            vehicleAdapter = new VehicleAdapter(vehicles);
            vehicleRecycler.setAdapter(vehicleAdapter);
            vehicleAdapter.notifyDataSetChanged();
            vehicleAdapter.setItemClickListener(this);
        }
        vehicleNameText = (TextView) inflate.findViewById(R.id.vehicleName);
        // Both request objects take this fragment as callback and must exist before the category
        // fetch below.
        catalogRequest = new CategoryFetcher(getActivity(), this);
        accountRequest = new MyAccountApi(getActivity(), this);
        // Shown before the request; hidden when the categories arrive or a service error is
        // reported.
        progressBar.setVisibility(View.VISIBLE);
        if (!hasSelectedVehicle()) {
            vehicleNameText.setText("Enter Vehicle Information");
        } else {
            GarageResponseBean defaultvehicle = getSelectedVehicle();
            if (defaultvehicle != null) {
                vehicleNameText.setText(String.format("%s %s %s %s %s", defaultvehicle.getYearName(), defaultvehicle.getMakeName(), defaultvehicle.getModelName(), defaultvehicle.getSubmodelName(), defaultvehicle.getEngineName()));
            }
        }

        // cat1 sets the title, cat0 is stored for later navigation, and cat_id starts the category
        // request.
        if (getArguments() != null) {
            if (getArguments().getString(getString(R.string.cat1)) != null) {
                category = getArguments().getString(getString(R.string.cat1));


                assert supportActionBar != null;
                supportActionBar.setTitle(category);
            }

            if (getArguments().getString(getString(R.string.cat0)) != null) {
                topCategory = getArguments().getString(getString(R.string.cat0));

            }



            // Without a default vehicle, useSelectedVehicle is "0" and the vehicle fields come
            // from an empty GarageResponseBean. With one, it is "1" and the default's year, make,
            // model, submodel and engine are sent.
            if (getArguments().getString(getString(R.string.cat_id)) != null) {
                String cat_id = getArguments().getString(getString(R.string.cat_id));
                String useSelectedVehicle = "1";
                GarageResponseBean vehicle;
                if (!hasSelectedVehicle()) {
                    useSelectedVehicle = "0";
                    vehicle = new GarageResponseBean();
                } else {
                    vehicle = getSelectedVehicle();
                }
                // The parameters ask for level "2" categories with op getCategories from
                // ProductLookupDb, plus the site, cat_id and vehicle fields; TreeMap keeps them
                // sorted by key.
                TreeMap<String, String> categoryRequestParams = new TreeMap<>();
                categoryRequestParams.put(getString(R.string.cat_id), cat_id);
                categoryRequestParams.put(getString(R.string.catalog_source), "ProductLookupDb");
                categoryRequestParams.put(getString(R.string.engine_small), vehicle.getEngineName());
                categoryRequestParams.put(getString(R.string.level), "2");
                categoryRequestParams.put(getString(R.string.make_small), vehicle.getMakeName());
                categoryRequestParams.put(getString(R.string.model_small), vehicle.getModelName());
                categoryRequestParams.put(getString(R.string.op), "getCategories");
                categoryRequestParams.put(getString(R.string.site), "shop.mobile.example");
                categoryRequestParams.put(getString(R.string.sub_model_small), vehicle.getSubmodelName());
                categoryRequestParams.put(getString(R.string.useSelectedVehicle), useSelectedVehicle);
                categoryRequestParams.put(getString(R.string.year_small), vehicle.getYearName());
                // The list returns through onConnectionError with code 1008, and failures go to
                // onServiceError.
                catalogRequest.fetchLevel2Categories(categoryRequestParams);
            }
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view is made focusable and given focus so its key listener receives Back; a new
        // listener is set on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new ProductBackKeyListener(this));
    }

}
