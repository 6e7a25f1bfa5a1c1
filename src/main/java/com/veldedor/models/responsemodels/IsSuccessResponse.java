/*
 * One plain answer type that Gson fills for many calls: success and the error code are the common
 * part. The other fields are set only when a call's JSON has their keys and otherwise stay false,
 * 0 or null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Plain answer: success, error_code, and the few extras some calls add.
 */
public class IsSuccessResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("message")
    private int message;
    @SerializedName("stripe_error")
    private String stripeError;
    @SerializedName("is_online")
    private boolean isOnline;
    @SerializedName("is_active_for_job")
    private boolean isActiveForJob;
    /**
     * An int count that is 0 when the key is missing, so a missing key and a real zero look the
     * same.
     */
    @SerializedName("request_count")
    private int requestCount;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public String getStripeError() {
        return stripeError;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isActiveForJob() {
        return isActiveForJob;
    }

    public int getRequestCount() {
        return requestCount;
    }
}
