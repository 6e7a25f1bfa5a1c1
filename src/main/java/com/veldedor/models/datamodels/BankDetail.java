/*
 * Maps a bank account as the server returns it: id, account number, holder name, routing number
 * and selected flag. It also serves as a request body, whose bankHolderId, bankHolderType and
 * serverToken are set before Gson serializes it. Response fields have only getters, and request
 * fields have only setters.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A bank account of the provider; also the getBankDetail request body (Gson).
 */
public class BankDetail {

    @SerializedName("id")
    private String id;
    @SerializedName("account_number")
    private String accountNumber;
    @SerializedName("bank_account_holder_name")
    private String bankAccountHolderName;
    @SerializedName("routing_number")
    private String routingNumber;
    /**
     * Left false when the key is absent.
     */
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("bank_holder_id")
    private String bankHolderId;
    /**
     * With Gson's default settings, String fields that are never set are left out of the JSON.
     * This int is always sent, as 0 if it was never set.
     */
    @SerializedName("bank_holder_type")
    private int bankHolderType;
    @SerializedName("server_token")
    private String serverToken;

    public String getId() {
        return id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBankHolderId(String bankHolderId) {
        this.bankHolderId = bankHolderId;
    }

    public void setBankHolderType(int bankHolderType) {
        this.bankHolderType = bankHolderType;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
}
