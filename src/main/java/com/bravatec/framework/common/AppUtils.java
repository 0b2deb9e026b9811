/*
 * Shared static helpers for screens. They map server error codes to messages, show alert, progress
 * and web dialogs, check storage permission, hide the keyboard, format and escape strings, build
 * MD5 hex digests and timestamps, look up network state and IP, and load images.
 * showProgressDialog and dismissProgressDialog share the static progressDialog and progressBar
 * pair, while DialogWebViewClient shows and dismisses the static loadingDialog during showWebAlert
 * page loads. checkStoragePermission starts a chain through StoragePermissionListener and
 * PermissionRetryListener that ends in a system permission request.
 */
package com.bravatec.framework.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

public class AppUtils {

    /**
     * Holds the most recently shown progress dialog for showProgressDialog and
     * dismissProgressDialog; it is null before the first one is shown.
     */
    public static Dialog progressDialog;
    /**
     * Package-private so that DialogWebViewClient can show and dismiss it around page loads.
     */
    static ProgressDialog loadingDialog;
    public static CircleProgressBar progressBar;

    /**
     * When the input is longer than four characters, only the last four are kept before parsing;
     * for example "E5008" gives "5008" and "Token Expired or Failed". If parsing fails, code stays
     * -1 and the generic message is returned. A null input throws.
     */
    public static String getErrorMessageFromCode(String apwError){
        int code = -1;
        if(apwError.length() > 4)
            apwError = apwError.substring(apwError.length() - 4);
        try{
            code = Integer.parseInt(apwError);
        }catch(Exception e){
        }
        return getErrorMessage(code);
    }

    public static String getErrorMessage(int code){
        switch(code){
            // Codes 0, 500 and 503 share one message; any code not listed, -1 included, falls
            // through to the generic text after the switch.
            case 0:
                return "Server Under Maintainance";
            case 500:
                return "Server Under Maintainance";
            case 503:
                return "Server Under Maintainance";
            case 2000:
                return "Operation Successful";
            case 5000:
                return "Operation Failed";
            case 5001:
                return "Invalid Parameter";
            case 5002:
                return "Invalid Email";
            case 5003:
                return "Invalid Zipcode";
            case 5004:
                return "Invalid phone number";
            case 5005:
                return "Invalid credit card";
            case 5006:
                return "Must be numeric";
            case 5008:
                return "Token Expired or Failed";
            case 5555:
                return "Please Delete Vehicle from Account";
            case 6000:
                return "No Results Found";
            case 6001:
                return "Data Already Exists";
        }
        return "We're not quite sure what happened, but it wasn't good. Please try again later.";
    }

    /**
     * The OK button closes the dialog through DismissDialogListener; context has to be one that
     * can show windows, such as an Activity.
     */
    public static void showAlert(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DismissDialogListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns them as lowercase hex, two
     * digits per byte with the high nibble first, so the 16-byte digest gives 32 characters.
     * Returns null only if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] hashBytes = digest.digest();
            int len = hashBytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : hashBytes) {
                // Masking with 0xf0 before the shift discards the sign extension of a negative
                // byte: for 0xA7 (-89), (b & 0xf0) >> 4 is 10, giving 'a', and b & 0x0f is 7.
                sb.append(Character.forDigit((b & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. Otherwise, if either
     * storage permission is missing, it shows an explanation dialog and returns false at once. The
     * OK button hands off to StoragePermissionListener, and the outcome arrives later through the
     * activity's permission callback with request code 123.
     */
    public static boolean checkStoragePermission(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int storageRead = ContextCompat.checkSelfPermission(context,Manifest.permission
                    .READ_EXTERNAL_STORAGE);
            int storageWrite = ContextCompat.checkSelfPermission(context,Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
            if (storageRead != PackageManager.PERMISSION_GRANTED || storageWrite !=
                    PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("To capture photos or access gallery, Allow permissions to APW app");
                builder.setPositiveButton("OK", new StoragePermissionListener(context));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the shared static dialog and progress bar. A dialog already showing is dismissed
     * first, since once replaced it could no longer be reached through dismissProgressDialog.
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        progressDialog = new Dialog(context);
        // Not cancelable, so the back key can't close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressdialog_layout);
        TextView txtMessage = progressDialog.findViewById(R.id.message);
        txtMessage.setText(message);
        progressBar = progressDialog.findViewById(R.id.bottom_progress_view1);
        progressBar.setVisibility(View.VISIBLE);
        progressDialog.show();
    }

    /**
     * With a focused view, hides the keyboard through that view's window token, and
     * HIDE_NOT_ALWAYS leaves alone a keyboard the user opened explicitly. With no focused view, it
     * sets the window's soft input mode to always hidden.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Example: "a b&c" becomes "a%20b%26c"; all other reserved characters pass through unchanged.
     * The order of the two replacements doesn't matter, since "%20" contains no ampersand.
     */
    public static String urlEncode(String url){
        // Encode spaces and ampersands for use in a URL
        return url.replace(" ", "%20").replace("&", "%26");
    }

    /**
     * Replaces "-dot-" with "." and underscores with spaces, then decodes entities and drops tags
     * through Html.fromHtml. If an apostrophe is present, all apostrophes are removed, one is put
     * back where the first was, and that one is doubled. Example: "it's_Bob's" becomes "it's
     * Bob's", then "its Bobs", then "it's Bobs", then "it''s Bobs".
     */
    public static String formatData(String data){
        String formattedData = Html.fromHtml(data.replace("-dot-", ".").replace("_", " "))
                .toString();
        if(formattedData.contains("'")){
            int firstApostrophePos = formattedData.indexOf("'");
            formattedData = formattedData.replace("'", "");
            String firstPart = formattedData.substring(0, firstApostrophePos);
            String lastPart = formattedData.substring(firstApostrophePos);
            formattedData = firstPart + "'" + lastPart;
            Log.e("position: " + firstApostrophePos + ", data: " + formattedData, "FirstPart:" +
                    firstPart +
                    ", lastPart:" + lastPart);
            formattedData = formattedData.replace("'", "''");
        }
        Log.e("data:", formattedData);
        return formattedData;
    }

    public static String getCurrentTimestamp(){
        Date today = new Date();
        final String MYSQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
        // A new SimpleDateFormat on each call shares no formatter state between threads; the
        // result is in the device's default time zone, with a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat(MYSQL_DATETIME_FORMAT, Locale.getDefault());
        String timestamp = sdf.format(today);
        return timestamp;
    }

    /**
     * A network that is still connecting counts as available, so a true result does not guarantee
     * that a request will succeed.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // if no network is available networkInfo will be null, otherwise check if we are connected
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void showWebAlert(Activity activity, String data) {
        final Dialog dialog;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.activity_web_alert);
        WebView webView = dialog.findViewById(R.id.webViewData);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); //GETTING SCREEN
        // SIZE
        int height = displaymetrics.heightPixels; //SCREEN HEIGHT
        // The cast requires the WebView's parent in activity_web_alert to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = height - 400; //SETTING HEIGHT BASED ON SCREEN HEIGHT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT; //WIDTH WRAPS CONTENT
        webView.setLayoutParams(layoutParams); //SETTING HEIGHT AND WIDTH OF WEBVIEW
        webView.setWebViewClient(new DialogWebViewClient(activity, data));
        webView.getSettings().setJavaScriptEnabled(true); //ENABLE JAVA SCRIPT
        webView.loadData(data, "text/html", "UTF-8"); //DATA IS IN HTML FORMAT
        dialog.show();
    }

    /**
     * progressDialog is never reset to null, so later calls dismiss the same dialog again.
     * showProgressDialog assigns progressBar together with it, so progressBar is set whenever
     * progressDialog is.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The placeholder drawable shows while the image loads and stays if the load fails.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        Picasso.get().load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView);
    }
    public static void showPriceInfoTooltip(Context context) {
        final Dialog dialog;
        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.price_compare_info_tooltip);
        TextView descText = dialog.findViewById(R.id.Tooltip_DescriptionTV);
        // Shows the stored PRICE_INFO text, or the long default text when none is stored;
        // getInstance() runs first, so the static preferences field is assigned before
        // loadAppConfig reads it.
        descText.setText(AppPreferences.getInstance().loadAppConfig("PRICE_INFO", "We compare the " +
                "prices of " +
                "our products to the prices of comparable Original Equipment Manufacturer " +
                "(OEM) products or the prices of comparable products offered by other retailers and suppliers (collectively, \\\"Third Party Suppliers\\\"). " +
                "We use the median % price variance by product category between products we carry and the respective comparable products offered by Third Party Suppliers to determine the strike " +
                "through price on any product listing. We check our prices against prices offered by these Third Party Suppliers on a semi-annual basis.").getPriceInfo());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static boolean hasTelephony() {
        PackageManager pm = APWApplication.getAppContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6
     * addresses; returns null if none is found or if the lookup throws, which is only logged.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());

        }
        return null;
    }

    /**
     * Escapes a value for use inside a JSON string literal of a request body.
     */
    public static String escapeJson(Object value) {
        // String.valueOf turns a null value into the text "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
