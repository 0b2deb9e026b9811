/*
 * Runs a five-step vehicle picker (year, make, model, sub model, engine): each choice sends a
 * catalog request for the next level, and the finished vehicle is saved to the local garage
 * database, or first to the customer's account when a customer id is stored. onClick highlights a
 * step and fetches its list. onConnectionError receives lists by request code and shows one at a
 * time, and row taps return through onItemSelected. After each response only one of the five lists
 * is non-empty, which tells onItemSelected which step a tap belongs to. Saving checks a
 * ten-vehicle limit and duplicates, then returns RESULT_OK and closes.
 */
package com.bravatec.garage.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.vehiclelisting.CategoriesFragment;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.adapter.OnVehicleSelectListener;
import com.bravatec.garage.adapter.VehicleListAdapter;
import com.bravatec.garage.catalog.CatalogLoader;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.productdetail.view.ProductDetailFragment;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * This class is responsible for showing list of vehicle details like year, make, model, sub model and engine based on user's choice.
 * List of vehicle models and sub models changes based on user selection
 * and only one selection from each one of the list will be allowed. User can add the selected vehicle to garage.
 */
public class VehicleSelectorActivity extends AppCompatActivity implements View.OnClickListener, ApiCallback, OnVehicleSelectListener {

    /**
     * Put into the result intent under INTENT_NAME so the caller can tell the result came from
     * this screen.
     */
    private static final String selfName = VehicleSelectorActivity.class.getSimpleName();
    private static final String homeActivityName = HomeFragment.class.getSimpleName();
    private static final String sourceActivityName = CategoriesFragment.class.getSimpleName();
    /**
     * These simple class names are compared, ignoring case, with the caller's INTENT_NAME extra in
     * addVehicleToGarage; every branch of that comparison currently sends the same result.
     */
    private static final String garageActivityName = GarageActivity.class.getSimpleName();
    private static final String searchActivityName = SearchResultFragment.class.getSimpleName();
    private static final String productDetailActivityName = ProductDetailFragment.class.getSimpleName();

    /**
     * The five name views show either the chosen value or the placeholder string for their step
     * (year, make, model, sub model, engine); the code tests for "nothing chosen" by comparing the
     * text with that placeholder, ignoring case, or by checking for blank text.
     */
    private TextView yearNameTextView;
    private TextView makeNameTextView;
    private TextView modelNameTextView;
    private TextView subModelNameTextView;
    private TextView engineNameTextView;
    /**
     * Numbered badge views for the five steps; an active border and the username text colour mark
     * the step the user is on, the inactive drawable and colour mark the rest.
     */
    private TextView yearOneTextView;
    private TextView makeTwoTextView;
    private TextView modelThreeTextView;
    private TextView subModelFourTextView;
    private TextView engineFiveTextView;
    /**
     * Clickable step rows; their view ids are the case labels in onClick, and their backgrounds
     * switch between active and inactive borders.
     */
    private LinearLayout yearLayout;
    private LinearLayout makeLayout;
    private LinearLayout modelLayout;
    private LinearLayout subModelLayout;
    private LinearLayout engineLayout;
    /**
     * One list view is reused for every step; it gets a new adapter each time a list response
     * arrives.
     */
    RecyclerView componentList;
    ProgressBar progressBar;
    VehicleListAdapter adapter;
    /**
     * Collects the chosen names as the user goes; this bean is what gets checked for duplicates
     * and inserted into the garage database.
     */
    private GarageResponseBean selectedVehicle;
    /**
     * Data behind the list view for each step. Each list response clears the other four, so at
     * most one is non-empty when a row is tapped, and onItemSelected relies on that to pick the
     * step.
     */
    private List<String> years;
    private List<String> makes;
    private List<String> models;
    private List<String> subModels;
    private List<String> engines;
    List<String> placeholders;
    /**
     * Null means the vehicle goes straight to the local garage; any other value sends it to the
     * customer's account first, and the local insert follows once the account call succeeds (code
     * 1038).
     */
    private String customerId = null;

    /**
     * Both services are built in onCreate with this activity as the callback, so their results
     * come back through onConnectionError and onServiceError.
     */
    private CatalogLoader vehicleService;
    private MyAccountApi accountService;

    /**
     * This method allows fetching year details from server based on the catalog source key value.
     */
    private void fetchYears() {
        // A TreeMap keeps the parameters ordered by the text of their key strings, so every
        // request lists them in the same order whatever the put order below.
        TreeMap<String, String> hashMap = new TreeMap<>();
        // These three entries (catalog source, pipe-delimited flag "1" and site) are sent with
        // every catalog request in this class; the later fetch methods add the chosen levels on
        // top.
        hashMap.put(getString(R.string.catalog_source), "Endeca");
        hashMap.put(getString(R.string.pipe_delimited), "1");
        hashMap.put(getString(R.string.site), "storefront.example");
        // The years come back asynchronously as request code 1003 in onConnectionError, or in
        // onServiceError on failure.
        vehicleService.requestYears(hashMap);
    }

    /**
     * This method displays alert message when number of vehicle in the garage reaches 10 or if the selected
     * vehicle is already present, else it will add the vehicle in the garage as default vehicle and finishes with a result.
     *
     * @param selectedVehicle - vehicle to add to the garage
     */
    private void addVehicleToGarage(GarageResponseBean selectedVehicle) {
        // Called directly when no customer id is stored, or after the account call succeeds in
        // case 1038; it is also the end point when sub model or engine lookups return no data.
        AppLog.logError("Vehicle Selector ###########", "addVehicle####");
        AppLog.logError("MY Garage Vehicle Count: ", "" + VehicleDatabaseHelper.getInstance(this).countVehicles());
        // Ten or more stored vehicles blocks the insert; the method returns before anything is
        // written and the screen stays open.
        if (VehicleDatabaseHelper.getInstance(this).countVehicles() >= 10) {
            AppUtils.showAlert(this, getString(R.string.max_10_vehicle));
            return;
        }

        // Any stored vehicle that the database helper matches against the chosen one counts as a
        // duplicate; nothing is changed and the screen stays open.
        if (VehicleDatabaseHelper.getInstance(this).findMatchingVehicles(selectedVehicle).size() != 0) {
            AppUtils.showAlert(this, getString(R.string.vehicle_present_garage));
            return;
        } else {
            // Only one vehicle is kept as default: an existing default is set to "0" and written
            // back before the new one is inserted with "1".
            if (VehicleDatabaseHelper.getInstance(this).getDefaultVehicle() != null) {
                GarageResponseBean garageDefaultVehicle = VehicleDatabaseHelper.getInstance(this).getDefaultVehicle();
                assert garageDefaultVehicle != null;
                AppLog.logError("DefaultVehicle:" + garageDefaultVehicle, "Value:" + garageDefaultVehicle.getDefaultVehicle());
                // The flag is a String, "1" for default and "0" otherwise, and is written back
                // through updateVehicle.
                garageDefaultVehicle.setDefaultVehicle("0");
                VehicleDatabaseHelper.getInstance(this).updateVehicle(garageDefaultVehicle);
                AppLog.logError("DefaultVehicle:" + garageDefaultVehicle, "Value:" + garageDefaultVehicle.getDefaultVehicle());
            }
            // The vehicle bean carries every name chosen so far. If sub model or engine was
            // skipped, those fields stay empty.
            selectedVehicle.setDefaultVehicle("1");
            // The insert happens only after both checks pass and the old default is demoted, so a
            // failed check leaves the database unchanged.
            VehicleDatabaseHelper.getInstance(this).insertVehicle(selectedVehicle);
        }
        AppLog.logError("Vehicle Selector ###########", "Before Intent####");
        // Every calling screen gets the same result and this screen is closed.
        if (getIntent() != null && getIntent().getStringExtra("INTENT_NAME") != null) {
            // The caller tag is compared ignoring case; when the extra is missing or matches none
            // of the known names, the last branches still send the same result.
            if (getIntent().getStringExtra("INTENT_NAME").equalsIgnoreCase(garageActivityName)) {
                // A fresh empty intent carries only the tag; the caller receives it in
                // onActivityResult with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("INTENT_NAME", selfName);
                // The flag is set on the result intent itself; setResult passes the intent back to
                // the caller as data.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setResult must come before finish so the result is delivered when the activity
                // closes.
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (getIntent().getStringExtra("INTENT_NAME").equalsIgnoreCase(searchActivityName)) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_NAME", selfName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (getIntent().getStringExtra("INTENT_NAME").equalsIgnoreCase(productDetailActivityName)) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_NAME", selfName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                this.finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("INTENT_NAME", selfName);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("INTENT_NAME", selfName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * This method allows fetching list of make details from server based on the selected year value.
     *
     * @param selectedYear - selected year value
     */
    private void fetchMakes(String selectedYear) {
        // Same three fixed parameters as fetchYears plus the chosen year; the response arrives as
        // code 1004.
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put(getString(R.string.catalog_source), "Endeca");
        hashMap.put(getString(R.string.pipe_delimited), "1");
        hashMap.put(getString(R.string.site), "storefront.example");
        // The year is read by the caller from yearNameTextView, which by this point holds a real
        // year and not the placeholder.
        hashMap.put(getString(R.string.year_small), selectedYear);
        // On success, onConnectionError case 1004 fills makes and clears the other lists.
        vehicleService.requestMakes(hashMap);
    }

    /**
     * This method allows fetching list of models details from server based on the selected make and year value.
     *
     * @param selectedYear - selected year value
     * @param selectedMake - selected make value
     */
    private void fetchModels(String selectedYear, String selectedMake) {
        // Adds make and year to the fixed parameters; the ordering of the TreeMap makes the put
        // order irrelevant.
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put(getString(R.string.catalog_source), "Endeca");
        hashMap.put(getString(R.string.make_small), selectedMake);
        hashMap.put(getString(R.string.pipe_delimited), "1");
        hashMap.put(getString(R.string.site), "storefront.example");
        hashMap.put(getString(R.string.year_small), selectedYear);
        // The response arrives as code 1005 and replaces the visible list with models.
        vehicleService.requestModels(hashMap);
    }

    /**
     * This method allows fetching list of sub models details from server based on the selected make, model and year value.
     *
     * @param selectedYear  - selected year value
     * @param selectedMake  - selected make value
     * @param selectedModel - selected model value
     */
    private void fetchSubModels(String selectedYear, String selectedMake, String selectedModel) {
        // Sends year, make and model; callers check first that none of them is blank or a
        // placeholder.
        TreeMap<String, String> hashMap = new TreeMap<>();
        hashMap.put(getString(R.string.catalog_source), "Endeca");
        hashMap.put(getString(R.string.make_small), selectedMake);
        hashMap.put(getString(R.string.model_small), selectedModel);
        hashMap.put(getString(R.string.pipe_delimited), "1");
        hashMap.put(getString(R.string.site), "storefront.example");
        hashMap.put(getString(R.string.year_small), selectedYear);
        // Code 1006 on success; on a service error, status SUCC6000 makes onServiceError save the
        // vehicle without a sub model.
        vehicleService.requestSubModels(hashMap);
    }

    /**
     * This method allows fetching list of engine details from server based on the selected make, model, sub model and year value.
     *
     * @param selectedYear     - selected year value
     * @param selectedMake     - selected make value
     * @param selectedModel    - selected model value
     * @param selectedSubModel - selected sub model value
     */
    private void fetchEngines(String selectedYear, String selectedMake, String selectedModel, String selectedSubModel) {
        // The most specific catalog request: all four earlier levels are sent so the engine list
        // matches the full selection.
        TreeMap<String, String> engineHash = new TreeMap<>();
        engineHash.put(getString(R.string.catalog_source), "Endeca");
        engineHash.put(getString(R.string.make_small), selectedMake);
        engineHash.put(getString(R.string.model_small), selectedModel);
        engineHash.put(getString(R.string.pipe_delimited), "1");
        engineHash.put(getString(R.string.site), "storefront.example");
        engineHash.put(getString(R.string.sub_model_small), selectedSubModel);
        engineHash.put(getString(R.string.year_small), selectedYear);
        // Code 1007 on success; SUCC6000 in onServiceError saves the vehicle with no engine.
        vehicleService.requestEngines(engineHash);
    }

    /**
     * This method reads the stored customer id.
     */
    private void loadCustomerId() {
        AppPreferences.getInstance();
        // Re-read each time it is called, so addVehicleToAccount uses the id stored at that
        // moment, not only the one read in onCreate.
        customerId = AppPreferences.getCustomerId();
    }

    /**
     * This method allows user to add vehicle to his account when a customer id is stored and
     * it will show alert message if the garage already holds 10 vehicles.
     */
    private void addVehicleToAccount() {
        // At most 10 vehicles are allowed.
        if (VehicleDatabaseHelper.getInstance(this).countVehicles() >= 10) {
            // Same ten-vehicle limit as the local garage, checked here before the account call so
            // a full garage never reaches the server.
            AppUtils.showAlert(this, getString(R.string.max_10_vehicle));
            return;
        }
        // Duplicates are checked against the local database before the account call, again
        // stopping before any request is sent.
        if (VehicleDatabaseHelper.getInstance(this).findMatchingVehicles(selectedVehicle).size() != 0) {
            AppUtils.showAlert(this, getString(R.string.vehicle_present_garage));
            return;
        }
        // Refreshes customerId just before it is put into the request map below.
        loadCustomerId();
        // The bean's sub model is empty when the user skipped that step, so an empty value is
        // sent.
        String sub_model = selectedVehicle.getSubmodelName();
        // Keeps only the first apostrophe: all are removed, then one is put back at the first
        // one's index. Example: "O'Brien's" has quoteIndex 1, becomes "OBriens", then "O" + "'" +
        // "Briens" gives "O'Briens".
        if (sub_model.contains("'")) {
            int quoteIndex = sub_model.indexOf("'");
            sub_model = sub_model.replace("'", "");
            String val = sub_model.substring(0, quoteIndex);
            sub_model = val.concat("'").concat(sub_model.substring(quoteIndex));
        }
        // Only sub model and engine are passed through AppUtils.urlEncode; make, model and year go
        // in as the text views show them.
        sub_model = AppUtils.urlEncode(sub_model);
        // A skipped sub model or engine is empty in the bean, so no placeholder text is sent.
        String engine = selectedVehicle.getEngineName();
        engine = AppUtils.urlEncode(engine);
        TreeMap<String, String> vehicleMap = new TreeMap<>();
        // customerId may be null here if nothing is stored; the map is built regardless.
        vehicleMap.put("customerId", customerId);
        vehicleMap.put("engine", engine);
        // Make, model and year come from the text views, while sub model and engine come from the
        // bean, where skipped steps are empty instead of placeholder text.
        vehicleMap.put("make", makeNameTextView.getText().toString());
        vehicleMap.put("model", modelNameTextView.getText().toString());
        vehicleMap.put("submodel", sub_model);
        vehicleMap.put("year", yearNameTextView.getText().toString());
        // The reply arrives as code 1038: success stores the returned vehicle id and adds the
        // vehicle locally, errors show a dialog.
        accountService.addMyAccountVehicle(vehicleMap);
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the tapped step and fetches its list, but only when every earlier
        // step holds a real value; otherwise an alert names the missing steps and no request is
        // sent.
        switch (v.getId()) {
            case R.id.engineLayout:
                // This section allows highlighting selected engine details and, when year, make, model and sub model are chosen,
                // calls API to fetch engine from server.
                yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                // A step counts as unchosen when its text is blank or equals its placeholder,
                // ignoring case; all four earlier steps must pass before engines are requested.
                if (yearNameTextView.getText().toString().trim().isEmpty() || yearNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.year))
                        || makeNameTextView.getText().toString().trim().isEmpty() || makeNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.make))
                        || modelNameTextView.getText().toString().trim().isEmpty() || modelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.model))
                        || subModelNameTextView.getText().toString().trim().isEmpty() || subModelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.sub_model))) {
                    // VehicleLoadTask is started in the failing path too, before the alert and the
                    // return.
                    new VehicleLoadTask(this).execute(100);
                    AppUtils.showAlert(this, "Select Year, Make, Model and Sub-Model");
                    return;
                }
                // The values passed on are the texts currently shown, which are real choices
                // because of the check above.
                new VehicleLoadTask(this).execute(100);
                fetchEngines(yearNameTextView.getText().toString(), makeNameTextView.getText().toString(), modelNameTextView.getText().toString(), subModelNameTextView.getText().toString());
                break;
            // Make needs only a year; tapping it also refreshes the look of later steps, with a
            // black arrow and active border if a value is chosen and a gray arrow and inactive
            // border if the placeholder is shown.
            case R.id.makeLayout:
                // This section allows highlighting selected make details and, when a year is chosen,
                // calls API to fetch make from server.
                yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                // Repeated for model, sub model and engine: the arrow colour and border depend
                // only on whether each row still shows its placeholder.
                if (modelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.model))) {
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (subModelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.sub_model))) {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (engineNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.engine))) {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                // Without a real year, no makes can be requested; the alert is shown and the
                // method returns.
                if (yearNameTextView.getText().toString().trim().isEmpty() || yearNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.year))) {
                    new VehicleLoadTask(this).execute(100);
                    AppUtils.showAlert(this, "Select Year");
                    return;
                }
                // The make list replaces the visible list when the 1004 response arrives.
                new VehicleLoadTask(this).execute(100);
                fetchMakes(yearNameTextView.getText().toString());
                break;
            // Model needs year and make; earlier rows are drawn inactive and later rows by whether
            // they hold a value.
            case R.id.modelLayout:
                // This section allows highlighting selected model details and, when year and make are chosen,
                // calls API to fetch model from server.
                yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (subModelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.sub_model))) {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (engineNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.engine))) {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                // Both year and make must be non-blank and not placeholders before models are
                // requested.
                if (yearNameTextView.getText().toString().trim().isEmpty() || yearNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.year))
                        || makeNameTextView.getText().toString().trim().isEmpty() || makeNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.make))) {
                    new VehicleLoadTask(this).execute(100);
                    AppUtils.showAlert(this, "Select Year and Make");
                    return;
                }
                new VehicleLoadTask(this).execute(100);
                // Year and make are read back from the text views, which the check above
                // guarantees are real values.
                fetchModels(yearNameTextView.getText().toString(), makeNameTextView.getText().toString());
                break;
            // Sub model needs year, make and model; only the engine row's look depends on whether
            // it has a value.
            case R.id.subModelLayout:
                // This section allows highlighting selected sub model details and, when year, make and model are chosen,
                // calls API to fetch sub model from server.
                yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (engineNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.engine))) {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                // All three earlier steps must hold real values before sub models are requested.
                if (yearNameTextView.getText().toString().trim().isEmpty() || yearNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.year))
                        || makeNameTextView.getText().toString().trim().isEmpty() || makeNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.make))
                        || modelNameTextView.getText().toString().trim().isEmpty() || modelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.model))) {
                    new VehicleLoadTask(this).execute(100);
                    AppUtils.showAlert(this, "Select Year, Make and Model");
                    return;
                }
                new VehicleLoadTask(this).execute(100);
                // A SUCC6000 status for this request saves the vehicle without a sub model (see
                // onServiceError).
                fetchSubModels(yearNameTextView.getText().toString(), makeNameTextView.getText().toString(), modelNameTextView.getText().toString());
                break;
            // Year is the first step, so it needs no check; this also reloads the year list at any
            // time.
            case R.id.yearLayout:
                // This section allows highlighting selected year details and finally
                // calls API to fetch year from server.
                yearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                // Later rows show black arrows and active borders when they still hold values from
                // an earlier pass, so the user can see what a new year will reset.
                if (makeNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.make))) {
                    makeNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    makeNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (modelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.model))) {
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (subModelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.sub_model))) {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                if (engineNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.engine))) {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                } else {
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                }
                // Years are fetched with no conditions, and the year response clears the other
                // four lists.
                new VehicleLoadTask(this).execute(100);
                fetchYears();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemSelected(View view, int itemPosition) {
        // Each row reports the same view id, so the step is found from which list is non-empty;
        // onConnectionError clears the others on every response, so normally one block below runs.
        switch (view.getId()) {
            case R.id.linearLayout:
                // This section fetches year value from selected position, updates the textview and tracks selected value to Omniture.
                if (years != null && years.size() != 0) {
                    // itemPosition indexes the same list the adapter was built from, so the row
                    // and the value match; the year list is not padded with blanks, so no blank
                    // check is needed here.
                    yearNameTextView.setText(years.get(itemPosition));
                    // Only the year is written to the bean here; later names in the bean are
                    // overwritten as the user picks them again.
                    selectedVehicle.setYearName(years.get(itemPosition));
                    yearNameTextView.setTextColor(ContextCompat.getColor(this, R.color.no_connection_text_color));
                    yearNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    yearOneTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    yearOneTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    // If a make had been chosen earlier, it is reset to its placeholder because it
                    // may not exist for the new year; the make row is then marked as the next
                    // step.
                    if (makeNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.make))) {
                        makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                    } else {
                        makeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                        makeNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                        // Changing the year invalidates every later step, so model, sub model and
                        // engine are also reset to their placeholders below.
                        makeNameTextView.setText(getString(R.string.make));
                    }
                    makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                    makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                    makeNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_up_arrow_black), null);
                    modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    modelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    // Placeholder text is what the onClick checks look for, so resetting it makes
                    // later steps count as unchosen again.
                    modelNameTextView.setText(getString(R.string.model));
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    subModelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    subModelNameTextView.setText(getString(R.string.sub_model));
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setText(getString(R.string.engine));
                    // Each selection is reported to the analytics tracker with the step's title
                    // and the garage channel, along with the current default vehicle.
                    String title = getResources().getString(R.string.OMNITURE_SELECT_YEAR);
                    String channel = getResources().getString(R.string.OMNITURE_MY_GARAGE);
                    // The default vehicle is read from the database on every report and may be
                    // null when the garage is empty.
                    AnalyticsTracker.getInstance(getApplication()).trackPage(this, title, title, channel, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());
                    new VehicleLoadTask(this).execute(100);
                    // The make list is requested with the year just chosen; this list is still
                    // empty now, so the make block below does not run in this call.
                    fetchMakes(yearNameTextView.getText().toString());
                }
                // This section fetches make value from selected position and updates the textview.
                if (makes != null && makes.size() != 0 && !makes.get(itemPosition).trim().isEmpty()) {
                    // Blank padding rows (" ") fail the trim check above, so tapping one does
                    // nothing.
                    makeNameTextView.setText(makes.get(itemPosition));
                    // The make is stored in the bean here; the year was stored in an earlier call.
                    selectedVehicle.setMakeName(makes.get(itemPosition));
                    makeNameTextView.setTextColor(ContextCompat.getColor(this, R.color.no_connection_text_color));
                    makeNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    makeTwoTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    makeTwoTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    // Same reset rule as for the year: a previously chosen model is replaced by
                    // its placeholder before the model row becomes the next step.
                    if (modelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.model))) {
                        modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                    } else {
                        modelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                        modelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                        modelNameTextView.setText(getString(R.string.model));
                    }
                    modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                    modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_up_arrow_black), null);
                    subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    subModelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    subModelNameTextView.setText(getString(R.string.sub_model));
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setText(getString(R.string.engine));
                    String title = getResources().getString(R.string.OMNITURE_SELECT_MAKE);
                    String channel = getResources().getString(R.string.OMNITURE_MY_GARAGE);
                    AnalyticsTracker.getInstance(getApplication()).trackPage(this, title, title, channel, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());
                    new VehicleLoadTask(this).execute(100);
                    // Year and make are both read back from the text views, which now hold real
                    // values.
                    fetchModels(yearNameTextView.getText().toString(), makeNameTextView.getText().toString());
                }
                // This section fetches model value from selected position and updates the textview.
                if (models != null && models.size() != 0 && !models.get(itemPosition).trim().isEmpty()) {
                    // Models rows may include blank padding, filtered out by the check above.
                    modelNameTextView.setText(models.get(itemPosition));
                    selectedVehicle.setModelName(models.get(itemPosition));
                    // Choosing a model empties the bean's sub model and engine so that a later
                    // skip saves them as empty strings, not stale values.
                    selectedVehicle.setSubmodelName("");
                    selectedVehicle.setEngineName("");
                    modelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.no_connection_text_color));
                    modelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                    modelThreeTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    modelThreeTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    // A previously chosen sub model is reset to the placeholder; the engine row is
                    // always reset further down.
                    if (subModelNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.sub_model))) {
                        subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                    } else {
                        subModelLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                        subModelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                        subModelNameTextView.setText(getString(R.string.sub_model));
                    }
                    subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                    subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                    subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_up_arrow_black), null);
                    engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                    engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_gray), null);
                    engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                    engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                    engineNameTextView.setText(getString(R.string.engine));
                    String title = getResources().getString(R.string.OMNITURE_SELECT_MODEL);
                    String channel = getResources().getString(R.string.OMNITURE_MY_GARAGE);
                    AnalyticsTracker.getInstance(getApplication()).trackPage(this, title, title, channel, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());
                    new VehicleLoadTask(this).execute(100);
                    // The three chosen levels go into the sub-model request; the reply replaces
                    // this list with sub models.
                    fetchSubModels(yearNameTextView.getText().toString(), makeNameTextView.getText().toString(), modelNameTextView.getText().toString());
                }
                // This section fetches sub model value from selected position, updates the textview and adds selected vehicle either to customer's
                // account or to garage based on whether customer id is present or not.
                if (subModels != null && subModels.size() != 0 && !subModels.get(itemPosition).trim().isEmpty()) {
                    // Row 0 of the sub-model list is the "Skip This Option" row added in
                    // onConnectionError; choosing it saves the vehicle at once, with sub model and
                    // engine left empty.
                    if (!subModels.get(itemPosition).equalsIgnoreCase("Skip This Option")) {
                        subModelNameTextView.setText(subModels.get(itemPosition));
                        // The engine in the bean is emptied at the same time, since the new sub
                        // model may have different engines.
                        selectedVehicle.setSubmodelName(subModels.get(itemPosition));
                        // Keeps a later engine skip from saving an engine picked under a different
                        // sub model.
                        selectedVehicle.setEngineName("");
                        subModelNameTextView.setTextColor(ContextCompat.getColor(this, R.color.no_connection_text_color));
                        subModelNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                        subModelFourTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                        subModelFourTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                        if (engineNameTextView.getText().toString().equalsIgnoreCase(getString(R.string.engine))) {
                            engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_active));
                        } else {
                            engineLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.vehicle_element_border_inactive));
                            engineNameTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                            engineNameTextView.setText(getString(R.string.engine));
                        }
                        engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_active));
                        engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.username_text_color));
                        engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_up_arrow_black), null);
                        new VehicleLoadTask(this).execute(100);
                        // All four text views now hold real values, so the engine request has the
                        // full selection.
                        fetchEngines(yearNameTextView.getText().toString(), makeNameTextView.getText().toString(), modelNameTextView.getText().toString(), subModelNameTextView.getText().toString());
                    } else {
                        // With no customer id the vehicle is saved locally and the screen closes;
                        // otherwise the account request goes first and the local save follows on
                        // code 1038.
                        if (customerId == null)
                            addVehicleToGarage(selectedVehicle);
                        else
                            addVehicleToAccount();
                    }
                    // The sub-model step is reported in both branches, whether the user picked a
                    // value or skipped.
                    String title = getResources().getString(R.string.OMNITURE_SELECT_SUBMODEL);
                    String channel = getResources().getString(R.string.OMNITURE_MY_GARAGE);
                    AnalyticsTracker.getInstance(getApplication()).trackPage(this, title, title, channel, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());
                }
                // This section fetches engine value from selected position, updates the textview and adds selected vehicle either to customer's
                // account or to garage based on whether customer id is present or not.
                if (engines != null && engines.size() != 0 && !engines.get(itemPosition).trim().isEmpty()) {
                    // Both a real engine and the skip row lead to saving the vehicle; they differ
                    // only in whether the engine name is stored and shown.
                    if (!engines.get(itemPosition).equalsIgnoreCase("Skip This Option")) {
                        engineNameTextView.setText(engines.get(itemPosition));
                        // The engine is the last step, so storing it in the bean completes the
                        // vehicle before it is saved.
                        selectedVehicle.setEngineName(engines.get(itemPosition));
                        engineNameTextView.setTextColor(ContextCompat.getColor(this, R.color.no_connection_text_color));
                        engineNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.fill_down_arrow_black), null);
                        engineFiveTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.number_border_inactive));
                        engineFiveTextView.setTextColor(ContextCompat.getColor(this, R.color.vehicle_text_inactive));
                        // The same save choice as for skip below: local garage when customerId is
                        // null, account otherwise.
                        if (customerId == null)
                            addVehicleToGarage(selectedVehicle);
                        else
                            addVehicleToAccount();
                    } else {
                        // Skip leaves the engine name empty in the bean, as set when the sub model
                        // or model was chosen.
                        if (customerId == null)
                            addVehicleToGarage(selectedVehicle);
                        else
                            addVehicleToAccount();
                    }
                    // Reported after the save call; if the save finished the activity, the report
                    // still runs in this call.
                    String title = getResources().getString(R.string.OMNITURE_SELECT_ENGINE);
                    String channel = getResources().getString(R.string.OMNITURE_MY_GARAGE);
                    AnalyticsTracker.getInstance(getApplication()).trackPage(this, title, title, channel, VehicleDatabaseHelper.getInstance(this).getDefaultVehicle());
                }
                break;
        }
    }

    /**
     * Shows the list received for the finished request, or stores the vehicle that was added to the customer's account.
     */
    @Override
    public final void onConnectionError(RequestState state) {
        // Despite the name, these cases read successful result data by request code (1003 to 1007
        // for the five lists, 1038 for the account add); failures go to onServiceError.
        switch (state.getCode()) {
            // The list is read from the extras under its key; the other four lists are cleared so
            // onItemSelected sees only this step as non-empty.
            case 1003: // years

                progressBar.setVisibility(View.GONE);
                years = new ArrayList<>();
                // The unchecked cast assumes the extra is a List of String; a missing extra yields
                // null, which returns early below.
                years = (List<String>) state.getExtras().getSerializable("select_year_data");
                // clear() empties the existing list objects without setting them to null, so the
                // null checks in onItemSelected pass and the size checks do the filtering.
                if (makes != null)
                    makes.clear();

                if (models != null)
                    models.clear();

                if (subModels != null)
                    subModels.clear();

                if (engines != null)
                    engines.clear();

                // With a null year list the method returns before the adapter is replaced, so the
                // previous list stays on screen.
                if (years != null) {
                    adapter = new VehicleListAdapter(this, years);
                } else {
                    return;
                }
                break;

            // Same pattern as years, for makes; the tapped row is later matched against this list
            // by position.
            case 1004: // makes

                progressBar.setVisibility(View.GONE);
                makes = new ArrayList<>();
                makes = (List<String>) state.getExtras().getSerializable("select_make_data");

                if (years != null)
                    years.clear();

                if (models != null)
                    models.clear();

                if (subModels != null)
                    subModels.clear();

                if (engines != null)
                    engines.clear();

                if (makes != null) {
                    // Short lists get five blank rows appended.
                    if (makes.size() <= 5) {
                        // Lists with five or fewer entries get five extra " " rows. Example: 3
                        // makes become 8 rows. Padded rows have blank text and are ignored by the
                        // trim check in onItemSelected.
                        for (int i = 0; i < 5; i++) {
                            makes.add(" ");
                        }
                    }
                    // The adapter holds the same list object, so positions in taps match indexes
                    // into makes.
                    adapter = new VehicleListAdapter(this, makes);
                } else {
                    return;
                }
                break;

            // Same handling for models, including the blank padding rule for short lists.
            case 1005: // models

                progressBar.setVisibility(View.GONE);
                models = new ArrayList<>();
                models = (List<String>) state.getExtras().getSerializable("select_model_data");

                if (years != null)
                    years.clear();
                if (makes != null)
                    makes.clear();

                if (subModels != null)
                    subModels.clear();

                if (engines != null)
                    engines.clear();

                if (models != null) {
                    // Example: 5 models pass the size check and become 10 rows; 6 models stay at
                    // 6.
                    if (models.size() <= 5) {
                        for (int i = 0; i < 5; i++) {
                            models.add(" ");
                        }
                    }
                    adapter = new VehicleListAdapter(this, models);
                } else {
                    return;
                }
                break;

            // Sub models get a skip row at the top in addition to the padding.
            case 1006: // sub models

                progressBar.setVisibility(View.GONE);
                subModels = new ArrayList<>();
                subModels = (List<String>) state.getExtras().getSerializable("select_sub_model_data");

                if (years != null)
                    years.clear();

                if (makes != null)
                    makes.clear();

                if (models != null)
                    models.clear();

                if (engines != null)
                    engines.clear();

                if (subModels != null) {
                    // The skip row is inserted before the padding check, so it counts toward the
                    // size. Example: 4 sub models plus the skip row make 5, which gets 5 blanks
                    // for 10 rows.
                    subModels.add(0, "Skip This Option");
                    // The threshold applies after the skip row is added, so 5 server sub models (6
                    // rows) are not padded.
                    if (subModels.size() <= 5) {
                        for (int i = 0; i < 5; i++) {
                            subModels.add(" ");
                        }
                    }
                    // Row 0 is now the skip row, so server entries start at position 1.
                    adapter = new VehicleListAdapter(this, subModels);
                } else {
                    return;
                }
                break;

            // Engines follow the sub-model pattern: cleared siblings, skip row at index 0, then
            // padding.
            case 1007: // engines

                progressBar.setVisibility(View.GONE);
                engines = new ArrayList<>();
                engines = (List<String>) state.getExtras().getSerializable("select_engine_data");

                if (years != null) {
                    years.clear();
                }
                if (makes != null) {
                    makes.clear();
                }
                if (models != null) {
                    models.clear();
                }
                if (subModels != null) {
                    subModels.clear();
                }
                if (engines != null) {
                    // Choosing this row in onItemSelected saves the vehicle with an empty engine.
                    engines.add(0, "Skip This Option");
                    if (engines.size() <= 5) {
                        for (int i = 0; i < 5; i++) {
                            engines.add(" ");
                        }
                    }
                    adapter = new VehicleListAdapter(this, engines);
                } else {
                    return;
                }
                break;

            // The account add succeeded; the returned id is used to mark that vehicle as primary
            // on the account and is stored in the bean before the local save.
            case 1038: // vehicle added to account
                // The extra is read as the new vehicle's id on the account.
                String idValue = (String) state.getExtras().getSerializable("ADD_MY_ACCOUNT_VEHICLE_DATA");
                final TreeMap<String, String> updateVehicle = new TreeMap<>();
                // customerId was refreshed by loadCustomerId inside addVehicleToAccount, which
                // started this request.
                updateVehicle.put("customerId", customerId);
                // Engine and sub model come from the bean, so a skipped step sends an empty value;
                // make, model and year come from the text views.
                updateVehicle.put(getResources().getString(R.string.engine_small), selectedVehicle.getEngineName());
                // "1" marks the new vehicle as primary on the account, in line with the local save
                // making it the default vehicle.
                updateVehicle.put("isPrimary", "1");
                updateVehicle.put(getResources().getString(R.string.make_small), makeNameTextView.getText().toString());
                updateVehicle.put(getResources().getString(R.string.model_small), modelNameTextView.getText().toString());
                String subModel = selectedVehicle.getSubmodelName();
                // Same first-apostrophe rule as in addVehicleToAccount; unlike there, the result
                // is not URL-encoded. Example: "A'B'C" becomes "A'BC".
                if (subModel.contains("'")) {
                    int quoteIndex = subModel.indexOf("'");
                    subModel = subModel.replace("'", "");
                    String val = subModel.substring(0, quoteIndex);
                    subModel = val.concat("'").concat(subModel.substring(quoteIndex));
                }
                // Parameter keys here come from string resources, while the add request used
                // literal keys.
                updateVehicle.put(getResources().getString(R.string.sub_model_small), subModel);
                // vehicleId ties the update to the record the add request just created.
                updateVehicle.put("vehicleId", idValue);
                updateVehicle.put(getResources().getString(R.string.year_small), yearNameTextView.getText().toString());

                // The update's reply is not awaited: the local save below runs straight after
                // sending it.
                accountService.updateMyAccountVehicle(updateVehicle);
                // The account id is kept on the bean so the local garage row carries it.
                selectedVehicle.setVehicleId(idValue);

                // The local save runs the same limit and duplicate checks again and, when they
                // pass, closes the screen with RESULT_OK.
                addVehicleToGarage(selectedVehicle);
                // Returns before the adapter lines below, which apply only to the list cases.
                return;

            default:
                // Unknown codes return early, so adapter is never touched for them.
                return;
        }
        // Reached only from the five list cases after a non-null list built a new adapter; taps on
        // its rows come back to onItemSelected.
        adapter.setListener(this);
        // Setting a new adapter replaces the previous step's rows entirely.
        componentList.setAdapter(adapter);
    }

    @Override
    public final void onServiceError(RequestState state) {
        // Errors are handled by request code and then by error code: 2 network, 3 timeout, 4 a
        // service status read from the same extras key used for success data. Other error codes
        // show nothing.
        switch (state.getCode()) {
            case 1003: // years
                // Error codes outside 2, 3 and 4 fall through with no dialog.
                switch (state.getErrorCode()) {
                    case 2: // network error
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3: // timeout
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4: // service error
                        // For status errors the extras key that normally holds the list carries a
                        // status string, turned into a message by
                        // AppUtils.getErrorMessageFromCode.
                        String errorStatus = (String) state.getExtras().getSerializable("select_year_data");
                        // A null status shows no dialog, so the user sees nothing for this
                        // failure.
                        if (errorStatus != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                        }
                        break;
                }
                break;

            // Makes and models use the same error handling as years, differing only in the extras
            // key.
            case 1004: // makes
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String errorStatus = (String) state.getExtras().getSerializable("select_make_data");
                        if (errorStatus != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                        }
                        break;
                }
                break;

            case 1005: // models
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String errorStatus = (String) state.getExtras().getSerializable("select_model_data");
                        if (errorStatus != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                        }
                        break;
                }
                break;

            case 1006: // sub models
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // No sub models found: the vehicle is added as it is.
                        String errorStatus = (String) state.getExtras().getSerializable("select_sub_model_data");
                        // For sub models and engines, status SUCC6000 is treated as an empty
                        // result rather than an error. The vehicle is added with the values chosen
                        // so far, and no dialog is shown. Any other status is shown as an error
                        // message.
                        if (errorStatus != null && errorStatus.equalsIgnoreCase("SUCC6000")) {
                            // Saving here uses the values chosen so far: the bean's sub model and
                            // engine were emptied when the model was picked.
                            if (customerId != null) {
                                addVehicleToAccount();
                            } else {
                                addVehicleToGarage(selectedVehicle);
                            }
                        } else if (errorStatus != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                        }
                        break;
                }
                break;

            // Engines get the same SUCC6000 treatment as sub models: the vehicle is saved with
            // what has been chosen.
            case 1007: // engines
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // No engines found: the vehicle is added as it is.
                        String errorStatus = (String) state.getExtras().getSerializable("select_engine_data");
                        // Reaching this point means year, make, model and sub model are set, so
                        // only the engine is left empty in the bean.
                        if (errorStatus != null && errorStatus.equalsIgnoreCase("SUCC6000")) {
                            if (customerId != null) {
                                addVehicleToAccount();
                            } else {
                                addVehicleToGarage(selectedVehicle);
                            }
                        } else if (errorStatus != null) {
                            ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                        }
                        break;
                }
                break;

            // A failed account add leaves the local garage unchanged and the screen open.
            case 1038: // vehicle added to account
                switch (state.getErrorCode()) {
                    case 2:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        ErrorDialogHelper.getInstance().showError(state, this, getString(R.string.connection_timeout));
                        break;
                    case 4:
                        String errorStatus = (String) state.getExtras().getSerializable("ADD_MY_ACCOUNT_VEHICLE_DATA");
                        if (errorStatus != null) {
                            // Status "5555" gets a fixed alert; other statuses are turned into a
                            // message by code.
                            if (errorStatus.equalsIgnoreCase("5555")) {
                                AppUtils.showAlert(this, "Error occurred while adding vehicle to account");
                            } else {
                                ErrorDialogHelper.getInstance().showError(state, this, AppUtils.getErrorMessageFromCode(errorStatus));
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are bound before listeners, the bean exists before any
        // selection, and the services exist before fetchYears sends the first request.
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_vehicle_selector);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar may be null, so every action bar call sits inside this check; the toolbar
        // calls below it run regardless.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Enter Vehicle Information");
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);

        // Binding must finish before listeners are set and before any callback reads or writes
        // these views.
        yearNameTextView = (TextView) findViewById(R.id.year_name_textview);
        makeNameTextView = (TextView) findViewById(R.id.make_name_textview);
        modelNameTextView = (TextView) findViewById(R.id.model_name_textview);
        subModelNameTextView = (TextView) findViewById(R.id.sub_model_name_textview);
        engineNameTextView = (TextView) findViewById(R.id.engine_name_textview);
        yearOneTextView = (TextView) findViewById(R.id.year_one_textview);
        makeTwoTextView = (TextView) findViewById(R.id.make_two_textview);
        modelThreeTextView = (TextView) findViewById(R.id.model_three_textview);
        subModelFourTextView = (TextView) findViewById(R.id.sub_model_four_textview);
        engineFiveTextView = (TextView) findViewById(R.id.engine_five_textview);
        yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
        makeLayout = (LinearLayout) findViewById(R.id.makeLayout);
        modelLayout = (LinearLayout) findViewById(R.id.modelLayout);
        subModelLayout = (LinearLayout) findViewById(R.id.subModelLayout);
        engineLayout = (LinearLayout) findViewById(R.id.engineLayout);

        // All five rows share this activity as their click listener; onClick tells them apart by
        // view id.
        yearLayout.setOnClickListener(this);
        makeLayout.setOnClickListener(this);
        modelLayout.setOnClickListener(this);
        subModelLayout.setOnClickListener(this);
        engineLayout.setOnClickListener(this);

        // One list view serves all five steps; a vertical LinearLayoutManager lays the rows out
        // top to bottom.
        componentList = (RecyclerView) findViewById(R.id.vehicle_component_list);
        // Fixed size tells the list view that adapter changes do not change its own size.
        componentList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        componentList.setLayoutManager(llm);

        progressBar = (ProgressBar) findViewById(R.id.vehicle_progress_bar);
        // The progress drawable is tinted with SRC_IN so only its drawn pixels take the colour.
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.orange_yellow_color), PorterDuff.Mode.SRC_IN);

        // A fresh bean per screen, so names from an earlier session are not carried over.
        selectedVehicle = new GarageResponseBean();

        placeholders = new ArrayList<>(10);
        placeholders = new ArrayList<>(Collections.nCopies(10, " "));
        // Read before the first selection, since it decides whether a finished vehicle goes to the
        // account or straight to the local garage.
        loadCustomerId();
        // Both services take this activity as context and as the callback that receives results.
        vehicleService = new CatalogLoader(this, this);
        accountService = new MyAccountApi(this, this);
        // VehicleLoadTask is started with the same argument, 100, before each catalog request in
        // this class.
        new VehicleLoadTask(this).execute(100);
        // Must come after the services are created; the year list arrives as code 1003 and becomes
        // the first visible list.
        fetchYears();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, so no result is set and the caller
        // sees a cancelled result.
        onBackPressed();
        // Returning true tells the framework that the up navigation was handled here.
        return true;
    }
}
