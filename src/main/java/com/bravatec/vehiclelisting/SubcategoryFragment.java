/*
 * Shows the second-level categories of a top-level category in a grid, together with a collapsible
 * list of recent vehicles and a header naming the default vehicle. onCreateView inflates the
 * layout and loads vehicles from VehicleDatabaseHelper. When the arguments carry a tlc id, it also
 * builds a category request from the default vehicle and hands it to CategoryFetcher, which was
 * created with this fragment as its ApiCallback; onConnectionError fills the grid and
 * onServiceError shows error dialogs. Deleting a vehicle updates the database and may promote a
 * new default; for a signed-in customer it then sends the default vehicle to MyAccountApi. Adding
 * a vehicle goes through the selector activity, whose result rebuilds the list and header, and
 * SubcategoryItemClickListener reads the category list and name when a grid cell is tapped.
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
import com.bravatec.adapter.ImageGridAdapter;
import com.bravatec.adapter.ItemClickListener;
import com.bravatec.adapter.VehicleAdapter;
import com.bravatec.categories.model.CategoryLevel1Bean;
import com.bravatec.categories.network.CategoryFetcher;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.home.view.CustomGridView;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.TreeMap;

public class SubcategoryFragment extends Fragment implements ItemClickListener, ApiCallback {
    /**
     * Passed as the INTENT_NAME extra when the vehicle selector is opened.
     */
    static final String TAG = "l";
    /**
     * Filled from the extras in onConnectionError; SubcategoryItemClickListener indexes it by grid
     * position, so it must be the same list the grid adapter was built from.
     */
    ArrayList<CategoryLevel1Bean> categories;
    /**
     * Taken from the tlc name argument and forwarded as the parent category name when a
     * subcategory is opened.
     */
    String categoryName;
    LinearLayout vehicleListLayout;
    ImageView arrowImage;
    private CircleProgressBar progressBar;
    private CategoryFetcher categoryPresenter;
    private GridView categoryGrid = null;
    private String customerId;
    private MyAccountApi accountPresenter;
    private RecyclerView vehicleRecycler;
    private VehicleAdapter vehicleAdapter;
    /**
     * Recent vehicles from the database; the field is reassigned in onCreateView and after a
     * selection, and the vehicle adapter is built from it.
     */
    private ArrayList<GarageResponseBean> vehicles = new ArrayList<>();
    private TextView vehicleNameText;
    private final GarageResponseBean selectedVehicle = null;

    /**
     * Each call queries the database again, so it reflects deletions and selections made since the
     * last call.
     */
    private boolean hasSelectedVehicle() {
        return getSelectedVehicle() != null;
    }

    /**
     * The default vehicle as stored by VehicleDatabaseHelper, or null when there is none.
     */
    private GarageResponseBean getSelectedVehicle() {
        return VehicleDatabaseHelper
                .getInstance(getActivity())
                .getDefaultVehicle();
    }

    /**
     * Handles clicks in the vehicle list
     *
     * @param position int
     */
    @Override
    public final void onItemClick(View view, int position) {
        // Dispatches on the id of the clicked child view: the cross deletes a vehicle, the name
        // picks one, and any other id does nothing.
        switch (view.getId()) {

            case R.id.cross_image:
                // Deletion runs in a fixed order: database, in-memory list, navigation, default
                // promotion, adapter refresh, then the optional account sync.
                if (vehicles != null) {
                    VehicleDatabaseHelper
                            .getInstance(getActivity())
                            .deleteVehicle(vehicles.get(position));

                    vehicles.remove(position);
                    // With no vehicles left the top fragment is popped, and execution still
                    // continues through the steps below.
                    if (vehicles.isEmpty()) {
                        FragmentNavigator.create((BaseActivity) getActivity())
                                .popTopFragment();
                    }
                    // Deleting the first entry while vehicles remain in the database makes the new
                    // first entry the default. For a list [A, B, C], removing A at position 0
                    // leaves B at position 0; B is flagged "1", saved, and shown in the header.
                    if (position == 0 && VehicleDatabaseHelper
                                                 .getInstance(getActivity())
                                                 .countVehicles() > 0) {
                        GarageResponseBean newDefaultVehicle = vehicles.get(position);
                        newDefaultVehicle.setDefaultVehicle("1");
                        VehicleDatabaseHelper
                                .getInstance(getActivity())
                                .updateVehicle(newDefaultVehicle);
                        vehicleNameText.setText(String
                                .format("%s %s %s %s %s", newDefaultVehicle.getYearName(), newDefaultVehicle
                                        .getMakeName(), newDefaultVehicle.getModelName(), newDefaultVehicle.getSubmodelName(), newDefaultVehicle
                                        .getEngineName()));

                        // After a new default is promoted, the top fragment is popped as well.
                        FragmentNavigator.create((BaseActivity) getActivity())
                                .popTopFragment();
                    }
                    // Refreshes the rows after the removal from the list the adapter was built
                    // with.
                    vehicleAdapter.notifyDataSetChanged();

                    // The snackbar is anchored to the activity's nestedScrollView and is shown
                    // only while this fragment is visible.
                    if (isVisible()) {
                        Snackbar.make(getActivity()
                                           .findViewById(R.id.nestedScrollView), R.string.vehicle_deleted, Snackbar.LENGTH_LONG)
                                .setAction("Action", null)
                                .show();
                    }
                    // Read again on each delete, so a sign-in or sign-out since the view was
                    // created is picked up.
                    customerId = AppPreferences.getInstance()
                            .getCustomerId();
                    // The account is updated only for a signed-in customer with vehicles left and
                    // a default vehicle that has a non-empty vehicle id; otherwise the deletion
                    // stays local.
                    if (customerId != null && !customerId.isEmpty()) {
                        if (vehicles != null && vehicles.size() > 0) {
                            GarageResponseBean defaultVehicle = VehicleDatabaseHelper
                                    .getInstance(getActivity())
                                    .getDefaultVehicle();
                            if (defaultVehicle != null && defaultVehicle.getVehicleId() != null && !defaultVehicle
                                    .getVehicleId()
                                    .isEmpty()) {
                                // Request fields for MyAccountApi.updateMyAccountVehicle; in this
                                // map the default vehicle is always sent with isPrimary "1".
                                TreeMap<String, String> verq = new TreeMap<>();
                                verq.put("customerId", customerId);
                                verq.put(getResources().getString(R.string.engine_small), defaultVehicle
                                        .getEngineName());
                                verq.put("isPrimary", "1");
                                verq.put(getResources().getString(R.string.make_small), defaultVehicle
                                        .getMakeName());
                                verq.put(getResources().getString(R.string.model_small), defaultVehicle
                                        .getModelName());

                                // keeps only the first apostrophe of the sub model
                                String subModel = defaultVehicle.getSubmodelName();
                                if (subModel
                                        .contains("'")) {
                                    // Example: for "A'B'C" the first apostrophe is at index 1;
                                    // removing every apostrophe gives "ABC", and inserting one at
                                    // index 1 gives "A'BC".
                                    int indexOfChar = subModel
                                            .indexOf("'");
                                    subModel = subModel.replace("'", "");
                                    subModel = subModel
                                                       .substring(0, indexOfChar) +
                                               "'" +
                                               subModel
                                                       .substring(indexOfChar);
                                }

                                verq.put(getResources().getString(R.string.sub_model_small), subModel);
                                verq.put("vehicleId", defaultVehicle.getVehicleId());
                                verq.put(getResources().getString(R.string.year_small), defaultVehicle
                                        .getYearName());
                                // The fragment was passed to MyAccountApi in onCreateView as its
                                // callback.
                                accountPresenter.updateMyAccountVehicle(verq);
                            }
                        }
                    }
                }
                break;
            case R.id.vehicle_name:
                // Picking any vehicle other than the first pops the top fragment; picking the
                // first keeps the current screen.
                if (position != 0) {
                    FragmentNavigator
                            .create((BaseActivity) getActivity())
                            .popTopFragment();
                }
                // Collapses an open list and turns the arrow back down; a list that is already
                // hidden stays as it is.
                if (vehicleListLayout.getVisibility() == View.VISIBLE) {
                    vehicleListLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.arrowdown);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ConnectionError
     *
     * @param requestStateData RequestStateData
     */
    @Override
    public final void onConnectionError(RequestState requestStateData) {
        // Only request code 1008 is handled here; its extras carry the category list under the
        // get_categories_data key.
        if (requestStateData.getCode() == 1008) {
            categories = (ArrayList<CategoryLevel1Bean>) requestStateData.getExtras()
                    .getSerializable(
                            "get_categories_data"
                    );

            // The grid is filled while the view exists; a response after the view is destroyed
            // does nothing, and the next onCreateView requests the list again.
            if (getView() != null && categories != null) {
                progressBar.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // A new adapter is set for each reply, and the item listener reads the same
                // categories field this adapter was built from.
                final ImageGridAdapter adapter = new ImageGridAdapter(getActivity(), categories);
                categoryGrid.setAdapter(adapter);
                categoryGrid.setOnItemClickListener(new SubcategoryItemClickListener(this));
            }
        }
    }

    /**
     * ServiceError
     *
     * @param requestStateData RequestStateData
     */
    @Override
    public final void onServiceError(RequestState requestStateData) {
        // The spinner is hidden for every error, whatever its code.
        progressBar.setVisibility(View.GONE);
        if (requestStateData.getCode() == 1008) {
            // Error codes 2 and 3 show the NETWORK_ERROR and connection_timeout strings. Code 4
            // maps the string in the extras through AppUtils, and any other code shows nothing.
            switch (requestStateData.getErrorCode()) {

                case 2:
                    ErrorDialogHelper
                            .getInstance()
                            .showError(requestStateData, getActivity(), getString(R.string.NETWORK_ERROR));
                    return;
                case 3:
                    ErrorDialogHelper
                            .getInstance()
                            .showError(requestStateData, getActivity(), getString(R.string.connection_timeout));
                    return;
                case 4:
                    String errorString = (String) requestStateData.getExtras()
                            .getSerializable("get_categories_data");
                    // Without an error string in the extras, no dialog is shown.
                    if (errorString != null) {
                        ErrorDialogHelper
                                .getInstance()
                                .showError(requestStateData, getActivity(), AppUtils
                                        .getErrorMessageFromCode(errorString));
                    }
                    return;
                default:
                    return;

            }
        }
    }

    /**
     * On Activity Result
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the vehicle selector started by SubcategoryAddVehicleClickListener; on
        // success the list and header are rebuilt from the database.
        if (requestCode == 1) {
            // A cancelled selection, or any other result code, leaves the list and header
            // untouched.
            if(resultCode == Activity.RESULT_OK) {
                vehicles = VehicleDatabaseHelper
                        .getInstance(getActivity())
                        .getRecentVehicles();

                // When the database returns no recent vehicles, the recycler keeps whatever
                // adapter it already had.
                if (!vehicles.isEmpty()) {
                    vehicleAdapter = new VehicleAdapter(
                            vehicles
                    );
                    vehicleRecycler.setAdapter(vehicleAdapter);

                    vehicleAdapter.setItemClickListener(this);
                }
                // The header shows year, make, model, sub model and engine joined by spaces, e.g.
                // "2015 Make Model Base 2.0L", or a prompt when no default vehicle exists.
                if (hasSelectedVehicle()) {

                    GarageResponseBean selectedVehicle = getSelectedVehicle();
                    if (selectedVehicle != null) {
                        vehicleNameText.setText(String
                                .format("%s %s %s %s %s", selectedVehicle.getYearName(), selectedVehicle
                                        .getMakeName(), selectedVehicle.getModelName(), selectedVehicle.getSubmodelName(), selectedVehicle
                                        .getEngineName()));

                    }
                } else {
                    vehicleNameText.setText("Enter Vehicle Information");
                }
            }

        }
    }

    /**
     * On Create View
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view;
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_vlp_subcategories, container, false);

        // The cast requires the host activity to be a BaseActivity; any other activity throws a
        // ClassCastException here.
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // Hides the activity's search and bottom layouts while this screen is shown.
        getActivity()
                .findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity()
                .findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);

        Toolbar toolBar = (Toolbar) getActivity()
                .findViewById(R.id.toolbar);

        toolBar.setTitleTextColor(Color.WHITE);

        ((BaseActivity) getActivity()).lockDrawer();
        progressBar = (CircleProgressBar) view.findViewById(R.id.bottom_progress_view1);
        // The grid is made visible and given its adapter in onConnectionError.
        categoryGrid = (CustomGridView) view
                .findViewById(R.id.category_grid);

        vehicleListLayout = (LinearLayout) view.findViewById(R.id.vehicleListLayout);
        arrowImage = (ImageView) view.findViewById(R.id.selector);

        TextView addNewText = (TextView) view.findViewById(R.id.addNewText);
        // Opens the vehicle selector; its result is handled in onActivityResult under request code
        // 1.
        addNewText.setOnClickListener(new SubcategoryAddVehicleClickListener(this));

        arrowImage.setOnClickListener(new ExpandToggleListener(this));


        vehicleRecycler = (RecyclerView)view.findViewById(R.id.vehicleRecycler);

        vehicleRecycler.stopNestedScroll();

        // Vehicles are loaded straight from the database; when there are none, no adapter is
        // attached.
        vehicles = VehicleDatabaseHelper
                .getInstance(getActivity())
                .getRecentVehicles();

        if (!vehicles.isEmpty()) {
            vehicleAdapter = new VehicleAdapter(
                    vehicles
            );
            vehicleRecycler.setAdapter(vehicleAdapter);

            vehicleAdapter.setItemClickListener(this);
        }

        vehicleNameText = (TextView) view.findViewById(R.id.vehicleName);
        // Both presenters are created with this fragment as their ApiCallback.
        categoryPresenter = new CategoryFetcher(getActivity(), this);
        accountPresenter = new MyAccountApi(getActivity(), this);

        // Stays shown until onConnectionError fills the grid or onServiceError hides it.
        progressBar.setVisibility(View.VISIBLE);

        if (hasSelectedVehicle()) {

            GarageResponseBean selectedVehicle = getSelectedVehicle();
            if (selectedVehicle != null) {
                vehicleNameText.setText(String
                        .format("%s %s %s %s %s", selectedVehicle.getYearName(), selectedVehicle
                                .getMakeName(), selectedVehicle.getModelName(), selectedVehicle.getSubmodelName(), selectedVehicle
                                .getEngineName()));
            }
        } else {
            vehicleNameText.setText("Enter Vehicle Information");
        }

        // Without arguments or without a tlc id, no category request is sent and the progress bar
        // stays visible.
        if (getArguments() != null) {
            if (getArguments().getString(getString(R.string.tlc_name)) != null) {
                categoryName = getArguments().getString(getString(R.string.tlc_name));
                actionBar.setTitle(categoryName);
            }
            if (getArguments().getString(getString(R.string.tlc_id)) != null) {
                final String tlcId = getArguments().getString(getString(R.string.tlc_id));
                String useSelectedVehicle = "1";
                GarageResponseBean requestedVehicle = selectedVehicle;
                // With no default vehicle in the database, the request carries an empty
                // GarageResponseBean and useSelectedVehicle "0"; otherwise it carries the default
                // vehicle's fields and "1".
                if (requestedVehicle == null) {
                    if (!hasSelectedVehicle()) {
                        useSelectedVehicle = "0";
                        requestedVehicle = new GarageResponseBean();
                    } else {
                        requestedVehicle = getSelectedVehicle();
                        useSelectedVehicle = "1";
                    }
                }

                // A TreeMap keeps the request parameters sorted by key.
                final TreeMap<String, String> cvc = new TreeMap<>();
                cvc.put(getString(R.string.catalog_source), "ProductLookupDb");
                cvc.put(getString(R.string.engine_small), requestedVehicle.getEngineName());
                cvc.put(getString(R.string.level), "1");
                cvc.put(getString(R.string.make_small), requestedVehicle.getMakeName());
                cvc.put(getString(R.string.model_small), requestedVehicle.getModelName());
                cvc.put(getString(R.string.op), "getCategories");
                cvc.put(getString(R.string.site), "site.mobile.example");
                cvc.put(getString(R.string.sub_model_small), requestedVehicle.getSubmodelName());
                cvc.put(getString(R.string.tlc_id), tlcId);
                cvc.put(getString(R.string.useSelectedVehicle), useSelectedVehicle);
                cvc.put(getString(R.string.year_small), requestedVehicle.getYearName());

                categoryPresenter.fetchLevel1Categories(cvc);
            }
        }

        // Asks the activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events, so that
        // BackKeyListener sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // A new listener is set on each resume, replacing the previous one.
        getView().setOnKeyListener(new BackKeyListener(this));
    }
}
