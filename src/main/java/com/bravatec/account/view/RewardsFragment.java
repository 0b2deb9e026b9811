/*
 * Shows the rewards page in a WebView inside the host BaseActivity. It first sets the action bar
 * logo, hides the search and bottom bars, checks the rewards navigation item and locks the drawer.
 * The page address joins the shared ServerConfig.baseUrl, the loyalty path from app config and the
 * stored user name as the email query value. A progress dialog opens before loading and is not
 * dismissed in this class. The page loads through AccountWebViewClient. Key presses go to
 * ContentBackKeyListener on the WebView and to PopBackKeyListener on the root view.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.config.ServerConfig;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

public class RewardsFragment extends Fragment {

    private static final String TAG = RewardsFragment.class
            .getSimpleName();
    private String loyaltyUrl;
    private String email;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rewardsView = inflater.inflate(R.layout.fragment_apw_rewards, container, false);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_rewards).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        webView = (WebView) rewardsView.findViewById(R.id.webViewRewards);
        AppUtils.showProgressDialog(getActivity(), "Shop Rewards are loading...");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // scale the page so that a 360 px wide layout fills the screen width
        final double scale = (double) width / 360 * 100;
        // Worked example: a 1080 px wide screen gives 1080 / 360 * 100 = 300, so the page opens at
        // 300 percent, and 1440 px gives 400. intValue drops any fraction.
        webView.setInitialScale(Double.valueOf(scale).intValue());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AccountWebViewClient(this));

        AppPreferences.getInstance();
        // An empty string is passed as the default for the LOYALTY_URL key.
        loyaltyUrl = AppPreferences.loadAppConfig("LOYALTY_URL", "").getLoyaltyUrl();

        email = AppPreferences.getUserName();
        // Writes the static ServerConfig.baseUrl on every view creation: the shop.api.url system
        // property if set, else the given fallback. Any code reading that static field afterwards
        // sees this value.
        ServerConfig.baseUrl = System.getProperty("shop.api.url", "https://ios.shop.example");
        final StringBuilder endpointUrl = new StringBuilder();
        endpointUrl.append(ServerConfig.baseUrl);
        endpointUrl.append(loyaltyUrl);
        endpointUrl.append("?email=");
        endpointUrl.append(email);
        // Only a fixed label is logged, not the address itself.
        AppLog.logInfo("WebService Shop Rewards URL");

        webView.loadUrl(ServerConfig.baseUrl + loyaltyUrl + "?email=" + email);
        webView.setOnKeyListener(new ContentBackKeyListener(this));

        String pageType = getResources().getString(R.string.OMNITURE_APW_REWARDS);
        AnalyticsTracker mTracker = AnalyticsTracker.getInstance(getActivity().getApplication());
        mTracker.trackPage(getActivity(), pageType, pageType,
                pageType, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle());

        return rewardsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        // The root view must hold focus to receive key events, so it is made focusable and focused
        // before PopBackKeyListener is attached on each resume.
        getView().requestFocus();
        getView().setOnKeyListener(new PopBackKeyListener(this));
    }
}
