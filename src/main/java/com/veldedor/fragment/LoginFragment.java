/*
 * Runs the provider login screen. The hint on the identity field is chosen from the session's
 * login-by-email and login-by-phone flags. validateInput reads that hint back to decide whether
 * the field must hold an email, a phone number or either, and only then checks the password. A
 * valid form goes to login, which posts the credentials with device details and opens the home
 * screen once the activity's apiClient has saved the provider. The screen also hosts a
 * forgot-password chain (phone dialog, reset request, OTP dialog, reset dialog) and a language
 * picker that restarts the app when the language changes.
 */
package com.veldedor.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daba.drivers.R;
import com.veldedor.LoginActivity;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.ForgotPasswordOtpDialog;
import com.veldedor.component.LanguageSelectionDialog;
import com.veldedor.component.ResetPasswordDialog;
import com.veldedor.component.VerificationDialog;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements TextView.OnEditorActionListener, View.OnClickListener {
    private LoginActivity activity;
    private CustomFontEditTextView emailField;
    private CustomFontEditTextView passwordField;
    private CustomFontTextView forgotPasswordView;
    private CustomFontButton loginButton;
    private TextInputLayout emailLayout;
    private CustomFontTextView languageView;
    private LanguageSelectionDialog languageDialog;
    private VerificationDialog forgotPasswordDialog;
    private LinearLayout socialButtons;

    /**
     * GONE also frees the space the social buttons take, not only hides them.
     */
    private void setSocialButtonsVisible(boolean visible) {
        socialButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both flags give the combined hint and phone alone gives the phone hint. Every other case,
     * including neither flag, falls back to email. validateInput compares against these exact
     * strings, so the hint doubles as the validation mode.
     */
    private void updateEmailHint() {
        if (activity.userSession.isLoginByEmail() && activity.userSession.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_email_or_phone));
        } else if (activity.userSession.isLoginByPhone()) {
            emailLayout.setHint(getResources().getString(R.string.text_phone));
        } else {
            emailLayout.setHint(getResources().getString(R.string.text_email));
        }
    }

    /**
     * Posts a reset request of type 8 for the phone. On success the phone dialog is closed and an
     * OTP dialog for the same phone opens. Once that dialog reports the OTP verified, a
     * ResetPasswordDialog opens with the id and token it passed. On any error the phone dialog
     * stays open.
     */
    private void requestPasswordReset(final String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 8);
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            AppLogger.logException("LOG_IN_FRAGMENT", e);
        }
        AppUtils.showProgress(activity, false);
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).forgotPassword(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                // checkResponse is checked first. The isSuccess branch runs only when that check
                // passes.
                if (activity.apiClient.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
                            forgotPasswordDialog.dismiss();
                        }
                        new ForgotPasswordOtpDialog(activity, phone) {
                            @Override
                            public void onOtpVerified(String id, String token) {
                                new ResetPasswordDialog(activity, id, token) {
                                }.show();
                            }
                        }.show();
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("LOG_IN_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Returns early while a dialog is on screen so that repeated taps do not stack dialogs.
     * Otherwise a fresh dialog replaces the stored one.
     */
    private void showForgotPasswordDialog() {
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
            return;
        }
        forgotPasswordDialog = new VerificationDialog(activity, activity.getString(R.string.text_forgot_password), activity.getString(R.string.msg_forgot_password), activity.getString(R.string.text_cancel), activity.getString(R.string.text_ok), null, activity.getString(R.string.text_phone), false, 3, 3) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick(CustomFontEditTextView requestInput, CustomFontEditTextView phoneInput) {
                String phone = phoneInput.getText().toString();
                // An invalid phone only sets an error on the field and leaves the dialog open. The
                // dialog is closed by requestPasswordReset on success, not here.
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    phoneInput.setError(activity.getString(R.string.msg_please_enter_valid_phone));
                    return;
                }
                requestPasswordReset(phone);
            }
        };
        forgotPasswordDialog.show();
    }

    private void showLanguageDialog() {
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageSelectionDialog(activity) {
            @Override
            public void onLanguageSelected(String name, String code) {
                languageView.setText(name);
                // Picking the current language only updates the label. A different code is saved
                // first, then every activity in the task is finished and the splash screen is
                // opened, so the app starts again in the new language.
                if (!TextUtils.equals(activity.userSession.getLanguageCode(), code)) {
                    activity.userSession.setLanguageCode(code);
                    activity.finishAffinity();
                    activity.openSplashScreen();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    /**
     * language_code and language_name are parallel arrays read by the same index. The label shows
     * the name at the index of the first code equal to the session's code; with no match it keeps
     * its layout text. Both TypedArrays are recycled afterwards and must not be read again.
     */
    private void loadLanguageName() {
        TypedArray langCodes = activity.getResources().obtainTypedArray(R.array.language_code);
        TypedArray langNames = activity.getResources().obtainTypedArray(R.array.language_name);
        int count = langCodes.length();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(activity.userSession.getLanguageCode(), langCodes.getString(i))) {
                languageView.setText(langNames.getString(i));
                break;
            }
        }
        langCodes.recycle();
        langNames.recycle();
    }

    /**
     * Checks the trimmed password: empty gives msg_enter_password and fewer than 6 characters
     * gives msg_please_enter_valid_password, so "  abc  " trims to "abc" (length 3) and fails. On
     * failure the message is set on the field, focus moves there and the message is returned. null
     * means valid.
     */
    private String validatePassword() {
        String error = null;
        if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            error = getString(R.string.msg_enter_password);
        } else if (passwordField.getText().toString().trim().length() < 6) {
            error = getString(R.string.msg_please_enter_valid_password);
        }
        if (error != null) {
            passwordField.setError(error);
            passwordField.requestFocus();
            return error;
        }
        return null;
    }

    public void clearErrors() {
        // Only emailField is checked because both fields are bound together in onCreateView;
        // before that call this method does nothing.
        if (emailField != null) {
            emailField.setError(null);
            passwordField.setError(null);
        }
    }

    /**
     * The mode comes from the current hint text. The identity field is checked first and the
     * password only if it passes, so at most one field shows an error. If the hint matches none of
     * the three strings, error stays null and the form counts as valid.
     */
    protected boolean validateInput() {
        String error = null;
        if (TextUtils.equals(emailLayout.getHint().toString(), getResources().getString(R.string.text_email_or_phone))) {
            // The value is rejected only when it matches neither the email nor the phone pattern.
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches() && !Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches()) {
                error = getString(R.string.msg_please_enter_valid_email_or_phone);
                emailField.setError(error);
                emailField.requestFocus();
            } else {
                error = validatePassword();
            }
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_phone))) {
            if (!Patterns.PHONE.matcher(emailField.getText().toString().trim()).matches()) {
                error = getString(R.string.msg_please_enter_valid_phone);
                emailField.setError(error);
                emailField.requestFocus();
            } else {
                error = validatePassword();
            }
        } else if (TextUtils.equals(emailLayout.getHint().toString().trim(), getResources().getString(R.string.text_email))) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                error = getString(R.string.msg_please_enter_valid_email);
                emailField.setError(error);
                emailField.requestFocus();
            } else {
                error = validatePassword();
            }
        }
        return TextUtils.isEmpty(error);
    }

    /**
     * An empty or null socialId sends a manual login with the email and password exactly as typed,
     * untrimmed, although validation checked the trimmed text. Any other value sends a social
     * login with empty email and password. Both kinds also carry the device type, device token and
     * app version.
     */
    public void login(String socialId) {
        JSONObject jsonObject = new JSONObject();
        try {
            String loginBy;
            if (TextUtils.isEmpty(socialId)) {
                jsonObject.put("email", emailField.getText().toString());
                jsonObject.put("password", passwordField.getText().toString());
                jsonObject.put("social_id", socialId);
                loginBy = "manual";
            } else {
                jsonObject.put("email", "");
                jsonObject.put("password", "");
                jsonObject.put("social_id", socialId);
                loginBy = "social";
            }
            jsonObject.put("login_by", loginBy);
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", activity.userSession.getDeviceToken());
            jsonObject.put("app_version", activity.getAppVersion());
        } catch (JSONException e) {
            AppLogger.logException("LOG_IN_FRAGMENT", e);
        }
        AppUtils.showProgress(activity, false);
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).login(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<ProviderDataResponse>() {
            @Override
            public void onResponse(Call<ProviderDataResponse> call, Response<ProviderDataResponse> response) {
                // Here the progress dialog is dismissed only in onFailure. On a response,
                // saveProviderDetail dismisses it and shows any error.
                if (activity.apiClient.saveProviderDetail(response)) {
                    // Runs only after saveProviderDetail reports success. The server's message is
                    // shown before moving to the home screen.
                    AppUtils.showMessageCode(response.body().getMessage(), activity);
                    activity.openHomeActivity();
                }
            }

            @Override
            public void onFailure(Call<ProviderDataResponse> call, Throwable t) {
                AppLogger.logThrowable("LOG_IN_FRAGMENT", t);
                AppUtils.dismissProgress();
            }
        });
    }


    /**
     * Runs after onCreateView, so the bound views exist. The language label, hint and social
     * button visibility are set before the listeners are attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLanguageName();
        updateEmailHint();
        setSocialButtonsVisible(activity.userSession.isLoginBySocial());
        forgotPasswordView.setOnClickListener(this);
        passwordField.setOnEditorActionListener(this);
        loginButton.setOnClickListener(this);
        languageView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a LoginActivity; any other host throws ClassCastException.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        // The login button and the Done action of the password field share one path: validate,
        // then a manual login with an empty social id.
        switch (view.getId()) {
            case R.id.btnLogin:
                if (validateInput()) {
                    login("");
                }
                break;
            case R.id.tvForgotPassword:
                showForgotPasswordDialog();
                break;
            case R.id.tvLanguage:
                showLanguageDialog();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only Done on the password field is handled, and returning true consumes it. Any other
        // action returns false and gets default handling.
        if (view.getId() == R.id.etLoginPassword && actionId == EditorInfo.IME_ACTION_DONE) {
            if (validateInput()) {
                login("");
            }
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailField = view.findViewById(R.id.etLoginEmail);
        passwordField = view.findViewById(R.id.etLoginPassword);
        forgotPasswordView = view.findViewById(R.id.tvForgotPassword);
        loginButton = view.findViewById(R.id.btnLogin);
        emailLayout = view.findViewById(R.id.tilEmail);
        languageView = view.findViewById(R.id.tvLanguage);
        socialButtons = view.findViewById(R.id.llSocialButton);
        // The activity sets up its three social login handlers on this view before the view is
        // returned.
        activity.initTwitterLogin(view);
        activity.initFBLogin(view);
        activity.initGoogleLogin(view);
        return view;
    }
}
