/*
 * A read-only holder that Gson fills with the success flag, the error code and a list of Countries
 * entries; missing keys leave false, 0 and null in that order.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Countries;

import java.util.List;

/**
 * Answer of getCountries.
 */
public class CountriesResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("countries")
    private List<Countries> countries;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Countries> getCountries() {
        return countries;
    }
}
