/*
 * A read-only group that Gson fills with its own name and price plus the chosen options as
 * SpecificationSubItem entries under the list key.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A specification group of an ordered item.
 */
public class Specifications {

    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    /**
     * Null, not empty, when the JSON has no list key.
     */
    @SerializedName("list")
    private List<SpecificationSubItem> list;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public List<SpecificationSubItem> getList() {
        return list;
    }
}
