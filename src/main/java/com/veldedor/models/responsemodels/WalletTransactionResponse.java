package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.WalletRequestDetail;

import java.util.List;

/**
 * Answer of getWalletTransaction.
 */
public class WalletTransactionResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The key is singular but holds a JSON array of requests. The list is null when the key is
     * missing.
     */
    @SerializedName("wallet_request_detail")
    private List<WalletRequestDetail> walletRequestDetail;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<WalletRequestDetail> getWalletRequestDetail() {
        return walletRequestDetail;
    }
}
