/*
 * Runs a non-cancelable dialog where the user types a six-character code sent to a phone number
 * and sees a countdown of the time left. Each text change that leaves exactly six trimmed
 * characters sends the code for verification. On success the dialog closes and hands the returned
 * id and server token to the subclass through onOtpVerified. When the countdown ends it stops
 * itself, asks the server for a new code, and the response or failure callback starts the
 * countdown again. The timerRunning flag keeps at most one countdown alive, and detaching the
 * window cancels it.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daba.drivers.R;
import com.veldedor.component.otpview.PinView;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ForgotPasswordOtpDialog extends Dialog {

    private PinView pinView;
    private TextView resendText;
    private Context context;

    private String phone;

    /**
     * True from startResendTimer until stopResendTimer; while true, further start calls are
     * ignored, so two countdowns never overlap.
     */
    private boolean timerRunning = false;
    /**
     * Countdown length in seconds, used for the first countdown and for every restart after a
     * resend.
     */
    private int resendSeconds = 120;
    private CountDownTimer resendTimer;


    /**
     * Called after the dialog is dismissed, with the id and server token from a successful
     * verification response.
     */
    public abstract void onOtpVerified(String userId,String serverToken);

    public ForgotPasswordOtpDialog(Context context, String phone) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password_otp_verification);
        this.phone = phone;
        this.context = context;
        pinView = findViewById(R.id.otp_view);
        resendText = findViewById(R.id.tvResendIn);
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(v -> dismiss());


        // Setting the width to MATCH_PARENT makes the dialog span the window width instead of
        // wrapping its content.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Back presses and outside taps do nothing; only the left button closes the dialog.
        setCancelable(false);

        // The countdown starts as soon as the dialog is built, before it is shown.
        startResendTimer(resendSeconds);

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six trimmed characters trigger a request, and every edit that returns to
                // six sends another one, so deleting and retyping a digit verifies again.
                if (s.toString().trim().length() == 6) {
                    verifyOtp(s.toString());
                }
            }
        });
    }

    /**
     * Requests a new forgot password OTP for the given phone and restarts the resend timer.
     */
    private void requestResendOtp(String phone) {
        JSONObject requestObject = new JSONObject();
        AppUtils.showProgress(context, false);

        try {
            // A JSONException is only logged, so the request is still sent with whatever fields
            // were put before it.
            requestObject.put("type", 8);
            requestObject.put("phone", phone);
        } catch (JSONException e) {
            AppLogger.logException("LOG_IN_FRAGMENT", e);
        }


        ApiClient.getRetrofit(context).create(ApiInterface.class)
                .forgotPassword(ApiClient.jsonObjectRequestBody(requestObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        AppUtils.dismissProgress();
                        // The timer was stopped in onFinish before this request, so the guard in
                        // startResendTimer lets the restart through, whatever the answer: a
                        // refused resend is tried again when the countdown ends.
                        startResendTimer(resendSeconds);
                        // When checkResponse rejects the response nothing is shown here, though
                        // the countdown has already restarted.
                        if (ResponseParser.getInstance().checkResponse(response)) {
                            if (response.body().isSuccess()) {

                                AppUtils.showToast(context.getResources().getString(R.string.text_resent_code), context);
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logThrowable("LOG_IN_FRAGMENT", t);
                        AppUtils.dismissProgress();
                        // The countdown starts again, so a new code is requested when it ends.
                        startResendTimer(resendSeconds);
                    }
                });
    }

    /**
     * This method is responsible for verifying the OTP entered by the user.
     */
    private void verifyOtp(String otp) {
        JSONObject request = new JSONObject();
        AppUtils.showProgress(context, false);

        try {
            request.put("type", 8);
            request.put("phone", phone);
            request.put("otp", otp);
        } catch (JSONException e) {
            AppLogger.logException("LOG_IN_FRAGMENT", e);
        }

        ApiClient.getRetrofit(context).create(ApiInterface.class)
                .verifyForgotPasswordOTP(ApiClient.jsonObjectRequestBody(request))
                .enqueue(new Callback<ForgotPasswordOTPVerificationResponse>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordOTPVerificationResponse> call,
                                  Response<ForgotPasswordOTPVerificationResponse> response) {
                        AppUtils.dismissProgress();
                        if (ResponseParser.getInstance().checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                // The dialog is already dismissed when onOtpVerified runs.
                                dismiss();
                                ForgotPasswordOTPVerificationResponse forgotPasswordOTPVerificationResponse = response.body();
                                onOtpVerified(forgotPasswordOTPVerificationResponse.getId(), forgotPasswordOTPVerificationResponse.getServerToken());
                            } else {
                                // On a refused code the dialog stays open with the entered text;
                                // since verification fires only on text changes, the user must
                                // edit the code to retry.
                                AppUtils.showErrorCode(response.body().getErrorCode(), context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordOTPVerificationResponse> call, Throwable t) {
                        AppLogger.logThrowable("LOG_IN_FRAGMENT", t);
                        // A network failure is only logged and the spinner closed; the user sees
                        // no message.
                        AppUtils.dismissProgress();
                    }
                });
    }


    private void startResendTimer(int seconds) {
        // A count of zero or less starts nothing.
        if (!timerRunning && seconds > 0) {
            AppLogger.logInfo("RESEND_TIMER", "START");
            timerRunning = true;
            // Multiplying by 1000L keeps the duration in long arithmetic; ticks arrive about once
            // per second.
            resendTimer = new CountDownTimer(seconds* 1000L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes within the hour and seconds within the minute, e.g. 75,000 ms gives
                    // 1 minute and 75 − 60 = 15 seconds, shown as "01:15".
                    String text = String.format(Locale.US, "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    resendText.setText(text);
                }

                @Override
                public void onFinish() {
                    // Stopping first clears timerRunning, so the resend callbacks can start a
                    // fresh countdown.
                    stopResendTimer();
                    requestResendOtp(phone);
                }
            };
            resendTimer.start();
        }
    }

    private void stopResendTimer() {
        if (timerRunning) {
            timerRunning = false;
            resendTimer.cancel();
            resendTimer = null;
            AppLogger.logInfo("RESEND_TIMER", "STOP");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling here keeps ticks and resend requests from firing after the dialog has left
        // the window.
        stopResendTimer();
        super.onDetachedFromWindow();
    }
}
