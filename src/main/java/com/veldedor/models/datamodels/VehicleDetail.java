/*
 * Holds the name and two image URLs of an admin vehicle type; Gson fills it, and it sits inside
 * Vehicle as a typed Parcelable list. Vehicle rebuilds that list through this CREATOR, so the
 * three strings must be read in the order writeToParcel writes them: vehicleName, imageUrl,
 * mapPinImageUrl.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The admin vehicle type of a vehicle (name, picture, map pin).
 */
public class VehicleDetail implements Parcelable {

    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    public VehicleDetail() {
    }

    protected VehicleDetail(Parcel in) {
        vehicleName = in.readString();
        imageUrl = in.readString();
        mapPinImageUrl = in.readString();
    }

    /**
     * Vehicle passes this CREATOR to createTypedArrayList, so renaming or removing it breaks
     * Vehicle's Parcel constructor.
     */
    public static final Creator<VehicleDetail> CREATOR = new Creator<VehicleDetail>() {
        @Override
        public VehicleDetail createFromParcel(Parcel in) {
            return new VehicleDetail(in);
        }

        @Override
        public VehicleDetail[] newArray(int size) {
            return new VehicleDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicleName);
        dest.writeString(imageUrl);
        dest.writeString(mapPinImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }
}
