package com.veldedor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.daba.drivers.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.veldedor.fragment.HomeFragment;
import com.veldedor.fragment.OrderHistoryFragment;
import com.veldedor.fragment.UserMenuFragment;
import com.veldedor.service.VeldedorUpdateLocationAndOrderService;

/**
 * The screen after login: the home map, the order history and the user menu behind a bottom menu.
 */
public class HomeActivity extends BaseActivity {

    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar();
        // The home screen shows no back button, and onBackClicked does nothing.
        setBackButtonVisible(false);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            // Earnings is a screen of its own: it opens over this one and no page is selected.
            if (item.getItemId() == R.id.action_earning) {
                startActivity(new Intent(this, EarningActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return false;
            }
            showPage(item.getItemId());
            return true;
        });
        // After recreation the fragment manager restores the page that was showing.
        if (savedInstanceState == null) {
            showPage(R.id.action_home);
        }
    }

    /**
     * Any id other than history or user, including home, shows the home page.
     */
    private void showPage(int menuItemId) {
        Fragment page;
        if (menuItemId == R.id.action_history) {
            page = new OrderHistoryFragment();
        } else if (menuItemId == R.id.action_user) {
            page = new UserMenuFragment();
        } else {
            page = new HomeFragment();
        }
        // Each switch builds a new page, so the state of the page left behind is not kept.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeFragmentContainer, page).commit();
    }

    /**
     * Marks a bottom menu item as the current page without opening it again.
     */
    public void setSelectedMenuItem(int menuItemId) {
        // The id must be one of the bottom menu's items, because findItem gives null for any
        // other.
        bottomNavigation.getMenu().findItem(menuItemId).setChecked(true);
    }

    /**
     * Online: the location service starts reporting the provider's position.
     */
    public void showOnlineStatus() {
        Intent intent = new Intent(this, VeldedorUpdateLocationAndOrderService.class);
        // The service is started with this action. Going offline stops the service instead of
        // sending an action.
        intent.setAction("veldedor.provider.startforeground");
        startService(intent);
    }

    /**
     * Offline: the location service stops.
     */
    public void showOfflineStatus() {
        stopService(new Intent(this, VeldedorUpdateLocationAndOrderService.class));
    }

    /**
     * Called when an order changed. The home page reloads its own counter, and this screen keeps
     * no order list besides the pages, which load theirs when opened.
     */
    public void refreshOrders() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is HomeFragment's location request: once granted, its updates start.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.homeFragmentContainer);
        // An empty result means the request was cancelled. The home page must still be the one
        // shown for its updates to start.
        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && page instanceof HomeFragment) {
            ((HomeFragment) page).locationHelper.startLocationUpdates();
        }
    }

    @Override
    protected void onBackClicked() {
    }

    @Override
    public void onClick(View view) {
    }
}
