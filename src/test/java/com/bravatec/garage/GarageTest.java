/*
 * Drives the garage features through Robolectric: the vehicle selector reached from Home, the My
 * Garage screen, the vehicle drop-down on Home, and the garage sync that runs at sign-in. Each
 * screen is reached the way the app reaches it. Home is started and acted on, and the next
 * activity is then built from the Intent Home started, so it receives the extras its caller sends.
 * Local vehicles are seeded and read back through VehicleDatabaseHelper. Server-side vehicles live
 * in the JSON account objects from server.store(), and tests read those objects directly after the
 * UI acts. The list helpers measure and lay out a RecyclerView before searching it, so that its
 * rows exist as child views.
 */
package com.bravatec.garage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.account.view.SignInFragment;
import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.catalog.GarageSyncManager;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.garage.view.GarageActivity;
import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GarageTest extends ShopTestCase {

    /**
     * Builds and starts Home with no extras, then lets its startup work finish with settle()
     * before any screen is inspected.
     */
    private static BaseActivity openHome() {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        return home;
    }

    /** Opens My Garage from Home's drawer. */
    private static GarageActivity openGarage() {
        BaseActivity home = openHome();
        // Calls the drawer handler directly instead of opening the drawer. Home answers by
        // starting GarageActivity, and getNextStartedActivity hands back that Intent (and consumes
        // it) so the garage can be built with the extras Home put in it.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_garage));
        GarageActivity garage = Robolectric.buildActivity(GarageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return garage;
    }

    /** Lays a list out and returns its row showing the text (in the view with id textId). */
    private static View row(RecyclerView list, int textId, String text) {
        // A RecyclerView only creates its child rows during layout, so without this measure and
        // layout getChildCount would be 0. The 480x3000 exact size is tall enough for every row
        // these tests seed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on a prefix, so a short key such as "2016 Toyota" finds the row showing
            // "2016 Toyota Corolla S 4 Cyl 1.8L". A row without a view of id textId fails with a
            // NullPointerException rather than being skipped.
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        // Reached when no laid-out row starts with the text. The message is the text that was
        // searched for.
        throw new AssertionError(text);
    }

    private static void store(GarageResponseBean... vehicles) {
        for (GarageResponseBean vehicle : vehicles) {
            // Every vehicle goes in through the app's own helper, reached with the context of an
            // Activity that is built but never started.
            VehicleDatabaseHelper.getInstance(Robolectric.buildActivity(Activity.class).get()).insertVehicle(vehicle);
        }
    }

    private static String name(GarageResponseBean v) {
        // Joins the five name parts with single spaces, e.g. 2018, Honda, Civic, EX, 4 Cyl 1.5L
        // gives "2018 Honda Civic EX 4 Cyl 1.5L", the same string the garage screens show.
        return v.getYearName() + " " + v.getMakeName() + " " + v.getModelName() + " " + v.getSubmodelName() + " " + v.getEngineName();
    }

    private static GarageResponseBean stored() {
        // Tests use the default vehicle to see which vehicle ended up primary after a selection, a
        // sync or a photo change.
        return VehicleDatabaseHelper.getInstance(Robolectric.buildActivity(Activity.class).get()).getDefaultVehicle();
    }

    /** Opens Home, taps "select vehicle" and starts the selector it asks for. */
    private VehicleSelectorActivity openSelector() {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        home.findViewById(R.id.selectVehicleButton).performClick();
        // The selector is started for a result, so the Intent has to be taken from the for-result
        // queue. getNextStartedActivity would not see it.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        VehicleSelectorActivity selector = Robolectric.buildActivity(VehicleSelectorActivity.class, intent).setup().get();
        settle();
        return selector;
    }

    /** The rows the selector's list shows now. */
    private static String rows(Activity activity) {
        // Lays the list out the same way as row(), so this doubles as the layout step that tap()
        // relies on.
        RecyclerView list = activity.findViewById(R.id.vehicle_component_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.vehicle_list_item)).getText().toString();
            // Blank rows are dropped and "|" goes only between kept texts. Rows "2018", " ",
            // "2017" give "2018|2017", and a blank first row adds no leading separator.
            shown.append(text.trim().isEmpty() ? "" : (shown.length() > 0 ? "|" : "") + text);
        }
        return shown.toString();
    }

    private static void tap(Activity activity, String row) {
        // Called for its layout side effect, so the list's children exist before they are
        // searched.
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.vehicle_component_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Unlike row(), the whole text must match exactly, so "Civic" does not also match a
            // longer row that merely starts with it.
            if (((TextView) child.findViewById(R.id.vehicle_list_item)).getText().toString().equals(row)) {
                child.performClick();
                settle();
                return;
            }
        }
        // The failure lists every row that is visible, which shows which step of the selection
        // went elsewhere.
        throw new AssertionError(row + " not in " + rows(activity));
    }

    /**
     * id is the account's vehicle id, and "" marks a vehicle known only on the device. primary is
     * "1" for the default vehicle and "0" for the others.
     */
    private static GarageResponseBean vehicle(String id, String primary, String year, String make, String model, String submodel, String engine) {
        GarageResponseBean vehicle = new GarageResponseBean();
        vehicle.setYearName(year);
        vehicle.setMakeName(make);
        vehicle.setModelName(model);
        vehicle.setSubmodelName(submodel);
        vehicle.setEngineName(engine);
        vehicle.setDefaultVehicle(primary);
        vehicle.setVehicleId(id);
        return vehicle;
    }

    @Test
    public void selectVehicleFromHomeStoresItAsDefault() {
        // One vehicle is already stored, so the final count of 2 shows that the selected vehicle
        // was added and did not replace the existing one.
        store(vehicle("", "1", "2017", "Ford", "Focus", "SE", "4 Cyl 2.0L"));
        VehicleSelectorActivity selector = openSelector();
        // years from the config's START_YEAR (1990) on
        assertEquals("2018|2017|2016|2015", rows(selector));
        tap(selector, "2018");
        assertEquals("Ford|Honda", rows(selector));
        tap(selector, "Honda");
        tap(selector, "Civic");
        // The submodel step lists "Skip This Option" ahead of the real submodels.
        assertEquals("Skip This Option|EX|LX", rows(selector));
        tap(selector, "EX");
        tap(selector, "4 Cyl 1.5L");
        // Picking the engine ends the flow: the selector finishes with RESULT_OK, and the new
        // vehicle becomes the default.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("2018 Honda Civic EX 4 Cyl 1.5L", name(stored()));
        assertEquals(2, VehicleDatabaseHelper.getInstance(selector).countVehicles());
    }

    @Test
    public void newModelDropsTheEarlierSubModel() {
        VehicleSelectorActivity selector = openSelector();
        tap(selector, "2018");
        tap(selector, "Honda");
        tap(selector, "Civic");
        tap(selector, "EX");
        // Tapping the model heading goes back to the model step after EX was already chosen.
        // Picking Accord and then skipping must leave submodel and engine empty, not carry EX
        // over.
        selector.findViewById(R.id.modelLayout).performClick();
        settle();
        tap(selector, "Accord");
        tap(selector, "Skip This Option");
        assertTrue(selector.isFinishing());
        GarageResponseBean added = stored();
        assertEquals("Accord", added.getModelName());
        assertEquals("", added.getSubmodelName());
        assertEquals("", added.getEngineName());
    }

    @Test
    public void vehicleAlreadyInGarageIsNotAddedToAccount() throws Exception {
        // The server account exists and its id is set as the customer id, so each selection is
        // also sent to the account. getInstance() runs before the static setter, as it does in
        // every test here that writes preferences.
        JSONObject account = server.store().newAccount("ann@shop.com", "password1", "A", "B", true);
        store(vehicle("", "1", "2018", "Honda", "Civic", "EX", "4 Cyl 1.5L"));
        AppPreferences.getInstance();
        AppPreferences.setCustomerId(account.getString("customer_id"));
        VehicleSelectorActivity selector = openSelector();
        tap(selector, "2018");
        tap(selector, "Honda");
        tap(selector, "Civic");
        tap(selector, "EX");
        tap(selector, "4 Cyl 1.5L");
        // Choosing a vehicle that is already stored locally shows this dialog, and the account's
        // vehicle list stays empty.
        assertEquals("Vehicle present garage", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, account.getJSONArray("vehicles").length());
    }

    @Test
    public void skippedSubModelIsSavedEmptyOnTheAccount() throws Exception {
        JSONObject account = server.store().newAccount("ann@shop.com", "password1", "A", "B", true);
        AppPreferences.getInstance();
        AppPreferences.setCustomerId(account.getString("customer_id"));
        VehicleSelectorActivity selector = openSelector();
        tap(selector, "2018");
        tap(selector, "Honda");
        tap(selector, "Civic");
        tap(selector, "Skip This Option");
        // Skipping at the submodel step still saves the vehicle on the account, with empty
        // submodel and engine strings rather than missing keys.
        JSONObject saved = account.getJSONArray("vehicles").getJSONObject(0);
        assertEquals("Civic", saved.getString("model"));
        assertEquals("", saved.getString("submodel"));
        assertEquals("", saved.getString("engine"));
    }

    @Test
    public void eleventhVehicleShowsAlert() {
        // Ten vehicles with years 2000 to 2009, where only the first (i == 0) is primary.
        for (int i = 0; i < 10; i++) {
            store(vehicle("", i == 0 ? "1" : "0", String.valueOf(2000 + i), "Ford", "Focus", "SE", "4 Cyl 2.0L"));
        }
        GarageActivity garage = openGarage();
        // With ten vehicles stored, the add button shows the limit dialog and starts no selector,
        // so the next started activity is null.
        garage.findViewById(R.id.addVehicleButton).performClick();
        assertEquals("Max 10 vehicle", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(garage).getNextStartedActivity());
    }

    @Test
    public void garageDropDownMakesDefaultOnAccountAndDeletes() throws Exception {
        JSONObject account = server.store().newAccount("ann@shop.com", "password1", "A", "B", true);
        // The account holds vehicles 7 and 8, and the local copies carry the same ids, so changes
        // made locally can be matched to entries on the account.
        account.getJSONArray("vehicles")
                .put(new JSONObject("{id:'7',isPrimary:'1',year:'2017',make:'Ford',model:'Focus',submodel:'SE',engine:'4 Cyl 2.0L'}"))
                .put(new JSONObject("{id:'8',isPrimary:'0',year:'2016',make:'Toyota',model:'Corolla',submodel:'S',engine:'4 Cyl 1.8L'}"));
        store(vehicle("7", "1", "2017", "Ford", "Focus", "SE", "4 Cyl 2.0L"),
                vehicle("8", "0", "2016", "Toyota", "Corolla", "S", "4 Cyl 1.8L"));
        AppPreferences.getInstance();
        AppPreferences.setCustomerId(account.getString("customer_id"));
        BaseActivity home = openHome();
        // Switches Home to the categories screen, whose layout holds the vehicle drop-down list
        // searched below.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_categories));
        settle();
        RecyclerView list = home.findViewById(R.id.vehicleRecycler);
        // Tapping a vehicle's name makes it the default both locally and on the account. The
        // account entry at index 1 is Toyota, id 8.
        row(list, R.id.vehicle_name, "2016 Toyota").findViewById(R.id.vehicle_name).performClick();
        settle();
        assertEquals("2016 Toyota Corolla S 4 Cyl 1.8L", name(stored()));
        assertEquals("1", account.getJSONArray("vehicles").getJSONObject(1).getString("isPrimary"));
        // The cross on the Ford row deletes it locally, leaving one of the two vehicles.
        row(list, R.id.vehicle_name, "2017 Ford").findViewById(R.id.cross_image).performClick();
        assertEquals(1, VehicleDatabaseHelper.getInstance(home).countVehicles());
    }

    @Test
    public void myGarageMakesPrimaryRemovesAndKeepsPhoto() {
        // Three local vehicles with no account ids, where Ford is primary.
        store(vehicle("", "1", "2017", "Ford", "Focus", "SE", "4 Cyl 2.0L"),
                vehicle("", "0", "2016", "Toyota", "Corolla", "S", "4 Cyl 1.8L"),
                vehicle("", "0", "2018", "Honda", "Civic", "EX", "4 Cyl 1.5L"));
        GarageActivity garage = openGarage();
        TextView primary = garage.findViewById(R.id.primaryVehicleName);
        assertEquals("2017 Ford Focus SE 4 Cyl 2.0L", primary.getText().toString());
        // Opens the list of secondary vehicles. The primary vehicle appears in the header, not in
        // this list.
        garage.findViewById(R.id.garageSelectorButton).performClick();
        RecyclerView list = garage.findViewById(R.id.garageVehicleList);
        row(list, R.id.secondaryVehicleName, "2016 Toyota").findViewById(R.id.makePrimary).performClick();
        assertEquals("2016 Toyota Corolla S 4 Cyl 1.8L", primary.getText().toString());
        // Removing Honda leaves Toyota (now primary) and Ford stored, 2 in all. Only Ford is
        // secondary, so the list holds 1 row.
        row(list, R.id.secondaryVehicleName, "2018 Honda").findViewById(R.id.removeVehicle).performClick();
        assertEquals(2, VehicleDatabaseHelper.getInstance(garage).countVehicles());
        assertEquals(1, list.getAdapter().getItemCount());

        // Both storage permissions are granted first, so the photo tap opens the source dialog at
        // once.
        shadowOf(garage.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        garage.findViewById(R.id.garageVehicleImage).performClick();
        // In this dialog's view, child 1 is the gallery choice (it starts ACTION_PICK) and child 0
        // is the camera choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1).performClick();
        Intent pick = shadowOf(garage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's content URI is returned as the result data, and it becomes the
        // default vehicle's stored image as given.
        shadowOf(garage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", stored().getVehicleImage());

        // Same dialog again, this time choosing the camera.
        garage.findViewById(R.id.garageVehicleImage).performClick();
        ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0).performClick();
        Intent camera = shadowOf(garage).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the image saved can only be the output URI the app
        // placed in EXTRA_OUTPUT before starting the camera.
        shadowOf(garage).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.toString(), stored().getVehicleImage());
    }

    @Test
    public void cameraPhotoIsKeptWhenGarageIsRecreated() {
        store(vehicle("", "1", "2017", "Ford", "Focus", "SE", "4 Cyl 2.0L"));
        BaseActivity home = openHome();
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_garage));
        // Keeps the controller so the same garage can be recreated later.
        ActivityController<GarageActivity> controller = Robolectric.buildActivity(GarageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        GarageActivity garage = controller.get();
        shadowOf(garage.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        garage.findViewById(R.id.garageVehicleImage).performClick();
        ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0).performClick();
        Intent camera = shadowOf(garage).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreating before the result arrives means the photo URI has to come from state that the
        // new instance restored, because the result itself carries no data.
        garage = controller.recreate().get();
        shadowOf(garage).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.toString(), stored().getVehicleImage());
    }

    @Test
    public void signInSyncsGarageBothWaysAndGoesOn() throws Exception {
        // The account holds a primary Ford (id 7), and the device holds a non-primary Toyota with
        // no id, so each side has a vehicle the other lacks.
        JSONObject account = server.store().newAccount("ann@shop.com", "password1", "A", "B", true);
        account.getJSONArray("vehicles")
                .put(new JSONObject("{id:'7',isPrimary:'1',year:'2017',make:'Ford',model:'Focus',submodel:'SE',engine:'4 Cyl 2.0L'}"));
        store(vehicle("", "0", "2016", "Toyota", "Corolla", "S", "4 Cyl 1.8L"));
        GarageActivity garage = openGarage();
        // The drawer header text starts the sign-in screen while the user is signed out.
        garage.findViewById(R.id.navHeaderText).performClick();
        UserAccountActivity signIn = Robolectric.buildActivity(UserAccountActivity.class, shadowOf(garage).getNextStartedActivity()).setup().get();
        settle();
        View form = null;
        // Keeps the view of the last SignInFragment among the fragments. If there is none, form
        // stays null and the next line throws.
        for (Fragment fragment : signIn.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof SignInFragment ? fragment.getView() : form;
        }
        ((TextView) form.findViewById(R.id.userName)).setText("ann@shop.com");
        ((TextView) form.findViewById(R.id.password)).setText("password1");
        // After sign-in the account's primary Ford becomes the local default, the local Toyota is
        // uploaded to the account as its second entry, and Home (BaseActivity) is started.
        form.findViewById(R.id.signInButton).performClick();
        settle();
        assertEquals("2017 Ford Focus SE 4 Cyl 2.0L", name(stored()));
        JSONArray vehicles = account.getJSONArray("vehicles");
        assertEquals("Toyota", vehicles.getJSONObject(1).getString("make"));
        assertEquals(BaseActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
