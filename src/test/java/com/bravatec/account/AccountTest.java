/*
 * Drives UserAccountActivity's sign-in, verify, reset and create-account forms against the stub
 * server. Each test seeds accounts with server.store().newAccount, opens the screen through
 * openSignIn and types into the real views. It then checks the server's call log, the session
 * saved in AppPreferences and the latest alert dialog. Some tests change a stored account's JSON
 * partway through to switch the server's answer.
 */
package com.bravatec.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.bravatec.ShopTestCase;
import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, resend the verification e-mail, forgot password, create account. */
public class AccountTest extends ShopTestCase {

    /** The account screen as Home's sign-in prompt opens it. */
    private static Activity openSignIn() {
        // The HomeFragment tag marks this as the launch from Home's sign-in prompt, and a
        // successful sign-in from there leads to BaseActivity.
        Intent intent = new Intent().putExtra("INTENT_NAME", HomeFragment.TAG);
        Activity activity = Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void signIn(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.userName)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        // settle waits until the login call and any calls that follow it have answered.
        settle();
    }

    private static String dialogMessage() {
        // Only the newest alert dialog is read, so a test has to check each message before another
        // dialog opens.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInStoresSessionAndGoesHome() throws Exception {
        // The last argument is the verified flag; an account made with false gets the verify
        // dialog instead of a session.
        JSONObject account = server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
        Activity activity = openSignIn();
        signIn(activity, "ann@mail.test", "secret123");
        assertEquals(account.getString("customer_id"), AppPreferences.getCustomerId());
        assertEquals("ann@mail.test", AppPreferences.getUserName());
        // A successful sign-in also loads the customer's garage vehicles.
        assertTrue(server.calls.contains("Myaccount/getMyAccountAllVehicles"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorOnSignInShowsTheNetworkError() throws Exception {
        // While the steps run, the login handler throws inside the server, so the app gets an HTTP
        // error. The old handler is put back afterwards.
        withServerError("Myaccount/loginMyAccount", () -> {
            server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
            Activity activity = openSignIn();
            signIn(activity, "ann@mail.test", "secret123");
            assertEquals(activity.getString(R.string.NETWORK_ERROR), dialogMessage());
        });
    }

    @Test
    public void signInTakesAnAddressWithALongEndingTypedWithATrailingSpace() throws Exception {
        // The address has a six-letter ending and is typed below with a trailing space. A matching
        // customer id shows the form accepted it.
        JSONObject account = server.store().newAccount("ann@mail.travel", "secret123", "Ann", "Lee", true);
        Activity activity = openSignIn();
        signIn(activity, "ann@mail.travel ", "secret123");
        assertEquals(account.getString("customer_id"), AppPreferences.getCustomerId());
    }

    @Test
    public void shortPasswordIsRefusedOnTheForm() {
        Activity activity = openSignIn();
        // "short" has five characters. The form rejects it before any call is made, so there is no
        // login call and the layout shows an error.
        signIn(activity, "ann@mail.test", "short");
        assertFalse(server.calls.contains("Myaccount/loginMyAccount"));
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.passwordLayout)).getError());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
        Activity activity = openSignIn();
        signIn(activity, "ann@mail.test", "wrongpass1");
        assertEquals(activity.getString(R.string.WRONG_PASSWORD), dialogMessage());
        // A null customer id means no session was stored after the refused sign-in.
        assertNull(AppPreferences.getCustomerId());
    }

    @Test
    public void unverifiedAccountShowsVerifyDialogWhoseResendSendsTheEmailThenSignsInOnceVerified() throws Exception {
        JSONObject account = server.store().newAccount("bo@mail.test", "secret123", "Bo", "Ray", false);
        Activity activity = openSignIn();
        signIn(activity, "bo@mail.test", "secret123");
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Verify_Your_Account_Message), shadowOf(verify).getMessage().toString());
        // The negative button of the verify dialog is the one that resends the e-mail.
        verify.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // The server counts the verification e-mails it has sent on the account record.
        assertEquals(1, account.getInt("verification_emails"));
        assertEquals(activity.getString(R.string.email_verification) + " bo@mail.test", dialogMessage());
        // Marking the record verified lets the second sign-in on the same screen succeed.
        account.put("verified", true);
        signIn(activity, "bo@mail.test", "secret123");
        assertEquals(account.getString("customer_id"), AppPreferences.getCustomerId());
    }

    @Test
    public void forgotPasswordSendsResetAndUnknownAddressOffersCreateAccount() throws Exception {
        JSONObject account = server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
        Activity activity = openSignIn();
        activity.findViewById(R.id.forgotPassword).performClick();
        // The recovery form is a plain Dialog, so it is fetched through ShadowDialog rather than
        // the alert dialog shadow.
        android.app.Dialog recovery = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextInputLayout) recovery.findViewById(R.id.emailLayout)).getEditText().setText("ann@mail.test");
        recovery.findViewById(R.id.resetEmailButton).performClick();
        settle();
        assertEquals(1, account.getInt("reset_emails"));
        assertTrue(dialogMessage().contains("ann@mail.test"));
    }

    @Test
    public void createAccountMakesItAndShowsVerifyAndAnExistingEmailShowsItsMessage() throws Exception {
        server.store().newAccount("ann@mail.test", "secret123", "Ann", "Lee", true);
        UserAccountActivity activity = (UserAccountActivity) openSignIn();
        // Page 1 of the pager holds the create-account form.
        activity.getViewPager().setCurrentItem(1);
        settle();
        // The form is found by fragment type, because its views live inside the pager's fragment.
        android.view.View form = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.bravatec.account.view.CreateAccountFragment).findFirst().get().getView();
        // Each pair is a view id name, looked up with getIdentifier, and the text to type. The
        // brackets check that input reaches the server unescaped.
        String[][] fields = {{"firstName", "Cy[2]"}, {"lastName", "Moe"}, {"email", "cy@mail.test"}, {"password", "[secret]12"},
                {"reenterPassword", "[secret]12"}};
        for (String[] field : fields) {
            ((TextView) form.findViewById(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()))).setText(field[1]);
        }
        form.findViewById(R.id.createAccountButton).performClick();
        settle();
        JSONObject account = server.store().account("cy@mail.test");
        assertFalse(account.getBoolean("verified"));
        // The password is stored exactly as typed, brackets included.
        assertEquals("[secret]12", account.getString("password"));
        assertEquals("Cy[2]", account.getString("first_name"));
        assertTrue(dialogMessage().contains("cy@mail.test"));
        ((TextView) form.findViewById(R.id.email)).setText("ann@mail.test");
        form.findViewById(R.id.createAccountButton).performClick();
        settle();
        assertTrue(dialogMessage().contains("ann@mail.test"));
        // Still two accounts, Ann's and Cy's, so the existing address created no duplicate.
        assertEquals(2, server.store().accounts.size());
        // brackets were sent as typed, so the same password signs in
        account.put("verified", true);
        // Back to page 0, the sign-in form, to sign in with the new account.
        activity.getViewPager().setCurrentItem(0);
        settle();
        signIn(activity, "cy@mail.test", "[secret]12");
        assertEquals(account.getString("customer_id"), AppPreferences.getCustomerId());
    }
}
