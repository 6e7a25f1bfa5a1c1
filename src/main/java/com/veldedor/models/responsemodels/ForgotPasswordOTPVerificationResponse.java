/*
 * A read-only holder that Gson fills after an OTP check with success, the error code, and the id
 * and server token strings; when those two keys are missing, both strings stay null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of verifyForgotPasswordOTP.
 */
public class ForgotPasswordOTPVerificationResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("id")
    private String id;
    @SerializedName("server_token")
    private String serverToken;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }
}
