/*
 * Screen that shows top brands in a grid and every brand in an indexed list. onCreateView adjusts
 * the host activity's action bar, drawer and menu, and shows the progress views. It then starts up
 * to three requests: refinements when a brand is passed in the arguments, top brands through
 * HomeDataLoader, and all brands through BrandsRepository. Results arrive through the ApiCallback
 * methods, which switch on the request code. Data goes to onConnectionError, which binds adapters,
 * and failures go to onServiceError, which shows an error dialog. onResume wires BackKeyListener.
 */
package com.bravatec.brands.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravatec.brands.adapter.AllBrandsAdapter;
import com.bravatec.brands.adapter.TopBrandsAdapter;
import com.bravatec.brands.BrandsRepository;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.home.model.NamedItem;
import com.bravatec.home.remote.HomeDataLoader;
import com.bravatec.home.view.CustomGridView;
import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BrandsFragment extends Fragment implements ApiCallback {

    private ArrayList<NamedItem> topBrands;
    private ArrayList<NamedItem> allBrands;
    private CircleProgressBar progressBar;
    private FrameLayout progressLayout;
    private RecyclerView allBrandsList;
    private CustomGridView topBrandsGrid;
    private TopBrandsAdapter topBrandsAdapter = null;
    private LinearLayout brandParentLayout;
    private LinearLayout topParentLayout;
    private BrandsRepository brandsRepository;
    private HomeDataLoader homeRepository;

    /**
     * onCreateView treats a null result as no stored default vehicle.
     */
    private GarageResponseBean getDefaultVehicle() {
        VehicleDatabaseHelper databaseHelper = VehicleDatabaseHelper.getInstance(getActivity());
        GarageResponseBean garagevehicle = databaseHelper.getDefaultVehicle();
        return garagevehicle;
    }

    /**
     * Receives successful results: 1009 reads top brands from get_top_brands_data, and 1047 reads
     * all brands from get_brands_data. Any other code, including 1010 set by BrandsRepository for
     * refinements, falls to default and does nothing.
     */
    @Override
    public void onConnectionError(RequestState state) {
        switch (state.getCode()) {
            case 1009:
                topBrands = (ArrayList<NamedItem>) state.
                        getExtras().getSerializable("get_top_brands_data");

                // A null list or a missing view leaves the progress views showing.
                if (getView() != null && topBrands != null) {
                    progressBar.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    topParentLayout.setVisibility(View.VISIBLE);
                    topBrandsAdapter = new TopBrandsAdapter(getActivity(), topBrands);
                    topBrandsGrid.setAdapter(topBrandsAdapter);
                }
                break;
            case 1047:
                allBrands = (ArrayList<NamedItem>) state.
                        getExtras().getSerializable("get_brands_data");
                if (allBrands != null) {
                    progressBar.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    brandParentLayout.setVisibility(View.VISIBLE);
                    // Sorting first keeps each group in case-insensitive name order, because the
                    // grouping loops below preserve list order.
                    Collections.sort(allBrands, new BrandNameComparator());

                    // Brand names grouped by first letter, digits and other characters under "#"
                    LinkedHashMap<String, ArrayList<String>> linkedHash = new LinkedHashMap<>();

                    // Every letter A to Z gets a key in order, even with an empty list, so the
                    // index starts with all 26 letters. Example: names 3M, acme, Audi and ~x give
                    // A = [acme, Audi], B to Z empty, and # = [3M, ~x].
                    for (char alphabet = 'A'; alphabet <= 'Z'; alphabet++) {
                        ArrayList<String> listOfBrands = new ArrayList<>();
                        for (NamedItem brandTitle : allBrands) {
                            if (!brandTitle.getName().isEmpty()
                                    && Character.toUpperCase(brandTitle.getName().charAt(0)) == alphabet) {
                                String brand = brandTitle.getName();
                                listOfBrands.add(brand);
                            }
                        }
                        linkedHash.put(String.valueOf(alphabet), listOfBrands);
                    }

                    // Names starting with a digit are collected in digit order 0 to 9, each pass
                    // keeping the sorted order, and each name matches only one digit.
                    ArrayList<String> listOfNumbers = new ArrayList<>();
                    for (int number = 0; number <= 9; number++) {
                        for (NamedItem brandTitle : allBrands) {
                            if (brandTitle.getName().startsWith(String.valueOf(number))) {
                                String brand = brandTitle.getName();
                                listOfNumbers.add(brand);
                            }
                        }
                    }
                    // Anything whose upper-cased first character is neither A to Z nor 0 to 9 is
                    // appended after the digit names. This includes empty names, which are mapped
                    // to a space, and accented letters such as É.
                    for (NamedItem brandTitle : allBrands) {
                        String brand = brandTitle.getName();
                        char first = brand.isEmpty() ? ' ' : Character.toUpperCase(brand.charAt(0));
                        if (!(first >= 'A' && first <= 'Z') && !(first >= '0' && first <= '9')) {
                            listOfNumbers.add(brand);
                        }
                    }
                    // # is put last, so the map's insertion order ends with it.
                    linkedHash.put("#", listOfNumbers);

                    // The index follows the map's insertion order: A to Z then #, 27 entries.
                    ArrayList<String> indexList = new ArrayList<>();
                    indexList.addAll(linkedHash.keySet());

                    AllBrandsAdapter adapter = new AllBrandsAdapter(getActivity(),
                            linkedHash, indexList);
                    allBrandsList.setAdapter(adapter);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every failure hides the progress views. A dialog is then chosen by request code and error
     * code: 2 is a network error, 3 a connection timeout, and 4 the server value from the extras.
     * A value containing SUCC is looked up as a code string; any other non-null value must be
     * numeric for Integer.parseInt. Code 1010 and error code 0 match no case, so only the progress
     * views change.
     */
    @Override
    public void onServiceError(RequestState state) {

        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);

        switch (state.getCode()) {
            case 1009:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state,
                                getActivity(),
                                getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state,
                                getActivity(),
                                getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String error = (String) state.getExtras().
                                getSerializable("get_top_brands_data");
                        if (error != null && error.contains("SUCC")) {
                            ErrorDialogHelper.getInstance().showError(state,
                                    getActivity(),
                                    AppUtils.getErrorMessageFromCode(error));
                        } else if (error != null) {
                            ErrorDialogHelper.getInstance().showError(state, getActivity(),
                                    AppUtils.getErrorMessage(Integer.parseInt(error)));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1047:
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state,
                                getActivity(),
                                getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state,
                                getActivity(),
                                getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String error = (String) state.getExtras().
                                getSerializable("get_brands_data");
                        if (error != null && error.contains("SUCC")) {
                            ErrorDialogHelper.getInstance().showError(state,
                                    getActivity(),
                                    AppUtils.getErrorMessageFromCode(error));
                        } else if (error != null) {
                            ErrorDialogHelper.getInstance().showError(state, getActivity(),
                                    AppUtils.getErrorMessage
                                            (Integer.parseInt(error)));
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }

    }

    /**
     * The views and both repositories are set up before any request is sent, so the result
     * callbacks find those fields assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_brands, container, false);

        // The host must be a BaseActivity; any other activity makes these casts throw
        // ClassCastException.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(
                    true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }

        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_brand)
                .setChecked(true);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_categories)
                .setChecked(false);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_home)
                .setChecked(false);
        ((BaseActivity) getActivity()).lockDrawer();

        progressLayout = rootView.findViewById(R.id.progressLayout);
        progressBar = rootView.findViewById(R.id.bottom_progress_view1);
        allBrandsList = rootView.findViewById(R.id.all_brands_list);
        topParentLayout = rootView.findViewById(R.id.topParentLayout);
        brandParentLayout = rootView.findViewById(R.id.brandParentLayout);
        topBrandsGrid = rootView.findViewById(R.id.top_brands_grid);
        brandsRepository = new BrandsRepository(getActivity(), this);
        homeRepository = new HomeDataLoader(getActivity(), this);
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        // A refinements request is made only when the arguments hold a brand under the brand_key
        // resource string.
        if (getArguments() != null) {
            if (getArguments().getString(getString(R.string.brand_key)) != null) {
                String brand = getArguments().getString(getString(R.string.brand_key));
                boolean vehicleExists = getDefaultVehicle() != null;
                GarageResponseBean vehicle;
                String strSelectedVehicle = null;
                if (vehicleExists) {
                    vehicle = getDefaultVehicle();
                } else {
                    // With no default vehicle, each vehicle field is set to an empty string for
                    // the map below.
                    vehicle = new GarageResponseBean();

                    vehicle.setYearName("");
                    vehicle.setMakeName("");
                    vehicle.setModelName("");
                    vehicle.setSubmodelName("");
                    vehicle.setEngineName("");
                }
                // The brand is escaped and wrapped as a one-key JSON object; for example, Acme
                // under key k gives {"k":"Acme"}. fetchRefinements leaves a value unquoted only
                // under the keys navParams and refinements.
                TreeMap<String, String> brandMap = new TreeMap<String, String>();
                brandMap.put(getString(R.string.brand_small), brand);
                List<String> mapAsString = new ArrayList<String>();
                for (Map.Entry<String, String> ty : brandMap.entrySet()) {
                    mapAsString.add("\"" + ty.getKey() + "\":\""
                            + AppUtils.escapeJson(ty.getValue()) + "\"");
                }
                strSelectedVehicle = "{" + TextUtils.join(",", mapAsString) + "}";

                // A TreeMap keeps the serialised request in sorted key order, whatever the put
                // order.
                TreeMap<String, String> map = new TreeMap<String, String>();
                map.put(getString(R.string.catalog_source), "Endeca");
                map.put(getString(R.string.engine_small), vehicle.getEngineName());
                map.put(getString(R.string.make_small), vehicle.getMakeName());
                map.put(getString(R.string.model_small), vehicle.getModelName());
                map.put(getString(R.string.refinements), strSelectedVehicle);
                map.put(getString(R.string.search_keyword), "");
                map.put(getString(R.string.site), "shop.mobile.example");
                map.put(getString(R.string.sub_model_small), vehicle.getSubmodelName());
                map.put(getString(R.string.year_small), vehicle.getYearName());
                brandsRepository.fetchRefinements(map);
            }
        }
        // Requested on every onCreateView, so returning to this fragment from the back stack
        // fetches again.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put(getString(R.string.catalog_source), "Endeca");
        map.put(getString(R.string.brandlimit), "20");
        map.put(getString(R.string.site), "shop.mobile.example");
        homeRepository.loadTopBrands(map);

        // BrandsRepository reports this request as code 1047 to onConnectionError or
        // onServiceError.
        TreeMap<String, String> brandsMap = new TreeMap<String, String>();
        brandsMap.put(getString(R.string.catalog_source), "Endeca");
        brandsMap.put(getString(R.string.site), "shop.mobile.example");
        brandsRepository.fetchBrands(brandsMap);

        // The vehicle passed for tracking is null when none is stored.
        AnalyticsTracker.getInstance(getActivity().getApplication()).
                trackPage(getActivity(), "Featured Brand Page", "Featured Brand Page",
                        "Featured Brand Page", VehicleDatabaseHelper
                                .getInstance(getActivity()).getDefaultVehicle());
        getActivity().invalidateOptionsMenu();
        return rootView;
    }

    /**
     * The root view must be focusable in touch mode and hold focus for its OnKeyListener to
     * receive Back, so this is redone on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }
}
