package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Vehicle;

import java.util.List;

/**
 * Answer of getVehicleDetail.
 */
public class VehicleDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The same type answers addVehicle and updateVehicle, so the list is null when the key is
     * missing.
     */
    @SerializedName("vehicle_list")
    private List<Vehicle> vehicleList;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }
}
