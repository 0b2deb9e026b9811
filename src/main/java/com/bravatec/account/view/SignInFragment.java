/*
 * Sign-in page of the account screen. onCreateView builds the form, wires the sign-in and
 * forgot-password listeners, creates the account service with this fragment as its ApiCallback and
 * records a page view. The listeners in this package read and write the package-private fields
 * directly, so those fields are shared state. Results arrive in onConnectionError and
 * onServiceError, which branch on the request code, then on a code string in the extras, and show
 * the matching dialog or alert.
 */
package com.bravatec.account.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;
import com.google.android.gms.auth.api.credentials.Credential;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInFragment extends Fragment implements ApiCallback {

    /**
     * Created in onCreateView; the click listeners call signIn, resetPassword and getMyAccountHash
     * on it.
     */
    MyAccountApi accountService;
    TextInputEditText userNameInput;
    TextInputEditText passwordInput;
    /**
     * Set by ForgotPasswordClickListener each time the recovery dialog is built; it is null until
     * then and is read by the reset-password result handling.
     */
    TextInputEditText recoveryEmailInput;
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    Button signInButton;
    private String myAccountId = null;
    private String myAccountToken = null;
    private String channelType = null;
    private String pageType;
    private String myAccountPage = null;
    private String channelName = null;
    /**
     * Null until the forgot-password link is first tapped; the dialog listeners check it for null
     * before they dismiss it.
     */
    Dialog recoveryDialog;

    public SignInFragment() {
        // Required empty public constructor
    }

    static boolean isValidEmail(String enteredEmail) {
        String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(enteredEmail);

        return matcher.matches();
    }

    /**
     * Handles request codes 1035 and 1046 and ignores all others: 1035 carries sign-in values in
     * its extras, and 1046 carries a reset-password result string.
     */
    @Override
    public void onConnectionError(RequestState reqState) {

        int requestCode = reqState.getCode();

        switch (requestCode) {
            // When the fragment is not visible, nothing happens, so no dialog opens over another
            // page.
            case 1035:
                if (!isVisible()) {
                    return;
                }
                myAccountId = (String) reqState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_ID");
                myAccountToken = (String) reqState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_TOKEN");
                String myAccountInActive = (String)reqState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_INACTIVE");

                // Sign-in is accepted only when both the id and the token are present and no
                // inactive flag is set. The current field text then becomes the stored user name
                // and the credential the activity is asked to save.
                if (myAccountId != null && myAccountToken != null && myAccountInActive == null) {
                    AppPreferences.getInstance();
                    AppPreferences.setCustomerId(myAccountId);
                    AppPreferences.setTokenNumber(myAccountToken);
                    AppPreferences.setUserName(userNameInput.getText().toString());
                    Credential mCredential = new Credential.Builder(userNameInput.getText().toString())
                            .setPassword(passwordInput.getText().toString()).build();
                    ((UserAccountActivity) getActivity()).saveCredential(mCredential);
                } else if(myAccountInActive != null && myAccountInActive.equalsIgnoreCase("1050")) {
                    // Inactive flag "1050" opens a dialog that cannot be cancelled: OK clears the
                    // form, and the negative button resends the verification email. Any other
                    // combination does nothing here.
                    AppUtils.dismissProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new ClearFieldsClickListener(this))
                            .setNegativeButton(R.string.button_text_Resend_Email, new ResendEmailClickListener(this))
                            .setMessage(R.string.Verify_Your_Account_Message)
                            .setTitle(R.string.Verify_Your_Account);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;

            // A missing RESET_PASSWORD_DATA string returns early; otherwise the progress dialog is
            // dismissed before the code is branched on.
            case 1046:
                String resetPassword = reqState.getExtras().getString("RESET_PASSWORD_DATA");
                if (null == resetPassword) {
                    return;
                } else {
                    AppUtils.dismissProgressDialog();
                    if (resetPassword.equalsIgnoreCase("2000")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The message is the reset_password_succ text, a space, the recovery email
                        // and reset_password_succ_msg; this needs recoveryEmailInput, which is set
                        // once the recovery dialog has been opened.
                        builder.setMessage(getActivity().getResources().getString(R.string.reset_password_succ) + " " + recoveryEmailInput.getText().toString() + getActivity().getResources().getString(R.string.reset_password_succ_msg));
                        builder.setPositiveButton(getString(R.string.ok), new DismissRecoveryDialogListener(this));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else if (resetPassword.equalsIgnoreCase("6000")) {
                        // For "6000" the user must pick between creating an account and
                        // cancelling, since the dialog cannot be cancelled.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.addr_not_found));
                        builder.setPositiveButton(getString(R.string.create_acc), new OpenCreateAccountListener(this));
                        builder.setNegativeButton(getString(R.string.cancel_text), new AddressNotFoundCancelListener(this));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        // Any other code must be a decimal integer, because Integer.parseInt
                        // throws NumberFormatException otherwise, for example for "abc".
                        ErrorDialogHelper.getInstance().showError(reqState, getActivity(), AppUtils.getErrorMessage(Integer.parseInt(resetPassword)));
                    }
                }
                break;

        }
    }

    /**
     * Fills the sign-in fields from a saved credential.
     *
     * @param credential the saved credential.
     */
    public void showCredential(Credential credential) {

        // CredentialRequestCallback calls this when this fragment is the current pager page; the
        // input fields exist only after onCreateView has run.
        userNameInput.setText(credential.getId());
        passwordInput.setText(credential.getPassword());
    }

    /**
     * Request codes 1037, 1046 and 1035 are handled alike, and the error code picks the reply. -1,
     * 2 and 3 show fixed network or timeout messages and are skipped while the fragment is hidden;
     * 4 reads SIGN_IN_MY_ACCOUNT_DATA. Any other code changes nothing.
     */
    @Override
    public void onServiceError(RequestState reqState) {

        int requestCode = reqState.getCode();

        switch (requestCode) {
            case 1037:
            case 1046:
            case 1035:

                switch (reqState.getErrorCode()) {

                    case -1:
                        if (!isVisible()) {
                            return;
                        }
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance().showError(reqState, getActivity(), getString(R.string.common_network_error));
                        break;
                    case 2:
                        if (!isVisible()) {
                            return;
                        }
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance().showError(reqState, getActivity(), getString(R.string.NETWORK_ERROR));
                        break;
                    case 3:
                        if (!isVisible()) {
                            return;
                        }
                        AppUtils.dismissProgressDialog();
                        ErrorDialogHelper.getInstance().showError(reqState, getActivity(), getString(R.string.connection_timeout));
                        break;
                    case 4:
                        // A null value returns early. "5001" clears only the password and shows
                        // the wrong-password alert, "2000" opens the email-verification dialog,
                        // and anything else is mapped through getErrorMessageFromCode.
                        String myAccountError = (String) reqState.getExtras().getSerializable("SIGN_IN_MY_ACCOUNT_DATA");
                        if (null == myAccountError) {
                            return;
                        } else {
                            AppUtils.dismissProgressDialog();
                            if (myAccountError.equalsIgnoreCase("5001")) {
                                passwordInput.setText("");
                                userNameInput.requestFocus();
                                AppUtils.showAlert(getActivity(), getString(R.string.WRONG_PASSWORD));
                            } else if (myAccountError.equalsIgnoreCase("2000")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setCancelable(false)
                                        .setPositiveButton(getString(R.string.ok), new ClearFormClickListener(this))
                                        .setMessage(getString(R.string.email_verification) + " " + userNameInput.getText().toString());
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                ErrorDialogHelper.getInstance().showError(reqState, getActivity(), AppUtils.getErrorMessageFromCode(myAccountError));
                            }
                        }
                        break;
                }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);

        accountService = new MyAccountApi(getActivity(), this);

        userNameInput = (TextInputEditText) rootView.findViewById(R.id.userName);
        passwordInput = (TextInputEditText) rootView.findViewById(R.id.password);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.emailLayout);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.passwordLayout);
        // Adds the toggle that shows or hides the password text.
        passwordLayout.setPasswordVisibilityToggleEnabled(true);
        signInButton = (Button) rootView.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(new SignInClickListener(this));

        TextView forgotPassword = (TextView) rootView.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new ForgotPasswordClickListener(this));

        AppUtils.hideKeyboard(getActivity());

        pageType = getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        channelType = getResources().getString(R.string.OMNITURE_CHANNEL_TYPE);
        String vehicleAddedPage = getResources().getString(R.string.OMNITURE_LOGIN);
        // When the launching intent carries a page type, the page and channel names are read from
        // it; otherwise channelName stays null.
        if(getActivity().getIntent().getStringExtra(pageType) != null ) {
            myAccountPage = getActivity().getIntent().getStringExtra(pageType);
            channelName = getActivity().getIntent().getStringExtra(channelType);
        }
        myAccountPage = getActivity().getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        // The page view uses the login string, the channel taken from the intent (or null) and the
        // my-account string, together with the default vehicle.
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPage(getActivity(), vehicleAddedPage, channelName, myAccountPage, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());
        return rootView;
    }

}
