package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.WalletHistory;

import java.util.List;

/**
 * Answer of getWalletHistory.
 */
public class WalletHistoryResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The history is null, not empty, when the key is missing from the answer.
     */
    @SerializedName("wallet_history")
    private List<WalletHistory> walletHistory;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<WalletHistory> getWalletHistory() {
        return walletHistory;
    }
}
