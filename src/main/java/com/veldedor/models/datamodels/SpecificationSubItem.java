/*
 * Gson maps the name and price keys onto this read-only option; a missing price reads as 0.0 and a
 * missing name as null.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One chosen option of a specification.
 */
public class SpecificationSubItem {

    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
