/*
 * Keeps the local garage table and the customer's account vehicles on the server in step. After
 * init supplies the context, the result callback and the MyAccountApi that reports back here,
 * startSync fetches the account list. Each response with code 1036 arrives in onConnectionError,
 * which picks a merge from two static pending flags and the local row count, then reports to the
 * callback. When a merge uploads local vehicles, it sets a flag and starts a 3-second timer; the
 * timer's re-fetch lets the next response write server ids into the local rows, which are stored
 * through VehicleDatabaseHelper.
 */
package com.bravatec.garage.catalog;

import android.content.Context;
import android.os.Bundle;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class GarageSyncManager implements ApiCallback {




    /**
     * Set after syncDbVehicles uploads. It makes the next 1036 response only update matching local
     * rows, and is then cleared.
     */
    private static boolean syncDbPending;
    /**
     * Set after syncAccountDbVehicles uploads. It makes the next 1036 response insert or update
     * each returned vehicle, and is then cleared; syncDbPending is checked first if both are set.
     */
    private static boolean syncAccountPending;

    /**
     * Both are null until init runs, and every response handler uses them.
     */
    private ResultCallback callback = null;
    private Context context = null;

    private static GarageSyncManager instance;

    public static boolean forceSync = false;

    /**
     * Read from preferences by refreshCustomerId; fetchAccountVehicles sends whatever value was
     * read last.
     */
    private String customerId = null;
    private MyAccountApi accountApi = null;

    /**
     * @return the singleton instance of this class.
     */
    public static synchronized GarageSyncManager getInstance() {
        if (instance == null)
            instance = new GarageSyncManager();
        return instance;

    }

    private GarageSyncManager() {
    }

    /**
     * Used when the local table is empty: inserts each server vehicle not already stored. Each
     * insert is visible to the next lookup, so two server entries with the same year, make, model,
     * submodel and engine end up as one row. A null list does nothing.
     */
    private void addMissingVehicles(ArrayList<GarageResponseBean> vehiclesArr) {
        AppLog.logError("syncAccountVehicles:", "syncing");
        if (vehiclesArr != null) {

            AppLog.logError("syncVehicles: Before", VehicleDatabaseHelper.getInstance(context).getRecentVehicles().toString());

            for (int i = 0; i < vehiclesArr.size(); i++) {

                // A match means the same five name fields after formatting; the vehicle id and VIN
                // are not compared.
                if (VehicleDatabaseHelper.getInstance(context).findMatchingVehicles(vehiclesArr.get(i)).size() == 0) {

                    VehicleDatabaseHelper.getInstance(context).insertVehicle(vehiclesArr.get(i));
                    AppLog.logError("syncAccountVehicles:", vehiclesArr.get(i).getDefaultVehicle());
                }
            }
            AppLog.logError("syncVehi: After", VehicleDatabaseHelper.getInstance(context).getRecentVehicles().toString());
        }

    }

    /**
     * Used when both sides have vehicles. Server entries are written into the table, local rows
     * without a server id are uploaded, and then local rows with an id that the server list does
     * not contain are deleted.
     */
    private void syncAccountDbVehicles(ArrayList<GarageResponseBean> serverVehicles) {

        refreshCustomerId();

        AppLog.logError("syncAccountDBVehicles:", "syncing");

        for (int i = 0; i < serverVehicles.size(); i++) {
            // Matching rows take their default flag, image and id from the server; unmatched
            // entries are inserted whole.
            if (VehicleDatabaseHelper.getInstance(context).findMatchingVehicles(serverVehicles.get(i)).size() == 0) {
                AppLog.logError("New Vehicle in DB:", serverVehicles.get(i) + "");
                VehicleDatabaseHelper.getInstance(context).insertVehicle(serverVehicles.get(i));
            } else {

                VehicleDatabaseHelper.getInstance(context).updateVehicle(serverVehicles.get(i));
            }
        }

        // Rows whose vehicle_id is empty or the text null, including any server entries just
        // inserted without an id.
        ArrayList<GarageResponseBean> vehiclesWithoutId = VehicleDatabaseHelper.getInstance(context).getVehiclesWithoutId();

        AppLog.logError("syncDBVehicles: upload", vehiclesWithoutId.toString());

        if (vehiclesWithoutId.size() > 0) {
            for (int i = 0; i < vehiclesWithoutId.size(); i++) {
                TreeMap<String, String> addParams = new TreeMap<>();
                addParams.put("customerId", customerId);
                addParams.put(context.getString(R.string.engine_small), vehiclesWithoutId.get(i).getEngineName());
                // Uploads from this path always go in with isPrimary 0; syncDbVehicles sends no
                // isPrimary value at all.
                addParams.put("isPrimary", "0");
                addParams.put(context.getString(R.string.make_small), vehiclesWithoutId.get(i).getMakeName());
                addParams.put(context.getString(R.string.model_small), vehiclesWithoutId.get(i).getModelName());
                addParams.put(context.getString(R.string.sub_model_small), vehiclesWithoutId.get(i).getSubmodelName());
                addParams.put(context.getString(R.string.year_small), vehiclesWithoutId.get(i).getYearName());

                // The 1038 reply is only logged, so the id the server assigns reaches this table
                // only through the later re-fetch.
                accountApi.addMyAccountVehicle(addParams);

            }
            // The flag makes the timer's re-fetch take the insert-or-update branch instead of
            // starting another full merge.
            syncAccountPending = true;
            SyncCompleteTimer scs = new SyncCompleteTimer(this);
            scs.start();
        }
        ArrayList<GarageResponseBean> vehiclesWithId = VehicleDatabaseHelper.getInstance(context).getVehiclesWithId();
        if (vehiclesWithId != null) {
            for (int i = 0; i < vehiclesWithId.size(); i++) {
                boolean deleteFlag = true;
                // Compared with GarageResponseBean.equals. The helper calls above already ran the
                // server entries through getDecodedData, which rewrote their name fields in place,
                // so they are in the stored form.
                for (int j = 0; j < serverVehicles.size(); j++) {
                    if (vehiclesWithId.get(i).equals(serverVehicles.get(j))) {
                        deleteFlag = false;
                        AppLog.logError("If Equal: DeleteArr", vehiclesWithId.get(i).toString());
                        AppLog.logError("If Equal:VehiclesArr", serverVehicles.get(j).toString());
                    }
                }
                // A row is deleted when no server entry equals it. The delete removes every row
                // with the same five names, not just this one.
                if (deleteFlag) {
                    AppLog.logError("syncAccountDBVehicles()", "deleteVehicle() called");
                    VehicleDatabaseHelper.getInstance(context).deleteVehicle(vehiclesWithId.get(i));
                }
            }
        }
    }
    /**
     * Replaces customerId with the value now stored in AppPreferences; the sync steps call it
     * first so their requests carry that id.
     */
    private void refreshCustomerId() {
        customerId = null;
        AppPreferences.getInstance();
        customerId=  AppPreferences.getCustomerId();
        AppLog.logInfo("Customer ID- " );
    }

    /**
     * Package-private so the two timers can re-fetch. It does not reload the id and uses the value
     * from the latest refreshCustomerId.
     */
    final void fetchAccountVehicles() {
        TreeMap<String, String> queryParams = new TreeMap<>();
        queryParams.put("customerId", customerId);
        accountApi.getMyAccountAllVehicles(queryParams);
    }

    /**
     * Used when no server list came back but local rows exist: uploads each local vehicle whose id
     * is empty or the text null. It reads through getRecentVehicles, so only the first 10 rows,
     * default ones first, are considered.
     */
    private void syncDbVehicles() {
        AppLog.logError("syncDBVehicles:", "syncing");

        boolean syncOnFlag;
        TreeMap<String, String> addParams;
        syncOnFlag = false;
        refreshCustomerId();
        ArrayList<GarageResponseBean> arr = VehicleDatabaseHelper.getInstance(context).getRecentVehicles();

        if (arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                // The id is read from the table as text, and the helper stores a null id as the
                // string null, hence both checks.
                if ((!arr.get(i).getVehicleId().equalsIgnoreCase("")) && (!arr.get(i).getVehicleId().equalsIgnoreCase("null"))) {
                    // Already on the server, so nothing to upload for this vehicle.
                    continue;
                } else {
                    addParams = new TreeMap<>();
                    addParams.put("customerId", customerId);
                    addParams.put(context.getString(R.string.engine_small), arr.get(i).getEngineName());
                    addParams.put(context.getString(R.string.make_small), arr.get(i).getMakeName());
                    addParams.put(context.getString(R.string.model_small), arr.get(i).getModelName());
                    addParams.put(context.getString(R.string.sub_model_small), arr.get(i).getSubmodelName());
                    addParams.put(context.getString(R.string.year_small), arr.get(i).getYearName());
                    syncOnFlag = true;
                    accountApi.addMyAccountVehicle(addParams);
                }
            }
        }

        // The flag is set and the re-fetch scheduled only when at least one upload went out.
        if (syncOnFlag) {
            syncDbPending = true;
            SyncRetryTimer scs = new SyncRetryTimer(this);
            scs.start();
        }
    }

    /**
     * Must run before startSync and before any response arrives. It sets the context and callback
     * used by every handler and creates the api that delivers replies to this object.
     */
    public final void init(Context context,ResultCallback callback) {
        this.callback = callback;
        this.context = context;
        accountApi = new MyAccountApi(context,this);
    }

    @Override
    public final void onConnectionError(RequestState requestState) {
            // 1036 is the code whose extras carry GET_MY_ACCOUNT_ALL_VEHICLES_DATA, and 1038 the
            // code whose extras carry ADD_MY_ACCOUNT_VEHICLE_DATA.
            int code = requestState.getCode();
            switch (code) {
                case 1036: {
                    // May be null; the branches below treat null as no list at all.
                    ArrayList<GarageResponseBean> vehiclesArr = (ArrayList<GarageResponseBean>) requestState.getExtras().getSerializable("GET_MY_ACCOUNT_ALL_VEHICLES_DATA");
                    // SyncDBVehicles
                    if (syncDbPending) {
                        AppLog.logError("mSyncDBVehicles", "mSyncDBVehiclesFlag called");
                        syncDbPending = false;
                        // Only updates rows that already match, which fills in server ids for the
                        // vehicles uploaded earlier; nothing is inserted or deleted here.
                        if (vehiclesArr != null) {
                            for (int i = 0; i < vehiclesArr.size(); i++)
                                VehicleDatabaseHelper.getInstance(context).updateVehicle(vehiclesArr.get(i));
                            AppLog.logError("mSyncDBVehicle:After ", VehicleDatabaseHelper.getInstance(context).getRecentVehicles().toString());
                        }
                    }
                    // Add missing account vehicles to the local db
                    else if (syncAccountPending) {
                        AppLog.logError("mSyncAccountDBVehicles", "mSyncAccountDBVehiclesFlag called");
                        syncAccountPending = false;
                        if (vehiclesArr != null) {

                            for (int i = 0; i < vehiclesArr.size(); i++) {
                                if (VehicleDatabaseHelper.getInstance(context).findMatchingVehicles(vehiclesArr.get(i)).size() == 0) {
                                    AppLog.logError("New Vehicle in DB:", vehiclesArr.get(i) + "");
                                    VehicleDatabaseHelper.getInstance(context).insertVehicle(vehiclesArr.get(i));
                                } else {

                                    VehicleDatabaseHelper.getInstance(context).updateVehicle(vehiclesArr.get(i));
                                }
                            }
                        }
                    }
                    // Normal sync garage
                    else {
                        // There are four cases by list presence and local row count. With neither,
                        // nothing happens; with only local rows, they are uploaded; with only the
                        // list, it fills the empty table; with both, the full merge runs.
                        int vehicleCount = VehicleDatabaseHelper.getInstance(context).countVehicles();

                        if (vehiclesArr == null && vehicleCount <= 0) {
                            // nothing to sync
                            AppLog.logInfo("SyncAccountGarage: ");
                        } else if (vehiclesArr == null && vehicleCount > 0) {
                            syncDbVehicles();
                        }
                        // SyncAccountVehicle
                        if (vehiclesArr != null && vehicleCount <= 0) {
                            addMissingVehicles(vehiclesArr);
                        }
                        // SyncAccountAndDBVehicle
                        if (vehiclesArr != null && vehicleCount > 0) {
                            syncAccountDbVehicles(vehiclesArr);

                        }
                    }

                    // Sent after every 1036 response, pending branches included. A sync that
                    // uploads vehicles therefore reports SYNC_COMPLETED once now, before the
                    // uploads are answered, and again after the timer's re-fetch.
                    Bundle bundle = new Bundle();
                    bundle.putString("SYNC_VEHICLES_KEY","SYNC_COMPLETED");
                    callback.onResult(1, bundle);
                    break;
                }
                case 1038: {
                    // Only logged; the id is not written to the table.
                    String vehicleId = (String) requestState.getExtras().getSerializable("ADD_MY_ACCOUNT_VEHICLE_DATA");
                    if (vehicleId != null) {
                        AppLog.logError("Vehicle ID: ", vehicleId);
                    }
                    break;
                }
                default:
                    break;
            }

    }

    /**
     * Entry point. It fetches only when a non-empty customer id is stored; otherwise nothing is
     * sent and the callback never fires.
     */
    public final void startSync() {
        refreshCustomerId();
        if(customerId!=null && customerId.length()!=0 && !customerId.equalsIgnoreCase("")){
            fetchAccountVehicles();
        }
    }

    @Override
    public final void onServiceError(RequestState requestState) {
        int code = requestState.getCode();
            switch (code) {
                case 1036: {
                    // The result 6000 is reported as SYNC_COMPLETED and any other non-null result
                    // as SYNC_COMPLETED_ERROR; a null result sends no callback.
                    String result = requestState.getExtras().getString("GET_MY_ACCOUNT_ALL_VEHICLES_DATA");
                    if (result != null) {
                        if (result.equalsIgnoreCase("6000")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SYNC_VEHICLES_KEY","SYNC_COMPLETED");
                            callback.onResult(1, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("SYNC_VEHICLES_KEY","SYNC_COMPLETED_ERROR");
                            callback.onResult(1, bundle);
                        }
                    }
                    break;
                }
                case 1038: {
                    // Add-vehicle failures are only logged, and 5555 is logged under the class
                    // name.
                    String vehicleId = (String) requestState.getExtras().getSerializable("ADD_MY_ACCOUNT_VEHICLE_DATA");
                    if (vehicleId != null) {
                        if (vehicleId.equalsIgnoreCase("5555")) {
                            AppLog.logError(GarageSyncManager.class.getSimpleName(), "5555");
                        } else {
                            AppLog.logError("Error add vehicle", vehicleId);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
    }
}
