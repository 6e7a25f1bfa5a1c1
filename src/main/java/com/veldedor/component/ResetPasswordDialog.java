/*
 * Runs a non-cancelable dialog that asks for a new password twice and submits it with the user id
 * and server token from an earlier verification step. The right button checks the two fields and
 * posts the reset request; the left button closes the dialog. A successful reply closes the dialog
 * and shows the server's message, while a refused reply shows its error code and leaves the dialog
 * open for another try.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daba.drivers.R;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResetPasswordDialog extends Dialog implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private Context context;
    private EditText newPasswordField,confirmPasswordField;
    private TextView leftButton, rightButton;
    /**
     * Passed through unchanged as the "id" and "server_token" fields of the reset request.
     */
    private String userId,serverToken;

    public ResetPasswordDialog(Context context,String userId, String serverToken) {
        super(context);
        this.context = context;
        this.serverToken = serverToken;
        this.userId = userId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_password);

        newPasswordField = findViewById(R.id.etNewPassword);
        confirmPasswordField = findViewById(R.id.etConfirmNewPassword);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);

        // Both buttons route through onClick, which dispatches on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        setCancelable(false);
    }

    public void submitNewPassword() {
        // Length is checked before the match, and only the first failing field gets an error and
        // focus; e.g. " abc12 " trims to 5 characters and is rejected here.
        if (newPasswordField.getText().toString().trim().length() < 6) {
            newPasswordField.setError(context.getString(R.string.msg_please_enter_valid_password));
            newPasswordField.requestFocus();
        } else if (TextUtils.equals(newPasswordField.getText().toString().trim(),
                confirmPasswordField.getText().toString().trim()) == false) {
            confirmPasswordField.setError(context.getResources()
                    .getString(R.string.msg_incorrect_confirm_password));
            confirmPasswordField.requestFocus();
        } else {
            JSONObject request = new JSONObject();
            AppUtils.showProgress(context, false);
            try {
                request.put("type", 8);
                request.put("id", userId);
                request.put("server_token", serverToken);
                // The trimmed password is the one sent, so leading and trailing spaces never reach
                // the server.
                request.put("password", newPasswordField.getText().toString().trim());
            } catch (JSONException e) {
                AppLogger.logException("LOG_IN_FRAGMENT", e);
            }

            ApiClient.getRetrofit(context).create(ApiInterface.class)
                    .resetPassword(ApiClient.jsonObjectRequestBody(request))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            AppUtils.dismissProgress();
                            if (ResponseParser.getInstance().checkResponse(response)) {
                                if (response.body().isSuccess()) {
                                    // On success the dialog is dismissed before the server's
                                    // message is shown.
                                    dismiss();
                                    AppUtils.showMessageCode(response.body().getMessage(),
                                            context);
                                } else {
                                    // A refused reset keeps the dialog and entered text, so the
                                    // user can submit again.
                                    AppUtils.showErrorCode(response.body().getErrorCode(), context);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            AppLogger.logThrowable("LOG_IN_FRAGMENT", t);
                            // A network failure is only logged and the spinner closed; the dialog
                            // stays open without a message.
                            AppUtils.dismissProgress();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDialogAlertLeft:
                dismiss();
                break;
            case R.id.btnDialogAlertRight:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a Done action from the view with id etDialogEditTextTwo submits, and returning true
        // consumes it; every other action returns false and is left to default handling.
        switch (v.getId()) {
            case R.id.etDialogEditTextTwo:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewPassword();
                    return true;
                }
                break;
        }
        return false;
    }

}
