/*
 * Hosts the sign-in and create-account tabs and adds automatic sign-in from credentials saved with
 * Google's Credentials API. When the auto-managed GoogleApiClient connects, stored password
 * credentials are requested. A credential that reaches handleCredential, directly or through the
 * chooser result in onActivityResult, is sent to MyAccountApi as a sign-in. A 1035 reply stores
 * the customer id, token and user name and starts a garage vehicle sync, whose outcome arrives in
 * onResult and decides where the activity goes next. A stored credential the server rejects with
 * 5001 is deleted and credentials are requested again.
 */
package com.bravatec.account.view;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.checkout.view.NewCheckoutActivity;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.GarageSyncManager;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.ui.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.TreeMap;

public class UserAccountActivity extends AppCompatActivity implements ApiCallback, ResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    static final String TAG = "UserAccountActivity";

    /**
     * Simple class names compared case-insensitively with the INTENT_NAME extra to decide where to
     * go after a back press or a finished sync.
     */
    private static final String homeClassName=HomeFragment.class.getSimpleName();
    private static final String signInFragmentName=SignInFragment.class.getSimpleName();
    private static final String cartClassName=CartActivity.class.getSimpleName();
    private static final String checkoutClassName=NewCheckoutActivity.class.getSimpleName();

    /**
     * Set only by the connection callbacks. requestCredentials and deleteCredential do nothing
     * while it is false, and saveCredential skips saving.
     */
    private boolean apiConnected;

    // Request codes used when launching the credential activities
    private static final int RC_READ = 3;
    private static final int RC_SAVE = 1;

    /**
     * username and credential are assigned after signInWithCredential returns. The reply handlers
     * that read them rely on the reply arriving after handleCredential has finished.
     */
    private String username;
    private Credential credential;

    // Tracks whether an authentication error is resolving to prevent multiple
    // resolutions overlapping.
    boolean isResolving = false;
    /**
     * Set when a credential request is sent, and saved and restored with isResolving across
     * recreation.
     */
    boolean isRequesting = false;
    private GoogleApiClient apiClient;
    private MyAccountApi accountPresenter;
    ViewPager viewPager;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() != null && getIntent().getStringExtra("INTENT_NAME") != null
                && getIntent().getStringExtra("INTENT_NAME").equalsIgnoreCase(homeClassName)) {
            startActivity(new Intent(this, BaseActivity.class));
            finish();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persisting isResolving keeps a resolution that is already showing from being started
        // again after rotation.
        outState.putBoolean("is_resolving", isResolving);
        outState.putBoolean("is_requesting", isRequesting);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        if (savedInstanceState != null) {
            isResolving = savedInstanceState.getBoolean("is_resolving");
            isRequesting = savedInstanceState.getBoolean("is_requesting");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.apw);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // enableAutoManage connects and disconnects the client with this activity's lifecycle.
        // onConnected, and with it the first credential request, therefore follows onCreate
        // without an explicit connect call.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        // Adding Tabs
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        AccountTabPagerAdapter adapter = new AccountTabPagerAdapter(UserAccountActivity.this, getSupportFragmentManager());
        // SIGN IN is tab 0 and CREATE ACCOUNT tab 1, in addTab order.
        adapter.addTab(new SignInFragment(), "SIGN IN");
        adapter.addTab(new CreateAccountFragment(), "CREATE ACCOUNT");

        viewPager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        accountPresenter=new MyAccountApi(this,this);
    }

    public final ViewPager getViewPager(){
        return viewPager;
    }


    @Override
    public final void onConnectionSuspended(int cause) {
        "onConnectionSuspended: ".concat(String.valueOf(cause));
        AppLog.logInfo(TAG);
        apiConnected = false;
    }


    @Override
    public final void onConnected(Bundle connectionHint) {
        AppLog.logInfo(TAG);
        // The flag must be set before requestCredentials, which returns early while it is false.
        apiConnected = true;
        requestCredentials();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        "onConnectionFailed: ".concat(String.valueOf(result));
        AppLog.logInfo(TAG);
        apiConnected = false;
    }

    private void requestCredentials() {
        if (!apiConnected) {
            return;
        }

        isRequesting = true;

        // Auto sign-in is disabled before the request, and the result goes to a
        // CredentialRequestCallback built with this activity.
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true).build();
        Auth.CredentialsApi.disableAutoSignIn(apiClient);
        PendingResult<CredentialRequestResult>
                result = Auth.CredentialsApi.request(apiClient, request);
        result.setResultCallback(new CredentialRequestCallback(this));

    }

    /**
     * Signs in first, then records the credential so that a 5001 rejection can delete it and a
     * success can store its id as the user name.
     */
    void handleCredential(Credential credential) {

        signInWithCredential(credential);

        username = credential.getId();
        this.credential = credential;
    }
    private void signInWithCredential(Credential credential) {
        // The progress dialog opened here is closed in onServiceError, or after a successful
        // sign-in in onResult when the sync reports back. domain_name is a fixed value.
        AppUtils.showProgressDialog(this, "Signing in..");
        TreeMap<String, String> signInMap = new TreeMap<>();
        signInMap.put("customer_password", credential.getPassword());
        signInMap.put("customer_username", credential.getId());
        signInMap.put("domain_name", "shop.example");
        accountPresenter.signIn(signInMap);
    }
    @Override
    public final void onConnectionError(RequestState connectionError) {
        // Success path for the sign-in request (code 1035). The account is stored only if both id
        // and token came back and no inactive marker did, and the sync started here reports to
        // onResult through this activity. Other codes are ignored.
        if(connectionError.getCode() == 1035) {
            String customerId = (String)connectionError.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_ID");
            String token = (String)connectionError.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_TOKEN");
            String inactive = (String)connectionError.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_INACTIVE");
            if (customerId != null && token != null && inactive == null) {
                AppPreferences.getInstance();
                AppPreferences.setCustomerId(customerId);
                AppPreferences.setTokenNumber(token);
                AppPreferences.setUserName(username);
                GarageSyncManager.getInstance().init(this,this);
                GarageSyncManager.getInstance().startSync();
            }
        }
    }


    @Override
    public final void onServiceError(RequestState error) {
        // The dialog is dismissed up front, so every error path closes it whatever the code.
        AppUtils.dismissProgressDialog();
        if(error.getCode() == 1035) {
            switch (error.getErrorCode()) {
                case -1:
                    AppUtils.dismissProgressDialog();
                    ErrorDialogHelper.getInstance().showError(error, this, getString(R.string.common_network_error));
                    break;
                case 2:
                    AppUtils.dismissProgressDialog();
                    ErrorDialogHelper.getInstance().showError(error, this, getString(R.string.NETWORK_ERROR));
                    break;

                case 3:
                    AppUtils.dismissProgressDialog();
                    ErrorDialogHelper.getInstance().showError(error, this, getString(R.string.connection_timeout));
                    break;

                case 4:
                    AppUtils.dismissProgressDialog();
                    String errorCode = (String) error.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_DATA");
                    // 5001 marks the stored credential as rejected: it is deleted and credentials
                    // are requested again, which may offer another saved account. Other error
                    // codes under case 4 only close the dialog.
                    if (errorCode != null && errorCode.equalsIgnoreCase("5001")) {
                        AppLog.logInfo(TAG);
                        Toast.makeText(this, "Retrieved credentials are invalid, so will be deleted.",
                                Toast.LENGTH_LONG).show();
                        deleteCredential(credential);
                        requestCredentials();
                    }
                    break;
            }
        }
    }

    private void deleteCredential(Credential credential) {
        // Skipped while disconnected; the delete result goes to an AccountResultCallback built
        // with this activity.
        if (!apiConnected) {
            return;
        }
        Auth.CredentialsApi.delete(apiClient, credential).setResultCallback(new AccountResultCallback(this));
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultCode == 1 && resultData != null) {
            AppUtils.dismissProgressDialog();
            if(resultData.getString("SYNC_VEHICLES_KEY")!= null) {
                if ("SYNC_COMPLETED".equalsIgnoreCase(resultData.getString("SYNC_VEHICLES_KEY"))) {
                    if(getIntent() == null){
                        finish();
                        return;
                    }
                    if(getIntent().getStringExtra("INTENT_NAME") != null) {
                        if(homeClassName.equalsIgnoreCase(getIntent().getStringExtra("INTENT_NAME"))){
                            Intent intent=new Intent(this,BaseActivity.class);
                            intent.putExtra("INTENT_NAME",signInFragmentName);
                            startActivity(intent);
                        }else if(cartClassName.equalsIgnoreCase(getIntent().getStringExtra("INTENT_NAME"))
                                ||checkoutClassName.equalsIgnoreCase(getIntent().getStringExtra("INTENT_NAME"))) {
                            setResult(RESULT_OK);
                        }else
                            return;
                        finish();
                    }
                }else if("SYNC_COMPLETED_ERROR".equalsIgnoreCase(resultData.getString("SYNC_VEHICLES_KEY"))) {
                    AppUtils.showAlert(this,"Error while retrieving vehicles");
                }
            }
        }

    }

    protected final void saveCredential(Credential credential){
        // When the client is not connected the save is skipped and the sync starts straight away,
        // so sign-in still completes.
        if(apiConnected){
            Auth.CredentialsApi.save(apiClient, credential).setResultCallback(new SaveCredentialCallback(this));
        }else {
            GarageSyncManager.getInstance().init(this, this);
            GarageSyncManager.getInstance().startSync();
        }
    }

    // Starts the resolution of a credentials status, or continues with the sync when there is none
    void resolveResult(Status status, int requestCode) {
        // isResolving is set only after a resolution was launched and is cleared in
        // onActivityResult, so at most one resolution is shown at a time. If launching fails, the
        // error is logged and neither a resolution nor the sync follows.
        if (isResolving) {
            AppLog.logDebug(TAG);
            return;
        }
        "Resolving: ".concat(String.valueOf(status));
        AppLog.logInfo(TAG);
        if (status.hasResolution()) {
            AppLog.logInfo(TAG);
            try {
                status.startResolutionForResult(this, requestCode);
                isResolving = true;
            } catch (IntentSender.SendIntentException e) {
                AppLog.logError(TAG, "STATUS: Failed to send resolution.".concat(String.valueOf(e)));
            }
            return;
        }
        // A status without a resolution needs no user step, so the flow goes straight to the sync.
        GarageSyncManager.getInstance().init(this, this);
        GarageSyncManager.getInstance().startSync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult:").append(requestCode).append(":").append(resultCode).append(":").append(data);
        AppLog.logInfo(TAG);

        if (requestCode == RC_READ) {//chooser dialog
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // The current tab's fragment is found by the "android:switcher:<pager
                // id>:<position>" tag scheme that FragmentPagerAdapter uses. The credential is
                // shown only when the current tab is the sign-in tab, but sign-in runs either way.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                if (fragment instanceof SignInFragment) {
                    ((SignInFragment) fragment).showCredential(credential);
                }
                handleCredential(credential);

            } else {
                AppLog.logError(TAG, "Credential Read: NOT OK");
                Toast.makeText(this, "Unable to retrieve. Please sign in", Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == RC_SAVE) {//new credential dialog
            "Result code: ".concat(String.valueOf(resultCode));
            AppLog.logInfo(TAG);
            if (resultCode == RESULT_OK) {
                AppLog.logInfo(TAG);
            } else {
                AppLog.logError(TAG, "Credential Save Failed");
            }
            // The sync starts whether or not the user agreed to save the credential.
            GarageSyncManager.getInstance().init(this, this);
            GarageSyncManager.getInstance().startSync();

        }
        // Cleared for every request code, including ones not handled above.
        isResolving = false;
    }


}
