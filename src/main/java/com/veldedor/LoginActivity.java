/*
 * Hosts login at pager index 0 and register at index 1 under one tab bar, keeping both fragments
 * in fields so the activity can call into them. The init methods make this activity the click
 * listener of a page's social buttons. onClick starts SocialSignInActivity with the SOCIAL_SIGN_IN
 * request code, and onActivityResult hands the returned account to whichever page is current.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.google.android.material.tabs.TabLayout;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.fragment.LoginFragment;
import com.veldedor.fragment.RegisterFragment;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.LocationHelper;

import stubsignin.SocialSignInActivity;

/**
 * Hosts the login and register pages as two tabs.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code that matches the social sign-in result in onActivityResult.
     */
    private static final int SOCIAL_SIGN_IN = 60;
    public LocationHelper locationHelper;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        locationHelper = new LocationHelper(this);
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(loginFragment, getString(R.string.text_login));
        adapter.addFragment(registerFragment, getString(R.string.text_register));
        viewPager = findViewById(R.id.vpLogin);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLogin)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Errors of the page left behind would otherwise still show on return.
                loginFragment.clearErrors();
                // The keyboard is hidden as well, since the focused field may sit on the page that
                // just scrolled away.
                registerFragment.clearErrors();
                AppUtils.hideKeyboard(LoginActivity.this);
            }
        });
    }

    /**
     * The OTP check the server's settings ask of a new account: 1 phone, 2 email, 3 both, 0 none.
     */
    public int getOtpVerificationType() {
        // Both flags are checked first, because the phone-only branch would otherwise return 1 for
        // both. Phone on and email off gives 1, the reverse gives 2.
        if (userSession.isVerifyPhone() && userSession.isVerifyEmail()) {
            return 3;
        } else if (userSession.isVerifyPhone()) {
            return 1;
        } else if (userSession.isVerifyEmail()) {
            return 2;
        }
        return 0;
    }

    public void initGoogleLogin(View rootView) {
        // The click is handled by this activity's onClick, not by the page.
        rootView.findViewById(R.id.btnGoogleLogin).setOnClickListener(this);
    }

    public void initFBLogin(View rootView) {
        rootView.findViewById(R.id.btnFacebookLogin).setOnClickListener(this);
    }

    public void initTwitterLogin(View rootView) {
        rootView.findViewById(R.id.btnTwitterLogin).setOnClickListener(this);
    }

    /**
     * Only the social sign-in buttons report here: each opens its service's sign-in.
     */
    @Override
    public void onClick(View view) {
        // Any id other than Google or Facebook maps to Twitter, so any other view given this
        // listener would open the Twitter sign-in.
        String service = view.getId() == R.id.btnGoogleLogin ? "Google"
                : view.getId() == R.id.btnFacebookLogin ? "Facebook" : "Twitter";
        startActivityForResult(new Intent(this, SocialSignInActivity.class)
                .putExtra(SocialSignInActivity.EXTRA_SERVICE, service), SOCIAL_SIGN_IN);
    }

    /**
     * A signed-in account logs in from the login page and fills the form on the register page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled sign-ins return before data is read.
        if (requestCode != SOCIAL_SIGN_IN || resultCode != RESULT_OK) {
            return;
        }
        String socialId = data.getStringExtra(SocialSignInActivity.EXTRA_SOCIAL_ID);
        // Index 0 is the login page, because it was added to the adapter first.
        if (viewPager.getCurrentItem() == 0) {
            loginFragment.login(socialId);
        } else {
            // The last argument is passed as null.
            registerFragment.fillSocialProfile(data.getStringExtra(SocialSignInActivity.EXTRA_EMAIL), socialId,
                    data.getStringExtra(SocialSignInActivity.EXTRA_FIRST_NAME),
                    data.getStringExtra(SocialSignInActivity.EXTRA_LAST_NAME), null);
        }
    }

    @Override
    protected void onBackClicked() {
    }
}
