package com.bravatec.framework.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bravatec.account.view.AboutUsFragment;
import com.bravatec.account.view.AccountInfoFragment;
import com.bravatec.account.view.AddressBookFragment;
import com.bravatec.account.view.ContactUsFragment;
import com.bravatec.account.view.HelpAndFAQFragment;
import com.bravatec.account.view.OrderHistoryFragment;
import com.bravatec.account.view.RetrieveQuoteFragment;
import com.bravatec.account.view.RewardsFragment;
import com.bravatec.account.view.TrackOrderFragment;
import com.bravatec.account.view.UserAccountActivity;
import com.bravatec.vehiclelisting.CategoriesFragment;
import com.bravatec.brands.view.BrandsFragment;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.state.RequestState;
import com.bravatec.garage.view.GarageActivity;
import com.bravatec.home.remote.HomeDataLoader;
import com.bravatec.home.view.HomeFragment;
import com.bravatec.productdetail.view.ProductDetailFragment;
import com.bravatec.search.view.SearchResultActivity;
import com.bravatec.search.view.SearchResultFragment;
import com.bravatec.ui.R;
import com.bravatec.wishlist.view.WishlistFragment;

/**
 * The launcher: toolbar, search bar, the screens in content_frame, the navigation drawer (START),
 * the search filter panel (END drawer) and the cart badge.
 */
public class BaseActivity extends AppCompatActivity implements ApiCallback,
        NavigationView.OnNavigationItemSelectedListener {

    public NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private HomeDataLoader homeDataLoader;
    private int cartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        homeDataLoader = new HomeDataLoader(this, this);
        lockDrawer();
        refreshUserMenu();
        if (savedInstanceState == null) {
            showScreen(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showScreen(intent);
    }

    /**
     * Home is the root screen; the screen an intent asks for is shown above it.
     */
    private void showScreen(Intent intent) {
        FragmentNavigator navigator = FragmentNavigator.create(this);
        navigator.popAllBackStack();
        navigator.showFragment(new HomeFragment(), false);
        String intentName = intent.getStringExtra("INTENT_NAME");
        Bundle arguments = new Bundle();
        Fragment fragment = null;
        if ("SearchResultActivity".equals(intentName)) {
            arguments.putString("INTENT_NAME", intentName);
            arguments.putString("SEARCH_KEYWORD", intent.getStringExtra("SEARCH_KEYWORD"));
            fragment = new SearchResultFragment();
        } else if ("ORDER_PLACED".equals(intentName)) {
            arguments.putString("Product Id", intent.getStringExtra("PRODUCT_ID"));
            fragment = new ProductDetailFragment();
        } else if ("APW_REWARDS".equals(intent.getStringExtra("ORDER_CONFIRM"))) {
            fragment = new RewardsFragment();
        } else if (intent.hasExtra("Garage_Menu_ID")) {
            onNavigationItemSelected(navigationView.getMenu().findItem(intent.getIntExtra("Garage_Menu_ID", 0)));
        }
        if (fragment != null) {
            fragment.setArguments(arguments);
            navigator.showFragment(fragment, true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        Fragment fragment = null;
        if (id == R.id.nav_home) {
            FragmentNavigator navigator = FragmentNavigator.create(this);
            navigator.popAllBackStack();
            navigator.showFragment(new HomeFragment(), false);
        } else if (id == R.id.nav_categories) {
            fragment = new CategoriesFragment();
        } else if (id == R.id.nav_brand) {
            fragment = new BrandsFragment();
        } else if (id == R.id.nav_wishlist) {
            fragment = new WishlistFragment();
        } else if (id == R.id.nav_track_order) {
            fragment = new TrackOrderFragment();
        } else if (id == R.id.nav_order_history) {
            fragment = new OrderHistoryFragment();
        } else if (id == R.id.nav_rewards) {
            fragment = new RewardsFragment();
        } else if (id == R.id.nav_retrieve_quote) {
            fragment = new RetrieveQuoteFragment();
        } else if (id == R.id.nav_help_faq) {
            fragment = new HelpAndFAQFragment();
        } else if (id == R.id.nav_contact_us) {
            fragment = new ContactUsFragment();
        } else if (id == R.id.nav_account_info) {
            fragment = new AccountInfoFragment();
        } else if (id == R.id.nav_account_address) {
            fragment = new AddressBookFragment();
        } else if (id == R.id.nav_about) {
            fragment = new AboutUsFragment();
        } else if (id == R.id.nav_garage) {
            startActivity(new Intent(this, GarageActivity.class));
        }
        if (fragment != null) {
            FragmentNavigator.create(this).showFragment(fragment, true);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem item = menu.findItem(R.id.action_cart);
        View actionView = item.getActionView();
        TextView cartBadge = (TextView) actionView.findViewById(R.id.cart_badge);
        if (cartItemCount > 0) {
            cartBadge.setText(String.valueOf(Math.min(cartItemCount, 99)));
            cartBadge.setVisibility(View.VISIBLE);
        } else {
            cartBadge.setVisibility(View.GONE);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchResultActivity.class));
            return true;
        } else if (id == R.id.action_account) {
            if (AppPreferences.getInstance().getCustomerId() != null) {
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_account_info));
            } else {
                Intent intent = new Intent(this, UserAccountActivity.class);
                intent.putExtra("INTENT_NAME", HomeFragment.TAG);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (!getSupportFragmentManager().executePendingTransactions()) {
            // A screen's key listener that pops on Back leaves its pop pending: that press is handled.
            super.onBackPressed();
        }
    }

    /** With a drawer open, Back closes it before the screen's key listener can pop the screen. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (drawerLayout.isDrawerOpen(GravityCompat.START)
                || drawerLayout.isDrawerOpen(GravityCompat.END))) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Keeps the filter panel (END drawer) closed; the navigation drawer stays usable. */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    public void closeAndLockFilterPanel() {
        drawerLayout.closeDrawer(GravityCompat.END);
        lockDrawer();
    }

    public void enableFilterPanel() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    public void disableFilterPanel() {
        lockDrawer();
    }

    public void showFilterPanel() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void hideFilterPanel() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    /** Fetches the item count of the given order for the cart badge (code 1023). */
    public void updateCartBadge(String orderId) {
        homeDataLoader.loadCartItemCount("{\"order_id\":\"" + orderId + "\"}");
    }

    public void updateCartBadge(int count) {
        cartItemCount = count;
        invalidateOptionsMenu();
    }

    public void setCartOrderId(String orderId) {
        AppPreferences.getInstance();
        AppPreferences.saveOrderId(orderId);
        updateCartBadge(orderId);
    }

    /** Drawer header and account items follow the signed-in customer. */
    public void refreshUserMenu() {
        AppPreferences.getInstance();
        boolean signedIn = AppPreferences.getCustomerId() != null;
        TextView headerText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.navHeaderText);
        headerText.setText(signedIn ? AppPreferences.getUserName() : getString(R.string.sign_in_or_register));
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_account_info).setVisible(signedIn);
        menu.findItem(R.id.nav_account_address).setVisible(signedIn);
    }

    @Override
    public void onConnectionError(RequestState state) {
        if (state.getCode() == 1023) {
            updateCartBadge(Integer.parseInt((String) state.getExtras().getSerializable("cart_item_count")));
        }
    }

    @Override
    public void onServiceError(RequestState state) {
    }
}
