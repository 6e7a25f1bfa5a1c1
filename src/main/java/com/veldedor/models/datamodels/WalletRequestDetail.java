/*
 * Models one withdrawal request that Gson fills from JSON and that Android passes between
 * components as a Parcelable. All ten fields are plain stored values with getters and no setters.
 * The requested, approved, before and after amounts are kept as sent, and nothing here computes
 * one from another. writeToParcel and the Parcel constructor must keep the same field order (id
 * and date strings, two ints, four doubles, the currency string, the cash flag) or values land in
 * the wrong fields.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal request (status 1 created ... 5 cancelled).
 */
public class WalletRequestDetail implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * The raw int as sent; no code here checks its range, and a missing key leaves 0.
     */
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("requested_wallet_amount")
    private double requestedWalletAmount;
    /**
     * Stored apart from requestedWalletAmount and not derived from it; a missing key reads as 0.0.
     */
    @SerializedName("approved_requested_wallet_amount")
    private double approvedRequestedWalletAmount;
    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;
    @SerializedName("after_total_wallet_amount")
    private double afterTotalWalletAmount;
    @SerializedName("admin_currency_code")
    private String adminCurrencyCode;
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;

    public WalletRequestDetail() {
    }

    protected WalletRequestDetail(Parcel in) {
        id = in.readString();
        createdAt = in.readString();
        uniqueId = in.readInt();
        walletStatus = in.readInt();
        requestedWalletAmount = in.readDouble();
        approvedRequestedWalletAmount = in.readDouble();
        totalWalletAmount = in.readDouble();
        afterTotalWalletAmount = in.readDouble();
        adminCurrencyCode = in.readString();
        // Read back from one byte: 0 means false and any other value true, matching the 1 or 0
        // that writeToParcel writes last.
        paymentModeCash = in.readByte() != 0;
    }

    public static final Creator<WalletRequestDetail> CREATOR = new Creator<WalletRequestDetail>() {
        @Override
        public WalletRequestDetail createFromParcel(Parcel in) {
            return new WalletRequestDetail(in);
        }

        @Override
        public WalletRequestDetail[] newArray(int size) {
            return new WalletRequestDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createdAt);
        dest.writeInt(uniqueId);
        dest.writeInt(walletStatus);
        dest.writeDouble(requestedWalletAmount);
        dest.writeDouble(approvedRequestedWalletAmount);
        dest.writeDouble(totalWalletAmount);
        dest.writeDouble(afterTotalWalletAmount);
        dest.writeString(adminCurrencyCode);
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getRequestedWalletAmount() {
        return requestedWalletAmount;
    }

    public double getApprovedRequestedWalletAmount() {
        return approvedRequestedWalletAmount;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public double getAfterTotalWalletAmount() {
        return afterTotalWalletAmount;
    }

    public String getAdminCurrencyCode() {
        return adminCurrencyCode;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }
}
