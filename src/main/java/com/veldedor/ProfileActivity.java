/*
 * Loads the signed-in provider's profile from the server and fills a read-only screen with it.
 * onCreate binds the four views and then calls loadProfile. loadProfile posts the session's
 * provider id and server token and shows a progress dialog. The Retrofit callback dismisses that
 * dialog on both success and failure. On a successful reply, showProfile writes the name, email
 * and phone and loads the photo. Back navigation from the toolbar and from the system both leave
 * with the same slide animation.
 */
package com.veldedor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the provider's profile as the server holds it: photo, name, email and phone.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Bound once in onCreate; showProfile writes into them when the server replies.
     */
    private ImageView profileImage;
    private CustomFontTextView nameText, emailText, phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbar();
        setToolbarTitle(getString(R.string.text_profile));
        profileImage = findViewById(R.id.ivProfileImage);
        nameText = findViewById(R.id.tvProfileName);
        emailText = findViewById(R.id.tvProfileEmail);
        phoneText = findViewById(R.id.tvProfilePhone);
        loadProfile();
    }

    /**
     * Runs once per onCreate. Each new instance of the screen, for example after a configuration
     * change, fetches the profile again.
     */
    private void loadProfile() {
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only logged and the request is still sent with whatever
        // fields were added.
        try {
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logException(ProfileActivity.class.getName(), e);
        }
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getProviderDetail(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<ProviderDataResponse>() {
                    // The progress dialog is dismissed before the response is checked, so it
                    // closes even when checkResponse rejects the reply.
                    @Override
                    public void onResponse(Call<ProviderDataResponse> call, Response<ProviderDataResponse> response) {
                        AppUtils.dismissProgress();
                        if (apiClient.checkResponse(response)) {
                            // checkResponse has passed, so body() is used here without a null
                            // check.
                            if (response.body().isSuccess()) {
                                showProfile(response.body().getProvider());
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), ProfileActivity.this);
                            }
                        }
                    }

                    // A network failure only logs and closes the dialog, so the views keep their
                    // layout defaults.
                    @Override
                    public void onFailure(Call<ProviderDataResponse> call, Throwable t) {
                        AppLogger.logThrowable(ProfileActivity.class.getName(), t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void showProfile(Provider provider) {
        // A first name "Ana" and last name "Lee" show as "Ana Lee"; a null part shows as the text
        // "null".
        nameText.setText(provider.getFirstName() + " " + provider.getLastName());
        emailText.setText(provider.getEmail());
        // The country code and number are joined by one space, so "+1" and "5550100" show as "+1
        // 5550100".
        phoneText.setText(provider.getCountryPhoneCode() + " " + provider.getPhone());
        // With no image path the view keeps its layout image; otherwise the relative path is
        // appended to the Retrofit base URL.
        if (!TextUtils.isEmpty(provider.getImageUrl())) {
            GlideApp.with(this)
                    .load(ApiClient.getRetrofit(this).baseUrl() + provider.getImageUrl())
                    .placeholder(R.drawable.ic_placeholder_user)
                    .error(R.drawable.ic_placeholder_user)
                    .into(profileImage);
        }
    }

    /**
     * The toolbar's back action takes the same path as the system back key, so both exits animate
     * alike.
     */
    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that it replaces the exit transition of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
