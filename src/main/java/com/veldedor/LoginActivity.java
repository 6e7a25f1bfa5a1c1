package com.veldedor;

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

/**
 * Hosts the login and register pages as two tabs.
 */
public class LoginActivity extends BaseActivity {

    public LocationHelper locationHelper;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;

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
        ViewPager viewPager = findViewById(R.id.vpLogin);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLogin)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Errors of the page left behind would otherwise still show on return.
                loginFragment.clearErrors();
                registerFragment.clearErrors();
                AppUtils.hideKeyboard(LoginActivity.this);
            }
        });
    }

    /**
     * The OTP check the server's settings ask of a new account: 1 phone, 2 email, 3 both, 0 none.
     */
    public int getOtpVerificationType() {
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
        rootView.findViewById(R.id.btnGoogleLogin).setOnClickListener(this);
    }

    public void initFBLogin(View rootView) {
        rootView.findViewById(R.id.btnFacebookLogin).setOnClickListener(this);
    }

    public void initTwitterLogin(View rootView) {
        rootView.findViewById(R.id.btnTwitterLogin).setOnClickListener(this);
    }

    /**
     * Only the social sign-in buttons report here; those services are not part of this build.
     */
    @Override
    public void onClick(View view) {
        AppUtils.showToast(getString(R.string.msg_social_login_not_available), this);
    }

    @Override
    protected void onBackClicked() {
    }
}
