/*
 * Runs the wallet screen through three server calls. loadPaymentKey asks for the app settings
 * once, and only its success builds the card and PayPal tabs. loadWalletAmount runs on every
 * resume and after each top-up, storing the provider's wallet in userSession and redrawing it. A
 * top-up starts in onClick, which checks the amount and hands over to the card page's
 * proceedToPayment. The public fields hold payment state reachable from the pages; publishableKey
 * is filled here, and defaultCard is never set in this class.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daba.drivers.R;
import com.google.android.material.tabs.TabLayout;
import com.veldedor.adapter.TabPagerAdapter;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.PayPalFragment;
import com.veldedor.fragment.StripeCardFragment;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.datamodels.PaymentGateway;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet and payment screen: the wallet amount with links to its history and to a withdrawal, money
 * added to the wallet with the default card, and the payment tabs (saved Stripe cards, PayPal).
 */
public class PaymentActivity extends BaseActivity {

    public static final String TAG = PaymentActivity.class.getName();
    private static final String STRIPE_GATEWAY_ID = "stripe";

    /**
     * The gateway object is built with the "stripe" id.
     */
    public PaymentGateway payment = new PaymentGateway(STRIPE_GATEWAY_ID);
    public Card defaultCard;
    public String publishableKey;

    private CustomFontTextView walletAmountText;
    private CustomFontEditTextView addAmountEdit;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StripeCardFragment stripeCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_payment));
        walletAmountText = findViewById(R.id.tvWalletAmount);
        addAmountEdit = findViewById(R.id.etAddWalletAmount);
        tabLayout = findViewById(R.id.paymentTabsLayout);
        viewPager = findViewById(R.id.paymentViewpager);
        findViewById(R.id.btnAddWalletAmount).setOnClickListener(this);
        findViewById(R.id.tvWalletHistory).setOnClickListener(this);
        findViewById(R.id.tvWithdrawal).setOnClickListener(this);
        loadPaymentKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored session amount is shown at once, then replaced if the fresh server value
        // arrives.
        showWalletAmount();
        loadWalletAmount();
    }

    /**
     * The card tab needs the Stripe publishable key, which comes with the app settings, so the tabs
     * are made once the settings have arrived.
     */
    private void loadPaymentKey() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 8);
            object.put("device_type", "android");
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getAppSettingDetail(ApiClient.jsonObjectRequestBody(object))
                .enqueue(new Callback<AppSettingDetailResponse>() {
                    @Override
                    public void onResponse(Call<AppSettingDetailResponse> call, Response<AppSettingDetailResponse> response) {
                        if (apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                // The key is stored before setupViewPager, so it is already set
                                // when the card page is created.
                                publishableKey = response.body().getStripePublishableKey();
                                // The tabs exist only after this success. Until then
                                // stripeCardFragment is null, which onClick checks.
                                setupViewPager();
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppSettingDetailResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void setupViewPager() {
        stripeCardFragment = new StripeCardFragment();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(stripeCardFragment, getResources().getString(R.string.text_card));
        adapter.addFragment(new PayPalFragment(), getResources().getString(R.string.text_paypal));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showWalletAmount() {
        // The amount is formatted by apiClient.priceFormat and followed by a space and the
        // session's currency code.
        walletAmountText.setText(apiClient.priceFormat.format(userSession.getWalletAmount()) + " "
                + userSession.getWalletCurrencyCode());
    }

    /**
     * The base body of each provider call. makePayment adds its amount to the returned object.
     */
    private JSONObject providerRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", userSession.getProviderId());
            object.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        return object;
    }

    /**
     * Reads the wallet as the server holds it now (withdrawals and top-ups move it) into the session.
     */
    private void loadWalletAmount() {
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getProviderDetail(ApiClient.jsonObjectRequestBody(providerRequest()))
                .enqueue(new Callback<ProviderDataResponse>() {
                    @Override
                    public void onResponse(Call<ProviderDataResponse> call, Response<ProviderDataResponse> response) {
                        // On any failure the session keeps its old amount, which stays on screen.
                        if (apiClient.checkResponse(response) && response.body().isSuccess()) {
                            Provider provider = response.body().getProvider();
                            // The wallet value is cast to float for session storage.
                            userSession.setWalletAmount((float) provider.getWallet());
                            userSession.setWalletCurrencyCode(provider.getWalletCurrencyCode());
                            showWalletAmount();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProviderDataResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                    }
                });
    }

    /**
     * Adds the typed amount to the wallet, charged to the default card (checked by
     * StripeCardFragment.proceedToPayment).
     */
    public void makePayment() {
        JSONObject object = providerRequest();
        try {
            // The parse has no NumberFormatException catch, so the text must already hold a
            // number, as checked in onClick before the hand-over.
            object.put("wallet", Double.parseDouble(addAmountEdit.getText().toString()));
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .addWalletAmount(ApiClient.jsonObjectRequestBody(object))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        if (apiClient.checkResponse(response)) {
                            AppUtils.dismissProgress();
                            if (response.body().isSuccess()) {
                                // The field is cleared and the wallet reloaded, and the new amount
                                // appears when that call succeeds.
                                addAmountEdit.setText("");
                                loadWalletAmount();
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), PaymentActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // The forward slide, the reverse of the one played when leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddWalletAmount:
                // An invalid amount marks the field with an error and focuses it, and no request
                // is made.
                if (!AppUtils.isPositiveNumber(addAmountEdit.getText().toString())) {
                    addAmountEdit.setError(getResources().getString(R.string.msg_plz_enter_valid_amount));
                    addAmountEdit.requestFocus();
                } else if (stripeCardFragment != null) {
                    // No request is made here; the card page goes on with the payment.
                    stripeCardFragment.proceedToPayment();
                }
                break;
            case R.id.tvWalletHistory:
                openScreen(WalletTransactionActivity.class);
                break;
            case R.id.tvWithdrawal:
                openScreen(WithdrawalActivity.class);
                break;
            default:
                break;
        }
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
}
