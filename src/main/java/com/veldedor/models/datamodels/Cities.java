/*
 * Holds a city id and name read by Gson from "id" and "city_name". Both stay null when their keys
 * are absent.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A city of a country.
 */
public class Cities {

    @SerializedName("id")
    private String id;
    @SerializedName("city_name")
    private String cityName;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
