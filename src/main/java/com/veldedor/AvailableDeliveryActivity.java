package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.google.android.material.tabs.TabLayout;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.fragment.ActiveDeliveryFragment;
import com.veldedor.fragment.PendingDeliveryFragment;

/**
 * Deliveries in two tabs: the pending requests (PendingDeliveryFragment, tab 0) and the provider's
 * active orders (ActiveDeliveryFragment, tab 1), each tab with a badge of its count. While the
 * pending list is resumed, both lists are fetched at once and then every 15 seconds.
 */
public class AvailableDeliveryActivity extends BaseActivity {

    /**
     * The main looper makes the fragments' fetches run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TabLayout tabLayout;

    /**
     * Fetches every list fragment that is attached (also those the pager restored after a
     * recreation), then runs again after 15 seconds.
     */
    private final Runnable refreshOrders = new Runnable() {
        @Override
        public void run() {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PendingDeliveryFragment) {
                    ((PendingDeliveryFragment) fragment).fetchPendingOrders();
                } else if (fragment instanceof ActiveDeliveryFragment) {
                    ((ActiveDeliveryFragment) fragment).fetchActiveOrders();
                }
            }
            // Reposts itself, so the loop runs until stopSchedule removes it.
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_delivery);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_available_delivery));
        tabLayout = findViewById(R.id.deliveryTabsLayout);
        ViewPager viewPager = findViewById(R.id.deliveryViewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab index follows the add order: pending is 0, active is 1.
        adapter.addFragment(new PendingDeliveryFragment(), getResources().getString(R.string.text_pending));
        adapter.addFragment(new ActiveDeliveryFragment(), getResources().getString(R.string.text_active));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows count on the tab's badge; a count of 0 removes the badge.
     */
    public void setTabBadge(int tabIndex, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        // Null for an index with no tab; the call is then ignored.
        if (tab == null) {
            return;
        }
        if (count > 0) {
            tab.getOrCreateBadge().setNumber(count);
        } else {
            tab.removeBadge();
        }
    }

    public void startSchedule() {
        // Removing first keeps a single loop even when called repeatedly. The first run is
        // immediate.
        handler.removeCallbacks(refreshOrders);
        handler.post(refreshOrders);
    }

    public void stopSchedule() {
        // Only removes queued runs. Fetches already sent still complete.
        handler.removeCallbacks(refreshOrders);
    }

    /**
     * Opens the order with this request id in ActiveDeliveryActivity.
     */
    public void openActiveDelivery(String id) {
        Intent intent = new Intent(this, ActiveDeliveryActivity.class);
        intent.putExtra("order_id", id);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
