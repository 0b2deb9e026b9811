/*
 * Stores garage vehicles in a single SQLite table, My_GARAGE, in the USAP_APW database, and
 * answers the lookups the sync manager makes. Every public method first closes and reopens the
 * shared static handle, which also creates the table if it is missing. Rows are keyed by year,
 * make, model, submodel and engine names. getDecodedData formats these before any insert, match,
 * update or delete so stored and searched values take the same form, and cursorToVehicles turns
 * result rows into GarageResponseBean lists.
 */
package com.bravatec.garage.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravatec.framework.common.APWApplication;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.garage.vehicle.GarageResponseBean;

import java.util.ArrayList;

public final class VehicleDatabaseHelper {



    /**
     * Created from the first context passed in and then shared; later calls ignore their context
     * argument.
     */
    @SuppressLint("StaticFieldLeak")
    private static VehicleDatabaseHelper instance;

    private Context context;

    /**
     * Shared by all methods, and replaced at the start of every public call.
     */
    private static SQLiteDatabase myDatabase;

    private VehicleDatabaseHelper(Context context) {
        this.context = context;
    }

    public static VehicleDatabaseHelper getInstance(Context context) {

        // The application context ties the singleton to the application rather than to the
        // caller's activity or service.
        if (instance == null)
            instance = new VehicleDatabaseHelper(context.getApplicationContext());
        return instance;

    }

    /**
     * Reads every row into a new bean, starting from the first row whatever the cursor's position.
     * Zero rows give an empty list, and null is returned only for a negative count.
     */
    private static ArrayList<GarageResponseBean> cursorToVehicles(
            Cursor recentVehiclesTable) {
        int numberOfRows = recentVehiclesTable.getCount();

        if (numberOfRows < 0)
            return null;

        ArrayList<GarageResponseBean> vehiclesArr = new ArrayList<>();

        // Columns are looked up by name, so the table's column order does not matter here; all
        // nine are read as text.
        int iDefault_flag = recentVehiclesTable.getColumnIndex("default_veh");
        int intYear_name = recentVehiclesTable.getColumnIndex("year_name");
        int intMake_name = recentVehiclesTable.getColumnIndex("make_name");
        int intModel_name = recentVehiclesTable.getColumnIndex("model_name");
        int intSubmodel_name = recentVehiclesTable
                .getColumnIndex("submodel_name");
        int intEngine_name = recentVehiclesTable.getColumnIndex("engine_name");
        int intVehicleId = recentVehiclesTable.getColumnIndex("vehicle_id");
        int intvin_number = recentVehiclesTable.getColumnIndex("vin_number");
        int intdefault_image = recentVehiclesTable.getColumnIndex("default_image");

        recentVehiclesTable.moveToFirst();
        for (int i = 0; i < numberOfRows; ++i) {
            GarageResponseBean db_data = new GarageResponseBean();
            db_data.setDefaultVehicle(recentVehiclesTable.getString(iDefault_flag));
            db_data.setYearName(recentVehiclesTable.getString(intYear_name));
            db_data.setMakeName(recentVehiclesTable.getString(intMake_name));
            db_data.setModelName(recentVehiclesTable.getString(intModel_name));
            db_data.setSubmodelName(recentVehiclesTable.getString(intSubmodel_name));
            db_data.setEngineName(recentVehiclesTable.getString(intEngine_name));
            db_data.setVehicleId(recentVehiclesTable.getString(intVehicleId));
            db_data.setVinNumber(recentVehiclesTable.getString(intvin_number));
            db_data.setVehicleImage(recentVehiclesTable.getString(intdefault_image));
            vehiclesArr.add(db_data);
            recentVehiclesTable.moveToNext();
        }
        AppLog.logWarning("DatabaseVector Data: ");
        return vehiclesArr;
    }

    /**
     * String.valueOf turns a null field into the text null. As a result, insertVehicle never
     * stores SQL NULL, and a missing vehicle id is saved as the string null that
     * getVehiclesWithoutId looks for.
     */
    private static String[] toArgs(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * Runs the five name fields through AppUtils.formatData and writes them back into the same
     * bean, so the caller's object is changed as well as returned. The id, VIN, image and default
     * flag are left as they are.
     */
    private static GarageResponseBean getDecodedData(GarageResponseBean db_data) {
        Log.e("VehicleDataBaseHelper",
                "getDecodedDataBefore:" + db_data.toString());

        db_data.setYearName(AppUtils.formatData(db_data.getYearName()));
        db_data.setMakeName(AppUtils.formatData(db_data.getMakeName()));
        db_data.setModelName(AppUtils.formatData(db_data.getModelName()));
        db_data.setSubmodelName(AppUtils.formatData(db_data
                .getSubmodelName()));
        db_data.setEngineName(AppUtils.formatData(db_data
                .getEngineName()));

        Log.e("VehicleDataBaseHelper", "getDecodedDataAfter:"
                + db_data.toString());

        return db_data;
    }

    private void openDatabase() {

        // Falls back to the application context if none was kept.
        if (context == null) {
            Log.e("VehicleDataBaseHelper", "Context is null");
            context = APWApplication.getAppContext();
        }

        // Opens the same private database file each time. The create statement lists the nine text
        // columns in the order insertVehicle binds them.
        myDatabase = context.openOrCreateDatabase("USAP_APW",
                Context.MODE_PRIVATE, null);

        myDatabase
                .execSQL("CREATE TABLE IF NOT EXISTS "
                        + "My_GARAGE"
                        + " ( default_veh text," + "vehicle_id text,"
                        + "vin_number text," + "default_image text," + "year_name text," + "make_name text,"
                        + "model_name text," + "submodel_name text,"
                        + "engine_name text);");
    }

    private static void closeDatabase() {
        if (myDatabase != null)
            myDatabase.close();
    }

    /**
     * Called at the start of each public method; closing first leaves only one open handle in the
     * static field.
     */
    private void reopenDatabase() {
        closeDatabase();
        openDatabase();
        Log.e("VehicleDataBaseHelper", "DB: Close and Open");
    }

    public final int countVehicles() {
        reopenDatabase();
        // Counts by reading every row; an empty table gives 0.
        Cursor vehicleCount = myDatabase.rawQuery("select * from My_GARAGE", null);
        int count = vehicleCount.getCount();
        vehicleCount.close();
        return count;

    }


    /**
     * Formats the names, then binds all nine values in column order: default flag, id, VIN, image,
     * year, make, model, submodel and engine. Duplicates are not checked here; the sync manager
     * looks for a match first.
     */
    public final void insertVehicle(GarageResponseBean vehicle) {
        vehicle = getDecodedData(vehicle);
        String strQuery = "insert into My_GARAGE values (?,?,?,?,?,?,?,?,?);";
        String[] args = toArgs(
                vehicle.getDefaultVehicle(),
                vehicle.getVehicleId(),
                vehicle.getVinNumber(),
                vehicle.getVehicleImage(),
                vehicle.getYearName(),
                vehicle.getMakeName(),
                vehicle.getModelName(),
                vehicle.getSubmodelName(),
                vehicle.getEngineName());
        reopenDatabase();
        android.database.sqlite.SQLiteStatement statement = myDatabase.compileStatement(strQuery);
        statement.bindAllArgsAsStrings(args);
        statement.executeInsert();
        statement.close();
    }

    /**
     * Returns at most 10 rows, sorted by the default flag as text in descending order, so "1"
     * comes before "0".
     */
    public final ArrayList<GarageResponseBean> getRecentVehicles() {
        reopenDatabase();
        Cursor recentVehiclesTable = myDatabase
                .rawQuery(
                        "select * from My_GARAGE ORDER BY default_veh DESC LIMIT 10",
                        null);
        ArrayList<GarageResponseBean> vehiclesArr;
        vehiclesArr = cursorToVehicles(recentVehiclesTable);
        recentVehiclesTable.close();
        return vehiclesArr;
    }

    /**
     * Formats the given bean first so it is compared in the stored form. Equal values in all five
     * name columns count as a match, whatever the id or VIN.
     */
    public final ArrayList<GarageResponseBean> findMatchingVehicles(GarageResponseBean vehicle) {
        vehicle = getDecodedData(vehicle);
        reopenDatabase();
        String strQuery = "select * from My_GARAGE where year_name=? and make_name=? and model_name=? and submodel_name=? and engine_name=?";
        Cursor matchingVehiclesTable = myDatabase.rawQuery(strQuery, toArgs(vehicle.getYearName(), vehicle.getMakeName(),
                vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
        ArrayList<GarageResponseBean> vehiclesArr = cursorToVehicles(matchingVehiclesTable);
        matchingVehiclesTable.close();
        return vehiclesArr;
    }

    public final ArrayList<GarageResponseBean> getVehiclesWithoutId() {
        reopenDatabase();
        // Matches both the empty string and the text null, the form toArgs gives a null id.
        String strQuery = "select * from My_GARAGE where vehicle_id='null' OR vehicle_id=''";
        Cursor NullRecentVehiclesTable = myDatabase.rawQuery(strQuery, null);
        ArrayList<GarageResponseBean> vehiclesArr = cursorToVehicles(NullRecentVehiclesTable);
        NullRecentVehiclesTable.close();
        return vehiclesArr;
    }

    /**
     * Deletes the stored vehicles matching the given vehicle's year, make, model, submodel and engine.
     *
     * @param vehicle the vehicle to delete.
     */
    public final void deleteVehicle(GarageResponseBean vehicle) {
        vehicle = getDecodedData(vehicle);
        reopenDatabase();
        // Duplicate rows sharing the five names are removed together.
        String strQuery = "Delete from My_GARAGE where year_name=? and make_name=? and "
        +"model_name=? and submodel_name=? and engine_name=?";
        Cursor DeleteVehicleTable = myDatabase.rawQuery(strQuery, toArgs(vehicle.getYearName(), vehicle.getMakeName(),
                vehicle.getModelName(), vehicle.getSubmodelName(), vehicle.getEngineName()));
        // The statement goes through rawQuery, so reading the cursor here, whose getCount steps
        // it, is what carries out the delete.
        cursorToVehicles(DeleteVehicleTable);
        DeleteVehicleTable.close();

    }

    public final ArrayList<GarageResponseBean> getVehiclesWithId() {
        reopenDatabase();

        // Rows written by insertVehicle never hold SQL NULL, so for them this is the exact
        // complement of getVehiclesWithoutId.
        String strQuery = "select * from My_GARAGE where vehicle_id!='null' AND vehicle_id!=''";

        Cursor recentVehiclesTable = myDatabase.rawQuery(strQuery, null);
        ArrayList<GarageResponseBean> vehiclesArr = cursorToVehicles(recentVehiclesTable);

        recentVehiclesTable.close();

        return vehiclesArr;
    }

    /**
     * Rewrites the default flag, image and id on every row matching the five names; the names and
     * VIN stay unchanged.
     */
    public final void updateVehicle(GarageResponseBean vehicle) {
        vehicle = getDecodedData(vehicle);
        reopenDatabase();
        String strQuery = "update " + "My_GARAGE"
        + " set " + "default_veh" + "=?,"
        + "default_image" + "=?,"
        + "vehicle_id" + "=?"
        + " where " + "year_name" + "=?" + " and "
        + "make_name" + "=?" + " and "
        + "model_name" + "=?" + " and "
        + "submodel_name" + "=?"
        + " and " + "engine_name" + "=?";
        Cursor cursor = myDatabase.rawQuery(strQuery, toArgs(
                vehicle.getDefaultVehicle(),
                vehicle.getVehicleImage(),
                vehicle.getVehicleId(),
                vehicle.getYearName(),
                vehicle.getMakeName(),
                vehicle.getModelName(),
                vehicle.getSubmodelName(),
                vehicle.getEngineName()));
        // As in deleteVehicle, reading the cursor is what executes the update.
        cursorToVehicles(cursor);
        cursor.close();
    }

    /**
     * Returns the first row whose default flag is the text 1, or null when no row has it.
     */
    public final GarageResponseBean getDefaultVehicle() {

        reopenDatabase();

        String strQueryDefault = "select * from My_GARAGE where default_veh"
                + " = '1'";
        Cursor defaultCursor = myDatabase.rawQuery(strQueryDefault, null);
        if (cursorToVehicles(defaultCursor).size() == 0) {
            defaultCursor.close();
            return null;
        } else {
            // Reads the same cursor a second time; cursorToVehicles moves back to the first row,
            // so the result is the same list.
            GarageResponseBean db_data = cursorToVehicles(defaultCursor).get(0);
            defaultCursor.close();
            return db_data;
        }
    }
}
