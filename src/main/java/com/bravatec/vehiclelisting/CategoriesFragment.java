/*
 * Builds the categories screen. onCreateView sets up the host activity's toolbar and drawer, shows
 * recent vehicles from VehicleDatabaseHelper in a RecyclerView, labels the default vehicle and
 * asks HomeDataLoader for the level-0 categories. Results come back through the ApiCallback
 * methods: a code-1008 result in onConnectionError fills the grid and hides the progress bar, and
 * onServiceError hides it and may show an error dialog. Taps on vehicle rows come back through
 * onItemClick, which changes the stored default or deletes a vehicle, keeps the vehicles list in
 * step with storage and, for a customer with a non-empty id, sends the default vehicle to
 * MyAccountApi. CategoryItemClickListener and ToggleSelectorClickListener read the package-visible
 * fields categories, vehicleListLayout and selectorArrow, which are set before their clicks can
 * fire.
 */
package com.bravatec.vehiclelisting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.bravatec.adapter.ItemClickListener;
import com.bravatec.adapter.VehicleAdapter;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.home.adapter.CategoryGridAdapter;
import com.bravatec.home.model.CategoryLevel0Bean;
import com.bravatec.home.remote.HomeDataLoader;
import com.bravatec.home.view.CustomGridView;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Shows the top-level category grid plus a recent-vehicle selector, and receives category results
 * through ApiCallback with code 1008.
 */
public class CategoriesFragment extends Fragment implements
        ItemClickListener, ApiCallback {
    /**
     * The simple class name, which AddVehicleClickListener sends as the INTENT_NAME extra.
     */
    static final String TAG = CategoriesFragment.class.getSimpleName();
    /**
     * Null until a code-1008 result arrives. CategoryItemClickListener indexes it by grid
     * position.
     */
    ArrayList<CategoryLevel0Bean> categories;
    LinearLayout vehicleListLayout;
    ImageView selectorArrow;
    private GridView categoryGrid = null;
    private CircleProgressBar progressBar;
    private HomeDataLoader categoriesPresenter;
    /**
     * Mirrors the recent vehicles in storage. It is replaced in onCreateView and after an add, and
     * after a selection the default sits at index 0.
     */
    private ArrayList<GarageResponseBean>
            vehicles = new ArrayList<>();

    private TextView vehicleNameText;

    private GarageResponseBean selectedVehicle = null;
    /**
     * Null until loadCustomerId runs, which happens right before each possible account update.
     */
    private String customerId;

    private VehicleAdapter vehicleAdapter;
    private RecyclerView vehicleRecycler;

    /**
     * Built with this fragment as its callback, like categoriesPresenter. Both callback methods
     * act only on code 1008, except that onServiceError always hides the progress bar.
     */
    private MyAccountApi accountPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_vlp_categories, container, false);
        // Assumes the host is a BaseActivity; any other activity throws ClassCastException here.
        final ActionBar actionBar = (((BaseActivity) getActivity()).getSupportActionBar());

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The host layout must contain searchLayout and pdpBottomLayout, or findViewById returns
        // null and setVisibility throws.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        // The same applies to the toolbar id: a null result throws on setTitleTextColor.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_categories).setChecked(true);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_brand).setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_home).setChecked(false);
        ((BaseActivity) getActivity()).lockDrawer();
        // Assertions are normally off on Android, so a null action bar throws NullPointerException
        // on the next line.
        assert actionBar != null;
        actionBar.setTitle("Categories");
        progressBar = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view1);

        // The view is cast to CustomGridView but kept through the GridView type, so only GridView
        // methods are used on it.
        categoryGrid = (CustomGridView) view.findViewById(R.id.category_grid);

        vehicleListLayout = (LinearLayout) view.findViewById(R.id.vehicleListLayout);
        selectorArrow = (ImageView) view.findViewById(R.id.selector);
        view.findViewById(R.id.addNewText).setOnClickListener(new AddVehicleClickListener(this));
        selectorArrow.setOnClickListener(new ToggleSelectorClickListener(this));
        vehicleRecycler = (RecyclerView) view.findViewById(R.id.vehicleRecycler);
        vehicleRecycler.stopNestedScroll();
        // The adapter is attached only when vehicles exist, and vehicleAdapter stays null
        // otherwise. Both click paths later call it without a check.
        vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
        // With no recent vehicles, no adapter is set, so the recycler shows nothing and can
        // deliver no item clicks.
        if (!vehicles.isEmpty()) {
            vehicleAdapter = new VehicleAdapter(vehicles);
            vehicleRecycler.setAdapter(vehicleAdapter);
            vehicleAdapter.setItemClickListener(this);
        }
        vehicleNameText = (TextView) view.findViewById(R.id.vehicleName);
        categoriesPresenter = new HomeDataLoader(getActivity(), this);
        accountPresenter = new MyAccountApi(getActivity(), this);
        // Shown before the request is sent. It is hidden only by a code-1008 success whose view
        // still exists, or by any onServiceError.
        progressBar.setVisibility(View.VISIBLE);
        // Storage is read twice, once here and once in getSelectedVehicle. The null check below
        // covers the second read.
        if (hasSelectedVehicle()) {
            final GarageResponseBean vehicle = getSelectedVehicle();
            if (vehicle != null) {
                // The five parts are joined by single spaces, for example 2015, Ford, Focus, SE,
                // 2.0L gives "2015 Ford Focus SE 2.0L". A null part is formatted as the text
                // "null".
                vehicleNameText.setText(String.format("%s %s %s %s %s", vehicle.getYearName(),
                        vehicle.getMakeName(), vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
            }
        } else {
            vehicleNameText.setText("Enter Vehicle Information");
        }
        // TreeMap keeps the keys sorted, which CategoryFetcher's signing depends on for a
        // repeatable params string.
        TreeMap<String, String> tree_map = new TreeMap<>();
        // The keys come from string resources, so renaming a resource changes the request without
        // changing this code.
        tree_map.put(getString(R.string.catalog_source), "ProductLookupDb");
        tree_map.put(getString(R.string.level), "0");
        tree_map.put(getString(R.string.op), "getCategories");
        tree_map.put(getString(R.string.site), "shop.mobile.example");
        // This runs on every onCreateView, so returning to the fragment fetches the categories
        // again.
        categoriesPresenter.loadCategories(tree_map);

        // Asks the host activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    private boolean hasSelectedVehicle() {
        return getSelectedVehicle() != null;
    }

    /**
     * Returns the stored default vehicle, or null when none is flagged.
     */
    private GarageResponseBean getSelectedVehicle() {
        return VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
    }

    /**
     * Overwrites customerId on each call, so every check sees the current preference value and not
     * one cached earlier.
     */
    private void loadCustomerId() {
        AppPreferences.getInstance();
        customerId = AppPreferences.getCustomerId();

    }

    /**
     * Pushes the default vehicle to the account as the primary vehicle. It does nothing without
     * recent vehicles or without a non-empty vehicleId.
     */
    private void requestCategoriesForVehicle() {
        // The list only gates the request. The vehicle sent is read again from storage as the
        // default, not taken from the list.
        if (vehicles != null && vehicles.size() > 0) {
            final GarageResponseBean vehicle =
                    VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
            if (vehicle != null && vehicle.getVehicleId() != null && !vehicle.getVehicleId().isEmpty()) {
                // The keys are the literals customerId, isPrimary and vehicleId plus four resource
                // strings. A TreeMap keeps them in sorted key order.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("customerId", customerId);
                params.put(getResources().getString(R.string.engine_small), vehicle.getEngineName());
                params.put("isPrimary", "1");
                params.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
                params.put(getResources().getString(R.string.model_small), vehicle.getModelName());
                String sub_model = vehicle.getSubmodelName();
                String separator = "'";
                // Removes the first apostrophe and puts it back at the same index. For example,
                // "O'Brien" becomes "OBrien", then "O" + "'" + "Brien" = "O'Brien", while any
                // later apostrophes are dropped.
                if (sub_model.contains(separator)) {
                    // The index is read before any removal. Because it marks the first apostrophe,
                    // every character before it is unchanged, so the index is still valid in the
                    // shortened string. getSubmodelName must not return null, or contains throws.
                    int mid_position = sub_model.indexOf(separator);
                    sub_model = sub_model.replace(separator, "");
                    String firstNamefinal = sub_model.substring(0, mid_position);
                    String lastNameFinal = sub_model.substring(mid_position);
                    sub_model = firstNamefinal + separator + lastNameFinal;

                }
                params.put(getResources().getString(R.string.sub_model_small), sub_model);
                params.put("vehicleId", vehicle.getVehicleId());
                params.put(getResources().getString(R.string.year_small), vehicle.getYearName());
                // The update is sent once, and its result comes back through this fragment's
                // callbacks.
                accountPresenter.updateMyAccountVehicle(params);
            }
        }

    }

    /**
     * @param view     clicked view
     * @param position position of the vehicle in the list
     */
    @Override
    public final void onItemClick(View view, int position) {
        // The id of the tapped child view picks the action: vehicle_name selects, cross_image
        // deletes, and any other id does nothing.
        final int id = view.getId();
        if (id == R.id.vehicle_name) {
            if (VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle() != null) {
                final GarageResponseBean defaultVehicle =
                        VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle();
                if (defaultVehicle != null) {
                    // The old default is cleared before the new one is set, so at most one stored
                    // vehicle has the flag "1".
                    defaultVehicle.setDefaultVehicle("0");
                }
                // Runs only when a default exists, so the old default is written back with flag
                // "0" before the new one is saved.
                VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(defaultVehicle);
            }
            // position must be within vehicles. For example, with [A, B, C], tapping C at 2 gives
            // [C, A, B], and C is stored with flag "1".
            final GarageResponseBean vehicle = vehicles.get(position);
            vehicle.setDefaultVehicle("1");
            VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(vehicle);
            // Moving the vehicle to index 0 keeps the default first, which the delete branch
            // relies on when position is 0.
            vehicles.remove(position);
            vehicles.add(0, vehicle);
            // Safe to call without a null check, because this listener is only registered on
            // vehicleAdapter after it is assigned.
            vehicleAdapter.notifyDataSetChanged();
            vehicleNameText.setText(String.format("%s %s %s %s %s", vehicle.getYearName(),
                    vehicle.getMakeName(), vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
            // Closing the list here sets the same arrow icon that ToggleSelectorClickListener uses
            // for the closed state.
            if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                vehicleListLayout.setVisibility(View.GONE);
                selectorArrow.setImageResource(R.drawable.arrowdown);
            }
            loadCustomerId();
            if (customerId != null && !customerId.isEmpty()) {
                requestCategoriesForVehicle();
            }
        } else if (id == R.id.cross_image) {
            if (vehicles != null) {
                // Storage and the list are changed with the same position, so the row deleted from
                // storage is the one removed from the list.
                VehicleDatabaseHelper.getInstance(getActivity()).deleteVehicle(vehicles.get(position));
                vehicles.remove(position);
                if (vehicles.isEmpty()) {
                    vehicleNameText.setText("Enter Vehicle Information");
                }

                // Deleting the first entry, the default, promotes the new first entry when any
                // vehicles remain in storage.
                if (position == 0 && VehicleDatabaseHelper.getInstance(getActivity()).countVehicles() > 0) {
                    // After the removal, index 0 holds the former second entry. For example,
                    // deleting A from [A, B, C] leaves [B, C], and B becomes the default. This
                    // needs vehicles to be non-empty whenever storage still counts vehicles, or
                    // get(0) throws.
                    final GarageResponseBean nextDefault = vehicles.get(position);
                    nextDefault.setDefaultVehicle("1");
                    VehicleDatabaseHelper.getInstance(getActivity()).updateVehicle(nextDefault);
                    vehicleNameText.setText(String.format("%s %s %s %s %s", nextDefault.getYearName(),
                            nextDefault.getMakeName(), nextDefault.getModelName(), nextDefault.getSubmodelName(), nextDefault.getEngineName()));
                }
                vehicleAdapter.notifyDataSetChanged();
                // The snackbar is shown only while the fragment is visible. The host layout must
                // contain nestedScrollView to anchor it.
                if (isVisible()) {
                    Snackbar snackBar = Snackbar
                            .make(getActivity().findViewById(R.id.nestedScrollView), R.string.vehicle_deleted, Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackBar.addCallback(new AddVehicleSnackbarCallback(this));
                    snackBar.show();
                }
                // The account is updated only for a signed-in customer, that is, one with a
                // non-empty customerId.
                loadCustomerId();
                if (customerId != null && !customerId.isEmpty()) {
                    requestCategoriesForVehicle();
                }
            }
        }
    }

    /**
     * @param state RequestState
     *              Shows the category grid once the categories are loaded
     */
    @Override
    public final void onConnectionError(RequestState state) {
        // Code 1008 marks category-load results; results with other codes are ignored here.
        final int code = state.getCode();
        if (code == 1008) {
            // An unchecked raw cast, so the extra must be an ArrayList of CategoryLevel0Bean, or a
            // later get will throw ClassCastException.
            categories = (ArrayList) state.getExtras().getSerializable("get_categories_data");
            // Results that arrive after the view is destroyed are dropped; the next onCreateView
            // requests them again.
            if (getView() != null && categories != null) {
                // A new adapter is built for each result, bound to the list just stored in
                // categories.
                CategoryGridAdapter mAdapter = new CategoryGridAdapter(getActivity(), categories);
                categoryGrid.setAdapter(mAdapter);
                progressBar.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // The listener reads categories at tap time, so it always uses the latest result.
                categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
            }
        }
    }

    /**
     * @param state RequestState
     *              Shows an error message for a failed request
     */
    @Override
    public final void onServiceError(RequestState state) {
        // Hidden for every failure, whatever its code, so the spinner never stays on after an
        // error.
        progressBar.setVisibility(View.GONE);
        final int code = state.getCode();
        if (code == 1008) {
            // Only error codes 4, 2 and 3 show a dialog. Any other code fails without a message.
            switch (state.getErrorCode()) {

                case 4:
                    // For code 4, the same extra key holds a String error code, which
                    // AppUtils.getErrorMessageFromCode maps to a message. A null value shows
                    // nothing.
                    String errorDesc = (String) state.getExtras().getSerializable("get_categories_data");
                    if (errorDesc != null) {
                        ErrorDialogHelper.getInstance().showError(state, getActivity(), AppUtils.getErrorMessageFromCode(errorDesc));
                    }
                    break;
                case 2:
                    ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.NETWORK_ERROR));
                    break;
                case 3:
                    ErrorDialogHelper.getInstance().showError(state, getActivity(), getString(R.string.connection_timeout));
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by AddVehicleClickListener; the vehicle list and
        // label are reloaded after a vehicle is added.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // vehicles now points to a new list, so a new adapter is built rather than notifying
            // the old one, which still holds the previous list.
            vehicles = VehicleDatabaseHelper.getInstance(getActivity()).getRecentVehicles();
            if (!vehicles.isEmpty()) {
                vehicleAdapter = new VehicleAdapter(vehicles);
                vehicleRecycler.setAdapter(vehicleAdapter);
                vehicleAdapter.setItemClickListener(this);
            }
            if (hasSelectedVehicle()) {
                final GarageResponseBean vehicle = getSelectedVehicle();
                if (vehicle != null) {
                    vehicleNameText.setText(String.format("%s %s %s %s %s", vehicle.getYearName(),
                            vehicle.getMakeName(), vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
                }
            } else {
                vehicleNameText.setText("Enter Vehicle Information");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is non-null here because onCreateView always returns the inflated view. Focus
        // must be taken before a key listener can receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Re-registered on every resume, because the view must hold focus to receive key events.
        getView().setOnKeyListener(new ListingBackKeyListener(this));
    }
}
