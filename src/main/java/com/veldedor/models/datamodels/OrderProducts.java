package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product group of an order with its items.
 */
public class OrderProducts {

    @SerializedName("product_name")
    private String productName;
    @SerializedName("items")
    private List<OrderProductItem> items;

    public String getProductName() {
        return productName;
    }

    public List<OrderProductItem> getItems() {
        return items;
    }
}
