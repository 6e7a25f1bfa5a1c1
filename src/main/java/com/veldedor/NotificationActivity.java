/*
 * Shows two notification fragments in a tabbed pager: order notifications first, account
 * notifications second. The activity holds no data of its own and only wires the pager, the tabs
 * and the back navigation.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.google.android.material.tabs.TabLayout;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.fragment.AccountNotificationFragment;
import com.veldedor.fragment.NotificationFragment;

/**
 * Stored notifications in two tabs: order notifications (type 1) and account notifications
 * (type 0).
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initToolbar();
        setToolbarTitle(getString(R.string.text_notifications));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new NotificationFragment(), getString(R.string.text_order_notifications));
        pagerAdapter.addFragment(new AccountNotificationFragment(), getString(R.string.text_account_notifications));
        ViewPager viewPager = findViewById(R.id.notificationViewpager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.notificationTabsLayout)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the forward slide is played as the screen leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
