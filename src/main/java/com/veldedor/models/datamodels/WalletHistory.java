/*
 * Models one wallet history row that Gson builds from JSON and that can travel between Android
 * components as a Parcelable. The class only stores and returns values. The amounts, the currency
 * pair, the rate and walletStatus all come from the server, and nothing here checks or combines
 * them. writeToParcel and the Parcel constructor move all ten fields in one fixed sequence, so a
 * field added or moved on one side must be mirrored on the other, or the int, double and string
 * slots fall out of step.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet history entry (status 1 added, 2 deducted).
 */
public class WalletHistory implements Parcelable {

    @SerializedName("created_at")
    private String createdAt;
    /**
     * A missing key leaves 0 for the int fields and 0.0 for the doubles, the same as a real zero,
     * so the two cases cannot be told apart.
     */
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("wallet_comment_id")
    private int walletCommentId;
    /**
     * Stored as sent; no code here maps or checks the value.
     */
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("added_wallet")
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;
    /**
     * Kept beside the from and to currency codes; no method here multiplies it into addedWallet or
     * totalWalletAmount.
     */
    @SerializedName("current_rate")
    private double currentRate;
    @SerializedName("from_currency_code")
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    private String toCurrencyCode;
    @SerializedName("wallet_description")
    private String walletDescription;

    public WalletHistory() {
    }

    protected WalletHistory(Parcel in) {
        createdAt = in.readString();
        // After createdAt come three ints, then three doubles, then three strings, the same
        // sequence writeToParcel uses.
        uniqueId = in.readInt();
        walletCommentId = in.readInt();
        walletStatus = in.readInt();
        addedWallet = in.readDouble();
        totalWalletAmount = in.readDouble();
        currentRate = in.readDouble();
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
        walletDescription = in.readString();
    }

    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
        dest.writeInt(uniqueId);
        dest.writeInt(walletCommentId);
        dest.writeInt(walletStatus);
        dest.writeDouble(addedWallet);
        dest.writeDouble(totalWalletAmount);
        dest.writeDouble(currentRate);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
        dest.writeString(walletDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public String getWalletDescription() {
        return walletDescription;
    }
}
