package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getOtpVerify; the app checks the codes itself.
 */
public class OtpResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("otp_for_email")
    private String otpForEmail;
    @SerializedName("otp_for_sms")
    private String otpForSms;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public String getOtpForSms() {
        return otpForSms;
    }
}
