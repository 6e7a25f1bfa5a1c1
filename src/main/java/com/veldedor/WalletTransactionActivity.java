/*
 * Shows the wallet history and wallet transaction lists as two swipeable tabs. onCreate sets up
 * the toolbar and title, then bindViews finds the tab bar and pager, and setupViewPager connects
 * them, so bindViews must run first. The tabs appear in the order the fragments are added to the
 * adapter.
 */
package com.veldedor;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.fragment.WalletHistoryFragment;
import com.veldedor.fragment.WalletTransactionFragment;
import com.google.android.material.tabs.TabLayout;

public class WalletTransactionActivity extends BaseActivity {


    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The history fragment is added first, so it becomes the first tab and the transaction
     * fragment the second.
     */
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new WalletHistoryFragment(), getResources().getString(R.string.text_wallet_history));
        pagerAdapter.addFragment(new WalletTransactionFragment(), getResources().getString(R.string.text_wallet_transaction));

        viewPager.setAdapter(pagerAdapter);
        // The pager gets its adapter before the tab bar is linked, so the tab bar builds its tabs
        // from pages that already exist.
        tabLayout.setupWithViewPager(viewPager);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transection);

        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_history));
        bindViews();
        setupListeners();
        setupViewPager();
    }


    /**
     * setElevation only exists from Lollipop on, so on older devices the toolbar keeps its default
     * look.
     */
    protected void bindViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(getResources().getDimension(R.dimen.dimen_app_tab_elevation));
        tabLayout = findViewById(R.id.transTabsLayout);
        viewPager = findViewById(R.id.transViewpager);
    }

    protected void setupListeners() {

    }
}
