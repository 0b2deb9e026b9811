package com.bravatec.garage.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.adapter.OnVehicleActionListener;
import com.bravatec.garage.adapter.SecondaryVehicleAdapter;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.vehicle.GarageResponseBean;
import com.bravatec.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * My Garage: the default vehicle with its photo, the other stored vehicles (make primary,
 * remove), add vehicle and the navigation drawer.
 */
public class GarageActivity extends AppCompatActivity implements OnVehicleActionListener, ApiCallback,
        NavigationView.OnNavigationItemSelectedListener {

    static String TAG = GarageActivity.class.getSimpleName();
    private static final int CAMERA_REQUEST = 2;
    private static final int GALLERY_REQUEST = 3;

    DrawerLayout drawerLayout;
    TextView userEmail;
    View vehicleListLayout;
    ImageView selectorButton;
    RecyclerView.Adapter vehicleAdapter;
    String pendingPermissionAction;

    private TextView primaryVehicleName;
    private ImageView vehicleImage;
    private AlertDialog photoDialog;
    private Uri cameraUri;
    private GarageResponseBean primaryVehicle;
    private final ArrayList<GarageResponseBean> vehicles = new ArrayList<>();
    private MyAccountApi accountService;
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            pendingPermissionAction = savedInstanceState.getString("pendingPermissionAction");
        }
        setContentView(R.layout.activity_garage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Garage");
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.garageDrawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(new DrawerToggleListener(this, toggle));
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new DrawerOpenClickListener(this));

        NavigationView navigationView = (NavigationView) findViewById(R.id.garageNavView);
        navigationView.setNavigationItemSelectedListener(this);
        userEmail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navHeaderText);
        userEmail.setOnClickListener(new SignInClickListener(this));

        primaryVehicleName = (TextView) findViewById(R.id.primaryVehicleName);
        vehicleImage = (ImageView) findViewById(R.id.garageVehicleImage);
        vehicleImage.setOnClickListener(new ActionClickListener(this));
        selectorButton = (ImageView) findViewById(R.id.garageSelectorButton);
        selectorButton.setOnClickListener(new ExpandToggleClickListener(this));
        vehicleListLayout = findViewById(R.id.garageVehicleListLayout);
        findViewById(R.id.addVehicleButton).setOnClickListener(new AddVehicleClickListener(this));

        RecyclerView vehicleList = (RecyclerView) findViewById(R.id.garageVehicleList);
        vehicleList.setLayoutManager(new LinearLayoutManager(this));
        SecondaryVehicleAdapter adapter = new SecondaryVehicleAdapter(vehicles);
        adapter.setListener(this);
        vehicleAdapter = adapter;
        vehicleList.setAdapter(vehicleAdapter);

        accountService = new MyAccountApi(this, this);
        loadVehicles();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
        outState.putString("pendingPermissionAction", pendingPermissionAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.getInstance();
        customerId = AppPreferences.getCustomerId();
        userEmail.setText(customerId != null ? AppPreferences.getUserName() : getString(R.string.sign_in_or_register));
    }

    /**
     * Shows the default vehicle on top and the other stored vehicles in the list.
     */
    private void loadVehicles() {
        primaryVehicle = VehicleDatabaseHelper.getInstance(this).getDefaultVehicle();
        vehicles.clear();
        for (GarageResponseBean vehicle : VehicleDatabaseHelper.getInstance(this).getRecentVehicles()) {
            if (!"1".equals(vehicle.getDefaultVehicle())) {
                vehicles.add(vehicle);
            }
        }
        vehicleAdapter.notifyDataSetChanged();
        if (primaryVehicle != null) {
            primaryVehicleName.setText(String.format("%s %s %s %s %s", primaryVehicle.getYearName(), primaryVehicle.getMakeName(),
                    primaryVehicle.getModelName(), primaryVehicle.getSubmodelName(), primaryVehicle.getEngineName()));
            String image = primaryVehicle.getVehicleImage();
            if (image != null && !image.isEmpty() && !image.equals("null")) {
                AppUtils.loadImage(vehicleImage, image);
            } else {
                vehicleImage.setImageResource(R.drawable.app_icon);
            }
        } else {
            primaryVehicleName.setText("Enter Vehicle Information");
            vehicleImage.setImageResource(R.drawable.app_icon);
        }
    }

    void showPhotoDialog() {
        if (primaryVehicle == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView takePhoto = new TextView(this);
        takePhoto.setText(R.string.take_photo);
        takePhoto.setPadding(padding, padding, padding, padding);
        takePhoto.setOnClickListener(new TakePhotoClickListener(this));
        TextView chooseFromLibrary = new TextView(this);
        chooseFromLibrary.setText(R.string.choose_from_library);
        chooseFromLibrary.setPadding(padding, padding, padding, padding);
        chooseFromLibrary.setOnClickListener(new ChooseFromLibraryClickListener(this));
        layout.addView(takePhoto);
        layout.addView(chooseFromLibrary);
        photoDialog = new AlertDialog.Builder(this).setView(layout).create();
        photoDialog.show();
    }

    void openCamera() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vehicle_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    void openGallery() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    /**
     * Keeps the photo with the default vehicle.
     */
    private void saveVehicleImage(Uri image) {
        if (image == null || primaryVehicle == null) {
            return;
        }
        primaryVehicle.setVehicleImage(image.toString());
        VehicleDatabaseHelper.getInstance(this).updateVehicle(primaryVehicle);
        loadVehicles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            loadVehicles();
        } else if (requestCode == CAMERA_REQUEST) {
            saveVehicleImage(cameraUri);
        } else if (requestCode == GALLERY_REQUEST && data != null) {
            saveVehicleImage(data.getData());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (getString(R.string.take_photo).equals(pendingPermissionAction)) {
                openCamera();
            } else if (getString(R.string.choose_from_library).equals(pendingPermissionAction)) {
                openGallery();
            }
        }
    }

    @Override
    public void onItemAction(View v, int position) {
        GarageResponseBean vehicle = vehicles.get(position);
        switch (v.getId()) {
            case R.id.makePrimary:
                if (primaryVehicle != null) {
                    primaryVehicle.setDefaultVehicle("0");
                    VehicleDatabaseHelper.getInstance(this).updateVehicle(primaryVehicle);
                }
                vehicle.setDefaultVehicle("1");
                VehicleDatabaseHelper.getInstance(this).updateVehicle(vehicle);
                if (customerId != null && vehicle.getVehicleId() != null && !vehicle.getVehicleId().isEmpty()) {
                    TreeMap<String, String> vehicleMap = new TreeMap<>();
                    vehicleMap.put("customerId", customerId);
                    vehicleMap.put(getResources().getString(R.string.engine_small), vehicle.getEngineName());
                    vehicleMap.put("isPrimary", "1");
                    vehicleMap.put(getResources().getString(R.string.make_small), vehicle.getMakeName());
                    vehicleMap.put(getResources().getString(R.string.model_small), vehicle.getModelName());
                    vehicleMap.put(getResources().getString(R.string.sub_model_small), vehicle.getSubmodelName());
                    vehicleMap.put("vehicleId", vehicle.getVehicleId());
                    vehicleMap.put(getResources().getString(R.string.year_small), vehicle.getYearName());
                    accountService.updateMyAccountVehicle(vehicleMap);
                }
                break;
            case R.id.removeVehicle:
                if (customerId != null && vehicle.getVehicleId() != null && !vehicle.getVehicleId().isEmpty()) {
                    TreeMap<String, String> vehicleMap = new TreeMap<>();
                    vehicleMap.put("customerId", customerId);
                    vehicleMap.put("vehicleId", vehicle.getVehicleId());
                    accountService.deleteMyAccountVehicle(vehicleMap);
                }
                VehicleDatabaseHelper.getInstance(this).deleteVehicle(vehicle);
                break;
        }
        loadVehicles();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() != R.id.nav_garage) {
            Intent intent = new Intent(this, BaseActivity.class);
            intent.putExtra("Garage_Menu_ID", item.getItemId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConnectionError(RequestState state) {
    }

    @Override
    public void onServiceError(RequestState state) {
    }
}
