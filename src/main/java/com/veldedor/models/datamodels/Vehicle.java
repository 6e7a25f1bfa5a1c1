/*
 * Models one provider vehicle that Gson builds from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order: id, name, plate, model, the VehicleDetail list, approved, admin id. Any field added
 * to the class must go in at the same place on both sides. The selected flag stays out of both the
 * JSON and the Parcel, so it starts false in every freshly parsed or unparceled copy.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vehicle of the provider; selected is screen state only.
 */
public class Vehicle implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("vehicle_plate_no")
    private String vehiclePlateNo;
    @SerializedName("vehicle_model")
    private String vehicleModel;
    @SerializedName("vehicle_detail")
    private List<VehicleDetail> vehicleDetail;
    @SerializedName("approved")
    private boolean approved;
    @SerializedName("admin_vehicle_id")
    private String adminVehicleId;
    /**
     * transient keeps Gson from reading or writing this field, and writeToParcel skips it as well.
     */
    private transient boolean selected;

    public Vehicle() {
    }

    protected Vehicle(Parcel in) {
        id = in.readString();
        vehicleName = in.readString();
        vehiclePlateNo = in.readString();
        vehicleModel = in.readString();
        // Rebuilds the list with VehicleDetail.CREATOR to match writeTypedList below, so a null
        // list written there comes back null.
        vehicleDetail = in.createTypedArrayList(VehicleDetail.CREATOR);
        // approved travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        approved = in.readByte() != 0;
        adminVehicleId = in.readString();
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vehicleName);
        dest.writeString(vehiclePlateNo);
        dest.writeString(vehicleModel);
        dest.writeTypedList(vehicleDetail);
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeString(adminVehicleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehiclePlateNo() {
        return vehiclePlateNo;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public List<VehicleDetail> getVehicleDetail() {
        return vehicleDetail;
    }

    public boolean getApproved() {
        return approved;
    }

    public String getAdminVehicleId() {
        return adminVehicleId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
