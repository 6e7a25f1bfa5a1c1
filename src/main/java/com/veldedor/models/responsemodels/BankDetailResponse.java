/*
 * A read-only holder that Gson fills with the success flag, the error code and a list of
 * BankDetail entries; a missing bank_detail key leaves the list null, not empty.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.BankDetail;

import java.util.List;

/**
 * Answer of getBankDetail.
 */
public class BankDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("bank_detail")
    private List<BankDetail> bankDetail;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<BankDetail> getBankDetail() {
        return bankDetail;
    }
}
