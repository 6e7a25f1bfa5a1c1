package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getOtpVerify; the codes go to the phone and email, and the server checks them at register.
 */
public class OtpResponse {

    /**
     * The OTP codes are not part of this answer; only success and error_code are read.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
