/*
 * Carries one address string and its UserDetail. Gson fills them from the "address" and
 * "user_details" keys, and the object moves between Android components as a Parcelable. The Parcel
 * constructor reads the two fields in the same order that writeToParcel writes them.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pickup or destination address of an order, with its customer.
 */
public class Addresses implements Parcelable {

    @SerializedName("address")
    private String address;
    @SerializedName("user_details")
    private UserDetail userDetails;

    public Addresses() {
    }

    protected Addresses(Parcel in) {
        address = in.readString();
        // Passing UserDetail's class loader lets the nested Parcelable be built. A null
        // userDetails is written as null and read back as null.
        userDetails = in.readParcelable(UserDetail.class.getClassLoader());
    }

    public static final Creator<Addresses> CREATOR = new Creator<Addresses>() {
        @Override
        public Addresses createFromParcel(Parcel in) {
            return new Addresses(in);
        }

        @Override
        public Addresses[] newArray(int size) {
            return new Addresses[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeParcelable(userDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public UserDetail getUserDetails() {
        return userDetails;
    }
}
