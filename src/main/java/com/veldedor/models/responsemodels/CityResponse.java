/*
 * A read-only holder that Gson fills with the success flag, the error code and the cities list; a
 * missing cities key gives null, and a missing error_code gives 0.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Cities;

import java.util.List;

/**
 * Answer of getCities.
 */
public class CityResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("cities")
    private List<Cities> cities;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Cities> getCities() {
        return cities;
    }
}
