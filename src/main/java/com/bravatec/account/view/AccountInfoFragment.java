package com.bravatec.account.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravatec.account.bean.APWMyAccountResponseBean;
import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.TreeMap;

/**
 * Shows and edits the signed-in customer's first and last name. onCreateView wires the fields,
 * shows a progress dialog and asks MyAccountApi for the customer whose id is stored in
 * preferences. The fragment is its own ApiCallback, so replies arrive in onConnectionError and
 * onServiceError, keyed by request code 1056 for the load and 1057 for the save. A loaded customer
 * is kept in the customer field, which SaveClickListener reads to build the save request.
 */
public class AccountInfoFragment extends Fragment implements ApiCallback {

    private final static String TAG = "n";

    TextInputLayout firstNameLayout, lastNameLayout;
    private TextInputEditText emailField;
    TextInputEditText firstNameField, lastNameField;
    Button saveButton;
    private ProgressDialog progressDialog;
    private String customerId;
    /**
     * Null until a 1056 reply carries a customer; SaveClickListener refuses to save while it is
     * null.
     */
    APWMyAccountResponseBean customer;
    /**
     * Created in onCreateView with this fragment as callback, so both the load and the save report
     * back to the handlers below.
     */
    MyAccountApi accountApi;


    public AccountInfoFragment()
    {
    }

    /**
     * Handles the data-bearing replies: code 1056 fills the three fields from the serialized
     * customer, and code 1057 reports the save result; other codes are ignored. Nothing happens
     * while the fragment is not visible, not even dismissing the progress dialog.
     */
    public final void onConnectionError(RequestState requestState)
    {
        switch(requestState.getCode()) {
            case 1056:
                if (isVisible()) {
                    AppUtils.dismissProgressDialog();
                    // Stored before the null check, so a reply without a customer clears any
                    // earlier customer and later saves are refused.
                    customer = (APWMyAccountResponseBean) requestState.getExtras().getSerializable("GET_MYACCOUNT_CUSTOMER_DATA");
                    if (customer != null) {
                        firstNameField.setText(customer.getFirstName());
                        lastNameField.setText(customer.getLastName());
                        emailField.setText(customer.getUsername());
                    }
                }
                break;
            case 1057:
                if (isVisible()) {
                    AppUtils.dismissProgressDialog();
                    String resultCode = requestState.getExtras().getString("GET_MYACCOUNT_SETTINGS_DATA");
                    if (resultCode != null) {
                        // "2000" is compared without regard to case and shows the saved message;
                        // any other code falls through to error handling.
                        if (resultCode.equalsIgnoreCase("2000")) {
                            AppUtils.showAlert(getActivity(), "Information is saved successfully");
                            return;
                        }
                        // Short codes are parsed as integers and mapped by getErrorMessage, longer
                        // ones go to getErrorMessageFromCode; for example "1234" shows
                        // getErrorMessage(1234) in an alert, while "E10001" opens the error
                        // dialog.
                        if (resultCode.length() <= 4) {
                            AppUtils.showAlert(getActivity(), AppUtils.getErrorMessage(Integer.parseInt(resultCode)));

                            return;
                        }
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(resultCode));
                    }
                }

                break;
        }
    }

    /**
     * Failures of the load (1056) and save (1057) requests are handled.
     */
    public final void onServiceError(RequestState requestState)
    {
        // Other request codes are ignored. Error codes -1, 2 and 3 dismiss the progress dialog and
        // show the common network error, network error or connection timeout string; 4 reads a
        // server code from the extras.
        if(requestState.getCode() == 1056 || requestState.getCode() == 1057){
            switch (requestState.getErrorCode()) {
                case -1:
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.common_network_error));
                    }
                    break;

                case 2:
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                    }
                    break;

                case 3:
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance().showError(requestState, getActivity(), getString(R.string.connection_timeout));
                    }
                    break;

                case 4:
                    // This branch runs without an isVisible check and reads the code under the
                    // customer data key for both request codes; a null code leaves the progress
                    // dialog showing.
                    String errorCode = (String) requestState.getExtras().getSerializable("GET_MYACCOUNT_CUSTOMER_DATA");
                    if (errorCode != null) {
                        AppUtils.dismissProgressDialog();
                        // Same split as in onConnectionError: up to four characters goes to
                        // getErrorMessage, longer codes to getErrorMessageFromCode.
                        if (errorCode.length() <= 4) {
                            AppUtils.showAlert(getActivity(), AppUtils.getErrorMessage(Integer.parseInt(errorCode)));

                        } else {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        }
                    }

            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_account_info, viewGroup, false);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }
        // Hides host-level search and bottom bars while this screen is shown; the host layout must
        // contain both views.
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_account_info).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        accountApi = new MyAccountApi(getActivity(), this);
        emailField = view.findViewById(R.id.email);
        firstNameField = view.findViewById(R.id.firstName);
        lastNameField = view.findViewById(R.id.lastName);


        firstNameLayout = view.findViewById(R.id.firstNameLayout);
        lastNameLayout = view.findViewById(R.id.lastNameLayout);

        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new SaveClickListener(this));

        AppUtils.hideKeyboard(getActivity());

        AppUtils.showProgressDialog((Context) getActivity(), "Please wait...");
        AppPreferences appPreferences = AppPreferences.getInstance();
        // The customer id is read from shared app preferences on each view creation, not from
        // fragment arguments.
        customerId = appPreferences.getCustomerId();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("customerId", customerId);
        accountApi.getMyAccountCustomer(params);
        String currentPageReportSuite = getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        String currentPageChannel = getResources().getString(R.string.OMNITURE_MY_ACCOUNT_INFO);
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithProp43(getActivity(), currentPageChannel, currentPageChannel, currentPageReportSuite, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(), currentPageChannel);
        // Asks the host to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();
        return view;
    }

    public void onResume(){
        super.onResume();
        // Focus is taken so the root view receives back key events for AccountInfoBackKeyListener,
        // which is re-attached on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new AccountInfoBackKeyListener(this));
    }
}
