/*
 * Carries a customer's name and picture URL, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The Parcel constructor reads the two strings in the order
 * writeToParcel writes them, and only that shared order ties the two sides together.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The customer shown on an address.
 */
public class UserDetail implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;

    public UserDetail() {
    }

    /**
     * Reads name first, then imageUrl; changing the order on one side alone would swap the two
     * values.
     */
    protected UserDetail(Parcel in) {
        name = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel in) {
            return new UserDetail(in);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
