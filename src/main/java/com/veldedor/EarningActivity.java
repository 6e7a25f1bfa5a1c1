/*
 * Shows an earnings screen with two swipeable tabs, one for a day earnings fragment and one for a
 * week earnings fragment. onCreate inflates the layout, prepares the toolbar, looks up the tab
 * strip and pager, then builds the pager adapter and links the tabs to it. Leaving through the
 * toolbar or the system back key plays a slide-out-right animation.
 */
package com.veldedor;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.fragment.EarningFragment;
import com.veldedor.fragment.WeekEarningFragment;
import com.google.android.material.tabs.TabLayout;

public class EarningActivity extends BaseActivity {


    private TabLayout tabLayout;
    public ViewPager viewPager;

    public TabPagerAdapter adapter;

    @Override
    protected void onBackClicked() {
        onBackPressed();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning);

        initToolbar();
        // Must follow initToolbar because it sets elevation on the toolbar, and must come before
        // setupViewPager, which uses tabLayout and viewPager.
        bindViews();
        initListeners();
        setupViewPager();
        setToolbarTitle(getResources().getString(R.string.text_Earn));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    protected void bindViews() {
        // setElevation exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimension(R.dimen.dimen_app_tab_elevation));
        }

        tabLayout = findViewById(R.id.earningTabsLayout);
        viewPager = findViewById(R.id.earningViewpager);
    }


    protected void initListeners() {
    }

    private void setupViewPager() {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Pages are added day first, then week, and setupWithViewPager then builds the tabs from
        // this adapter.
        adapter.addFragment(new EarningFragment(), getResources().getString(R.string.text_day));
        adapter.addFragment(new WeekEarningFragment(), getResources().getString(R.string.text_week));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
