/*
 * Collects a withdrawal request through setters so Gson can serialize it into a JSON body. There
 * are no getters, and any setter left uncalled keeps its default: null for the strings and the
 * bank detail, false for the cash flag, 0 for type and amount.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The createWithdrawalRequest body (Gson).
 */
public class Withdrawal {

    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("server_token")
    private String serverToken;
    /**
     * A nested BankDetail object, serialized under bank_detail by Gson's rules for that class.
     */
    @SerializedName("bank_detail")
    private BankDetail bankDetail;
    /**
     * The field keeps the is prefix and the setter matches it as setIsPaymentModeCash; the
     * annotation fixes the JSON key either way.
     */
    @SerializedName("is_payment_mode_cash")
    private boolean isPaymentModeCash;
    @SerializedName("description_for_request_wallet_amount")
    private String descriptionForRequestWalletAmount;
    @SerializedName("type")
    private int type;
    @SerializedName("requested_wallet_amount")
    private double requestedWalletAmount;

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setBankDetail(BankDetail bankDetail) {
        this.bankDetail = bankDetail;
    }

    public void setIsPaymentModeCash(boolean isPaymentModeCash) {
        this.isPaymentModeCash = isPaymentModeCash;
    }

    public void setDescriptionForRequestWalletAmount(String descriptionForRequestWalletAmount) {
        this.descriptionForRequestWalletAmount = descriptionForRequestWalletAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRequestedWalletAmount(double requestedWalletAmount) {
        this.requestedWalletAmount = requestedWalletAmount;
    }
}
