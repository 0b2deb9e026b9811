/*
 * Builds the account-creation form, wires it to a MyAccountApi that reports back to this fragment
 * through its ApiCallback methods, and sends a page view to analytics. The form fields and layouts
 * are package-visible so the click, filter and dialog listeners in this package can read, validate
 * and clear them. CreateAccountClickListener validates and submits the form. Replies for request
 * code 1034 arrive in onServiceError or onConnectionError. While the fragment is visible, these
 * dismiss the progress dialog in the cases they handle and show the matching dialog.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

public final class CreateAccountFragment extends Fragment implements ApiCallback {

    /**
     * Created in onCreateView with this fragment as its callback; the click listener calls
     * createAccount on it.
     */
    MyAccountApi accountService;
    TextInputEditText firstNameField, lastNameField, emailField, passwordField, reenterPasswordField;
    TextInputLayout firstNameLayout, lastNameLayout, emailLayout, passwordLayout, reenterPasswordLayout;
    private String pageTypeKey = null;
    private String channelTypeKey = null;
    private String pageType = null;
    private String channelType = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createAccountView = inflater.inflate(R.layout.fragment_create_account, container, false);
        accountService = new MyAccountApi(getActivity(), this);
        firstNameField = (TextInputEditText) createAccountView.findViewById(R.id.firstName);
        lastNameField = (TextInputEditText) createAccountView.findViewById(R.id.lastName);
        emailField = (TextInputEditText) createAccountView.findViewById(R.id.email);
        passwordField = (TextInputEditText) createAccountView.findViewById(R.id.password);
        reenterPasswordField = (TextInputEditText) createAccountView.findViewById(R.id.reenterPassword);
        // One filter instance is shared by both password fields, so neither can take space
        // characters and the match check in the click listener compares space-free text.
        NoSpaceInputFilter inputFilter = new NoSpaceInputFilter(this);
        passwordField.setFilters(new InputFilter[]{inputFilter});
        reenterPasswordField.setFilters(new InputFilter[]{inputFilter});
        Button createAccountButton = (Button) createAccountView.findViewById(R.id.createAccountButton);
        firstNameLayout = (TextInputLayout) createAccountView.findViewById(R.id.firstNameLayout);
        lastNameLayout = (TextInputLayout) createAccountView.findViewById(R.id.lastNameLayout);
        emailLayout = (TextInputLayout) createAccountView.findViewById(R.id.emailLayout);
        passwordLayout = (TextInputLayout) createAccountView.findViewById(R.id.passwordLayout);
        reenterPasswordLayout = (TextInputLayout) createAccountView.findViewById(R.id.re_enterPasswordLayout);
        passwordLayout.setPasswordVisibilityToggleEnabled(true);
        reenterPasswordLayout.setPasswordVisibilityToggleEnabled(true);
        createAccountButton.setOnClickListener(new CreateAccountClickListener(this));

        pageTypeKey = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        channelTypeKey = getResources().getString(R.string.OMNITURE_CHANNEL_TYPE);
        String mPageType = getResources().getString(R.string.OMNITURE_CREATE_ACCOUNT);
        // Page and channel types are taken from the launching intent only when its page-type extra
        // is set; otherwise both stay null and trackPage receives null for them.
        if (getActivity().getIntent().getStringExtra(pageTypeKey) != null) {
            pageType = getActivity().getIntent().getStringExtra(pageTypeKey);
            channelType = getActivity().getIntent().getStringExtra(channelTypeKey);
        }
        AnalyticsTracker mTracker = AnalyticsTracker.getInstance(getActivity().getApplication());
        mTracker.trackPage(getActivity(), mPageType, channelType, pageType,
                VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
        return createAccountView;
    }

    @Override
    public final void onServiceError(RequestState requestState) {
        // Only request code 1034 is handled. Any other code, or an error code other than 2, 3, 4
        // or -1, does nothing here and leaves the progress dialog open.
        if (requestState.getCode() == 1034) {
            switch (requestState.getErrorCode()) {
                case 2:
                    String errorMessage;
                    // The isVisible guard keeps dialogs from being shown once the fragment is no
                    // longer on screen; in that case the progress dialog is not dismissed here
                    // either.
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance()
                                .showError(requestState, getActivity(), getString(R.string.NETWORK_ERROR));
                    }
                    break;

                case 3:
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance()
                                .showError(requestState, getActivity(),
                                        getString(R.string.connection_timeout));
                    }
                    break;

                case 4:
                    // Case 4 carries a server error code in the extras. Like the other cases, it
                    // only acts while the fragment is visible.
                    String errorCode = (String) requestState.getExtras().getSerializable("CREATE_MY_ACCOUNT_DATA");
                    if (errorCode != null && isVisible()) {
                        AppUtils.dismissProgressDialog();
                        // Server code "6001", compared ignoring case, opens a non-cancelable
                        // dialog naming the entered email. Its OK button runs
                        // ExistingAccountDialogListener, which clears only the password fields.
                        if (errorCode.equalsIgnoreCase("6001")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false).setPositiveButton(getActivity().getResources().getString(R.string.ok), new ExistingAccountDialogListener(this)).
                                    setMessage(getActivity().getResources().getString(R.string.an_account_for) + " " + emailField.getText().toString() + " " + getActivity().getResources().getString(R.string.already_exists));
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Any other code is turned into a message by
                            // AppUtils.getErrorMessageFromCode and shown through the shared error
                            // dialog helper.
                            errorMessage = AppUtils.getErrorMessageFromCode(errorCode);
                            ErrorDialogHelper.getInstance().
                                    showError(requestState, getActivity(), errorMessage);
                        }
                    }
                    break;
                case -1:
                    if (isVisible()) {
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance()
                                .showError(requestState, getActivity(), getString(R.string.common_network_error));
                    }
                    break;
            }
        }
    }

    @Override
    public final void onConnectionError(RequestState requestState) {
        String id;
        String hash;
        // The progress dialog is dismissed whenever the fragment is visible. The verify dialog
        // appears only when the extras carry both an id and a hash.
        if (requestState.getCode() == 1034) {
            if (isVisible()) {
                AppUtils.dismissProgressDialog();
                id = (String) requestState.getExtras().getSerializable("CREATE_MY_ACCOUNT_ID");
                hash = (String) requestState.getExtras().getSerializable("CREATE_MY_ACCOUNT_HASH");
                if (id != null && hash != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog cannot be cancelled, so OK is its only exit, and
                    // ClearFormDialogListener then empties the whole form. The need_to_verify text
                    // is joined to the email with no separator added here.
                    builder.setCancelable(false).setPositiveButton("Ok", new ClearFormDialogListener(this)).
                            setMessage(getResources().getString(R.string.need_to_verify) + emailField.getText().toString())
                            .setTitle(getResources().getString(R.string.almost_done));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }
}
