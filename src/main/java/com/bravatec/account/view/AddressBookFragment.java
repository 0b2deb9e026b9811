/*
 * Lists the customer's saved addresses and lets the user add, edit or delete them. loadAddresses
 * shows a progress dialog and fetches all addresses for the customer id in preferences. The
 * fragment is its own ApiCallback: the list arrives in onConnectionError under code 1027, and a
 * server code 6000 in onServiceError switches to the empty layout. Address rows open a popup menu
 * through AddressMenuItemListener, which with ConfirmDeleteListener reads the shared addresses and
 * customerId fields and calls addressApi. Add and edit screens are started for a result, and a
 * result code of 1 from either reloads the list.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravatec.account.lists.AddressAdapter;
import com.bravatec.account.lists.ItemClickListener;
import com.bravatec.cart.model.AccountAddress;
import com.bravatec.checkout.order.AddressManager;
import com.bravatec.checkout.order.CheckoutOrderManager;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AnalyticsTracker;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ErrorDialogHelper;
import com.bravatec.framework.state.RequestState;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class AddressBookFragment extends Fragment implements ItemClickListener, ApiCallback {

    private static final String TAG = "g";

    private boolean isLoading = false;
    private RecyclerView addressList;
    private RelativeLayout headerLayout;
    /**
     * Replaced by each 1027 reply; the menu and delete listeners index into it by adapter
     * position, so it must match what the adapter shows.
     */
    ArrayList<AccountAddress> addresses;
    String customerId;
    /**
     * Request codes for the add and edit screens; onActivityResult tells the two apart by these
     * values.
     */
    int addAddressRequestCode = 5;
    int editAddressRequestCode = 4;
    /**
     * Set in onCreateView from a resource string and used by both add listeners as the intent
     * extra key.
     */
    String pageTypeKey = null;
    private RelativeLayout emptyLayout;
    AddressManager addressApi;
    private String pageName = null;
    private CheckoutOrderManager presenter;
    private AddressAdapter addressAdapter;

    public AddressBookFragment()
    {
    }

    /**
     * Refreshes customerId before each fetch so the request uses the current preference value; the
     * dialog shown here is dismissed by the callback branches.
     */
    private void loadAddresses()
    {
        AppUtils.showProgressDialog((Context) getActivity(), "Please wait...");

        refreshCustomerId();

        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("customer_id", customerId);

        presenter.fetchAllAddresses(treeMap);

    }

    /**
     * Package-visible so ConfirmDeleteListener can refresh the id before building its delete
     * request.
     */
    final void refreshCustomerId()
    {
        AppPreferences appPreferences = AppPreferences.getInstance();
        customerId = appPreferences.getCustomerId();
    }

    @Override
    public final void onItemClick(View view, final int position)
    {
        // A new popup and listener are built per click, so each listener holds the position of the
        // row that was tapped.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(new AddressMenuItemListener(this, position));
        popup.inflate(R.menu.menu_address);
        popup.show();
    }

    @Override
    public final void onConnectionError(RequestState requestState) {
        // Codes other than 1027 and 1031 are ignored, and nothing runs while the fragment is not
        // visible.
        switch(requestState.getCode()) {
            case 1027: {
                if (isVisible()) {
                    AppUtils.dismissProgressDialog();
                    // A list reply switches from the empty layout back to header and list, since
                    // an earlier 6000 reply may have hidden them.
                    emptyLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.VISIBLE);
                    addressList.setVisibility(View.VISIBLE);
                    addresses = (ArrayList<AccountAddress>) requestState.getExtras().getSerializable("all_address_data");
                    if (addresses != null) {
                        // A new adapter is built on each reply rather than updating the old one; a
                        // null list leaves the previous adapter in place.
                        addressAdapter = new AddressAdapter(getActivity(), addresses);
                        addressList.setAdapter(addressAdapter);
                        addressAdapter.setItemClickListener(this);
                    }
                }
                break;
            }
            case 1031: {
                if (isVisible()) {
                    AppUtils.dismissProgressDialog();
                    // Code 1031 carries the result of an address update: "2000" reloads the whole
                    // list, and any other code is parsed as an integer and shown as an alert.
                    String resultCode = requestState.getExtras().getString("update_address_data");
                    if (resultCode != null) {
                        if (resultCode.equalsIgnoreCase("2000")) {
                            loadAddresses();
                            return;
                        }
                        String errormeesage = AppUtils.getErrorMessage(Integer.parseInt(resultCode));

                        AppUtils.showAlert(getActivity(), errormeesage);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onServiceError(RequestState requestState)
    {
        // Only failures of the list request are handled; -1, 2 and 3 show fixed network or timeout
        // messages.
        if(requestState.getCode() == 1027){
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
                    // No isVisible check here; the code is read under the same key as the list
                    // data.
                    String errorCode = (String) requestState.getExtras().getSerializable("all_address_data");
                    AppUtils.dismissProgressDialog();

                    if (errorCode != null) {
                        // 6000 is treated as an empty address book: the empty layout replaces
                        // header and list, and no dialog is shown. Other codes open the error
                        // dialog.
                        if (errorCode.equalsIgnoreCase("6000")) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            headerLayout.setVisibility(View.GONE);
                            addressList.setVisibility(View.GONE);
                            return;
                        } else {
                            ErrorDialogHelper.getInstance().showError(requestState, getActivity(), AppUtils.getErrorMessageFromCode(errorCode));
                        }
                    }
            }
        }
    }

    /**
     * Only resultCode 1 reloads; for example, returning from the edit screen (request 4) with 1
     * refetches, while returning from add (request 5) with 0 does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == editAddressRequestCode){
            if(resultCode == 1){
                loadAddresses();
                return;
            }
        } else if(requestCode == addAddressRequestCode && resultCode == 1){
            loadAddresses();
        }

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_account_address, viewGroup, false);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.apw);
        }
        getActivity().findViewById(R.id.searchLayout).setVisibility(View.GONE);
        getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
        ((BaseActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_account_address).setChecked(true);
        ((BaseActivity) getActivity()).lockDrawer();

        // Must be set before the add buttons are used, since their listeners read it at click
        // time.
        pageTypeKey=getResources().getString(R.string.OMNITURE_PAGE_TYPE);
        String accountPageName = getResources().getString(R.string.OMNITURE_MY_ACCOUNT);

        presenter = new CheckoutOrderManager(getActivity(), this);
        addressApi = new AddressManager(getActivity(), this);
        addressList = view.findViewById(R.id.allAddressesRecyclerView);
        headerLayout = view.findViewById(R.id.address_header_layout);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        // Both add buttons get the account page name: one for the list view and one inside the
        // empty layout.
        view.findViewById(R.id.addNew).setOnClickListener(new AddAddressClickListener(this, accountPageName));
        view.findViewById(R.id.addNewInEmpty).setOnClickListener(new AddAddressEmptyClickListener(this, accountPageName));
        AppUtils.hideKeyboard(getActivity());
        loadAddresses();
        String currentPageReportSuite = getResources().getString(R.string.OMNITURE_MY_ACCOUNT);
        String currentPageChannel = getResources().getString(R.string.OMNITURE_ADDRESS_BOOK);
        AnalyticsTracker.getInstance(getActivity().getApplication()).trackPageWithProp43(getActivity(), currentPageChannel, currentPageChannel, currentPageReportSuite, VehicleDatabaseHelper.getInstance(getActivity()).getDefaultVehicle(), currentPageChannel);
        getActivity().invalidateOptionsMenu();
        return view;
    }

    public void onResume(){
        super.onResume();
        // Focus lets the root view receive back key events for AddressBackKeyListener, which pops
        // the back stack.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new AddressBackKeyListener(this));
    }

}
