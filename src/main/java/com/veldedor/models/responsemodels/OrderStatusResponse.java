/*
 * A minimal read-only holder with only the success flag and the error code, left false and 0 when
 * their keys are missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of setRequestStatus.
 */
public class OrderStatusResponse {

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
