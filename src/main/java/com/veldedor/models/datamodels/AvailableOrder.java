/*
 * Holds a delivery request's id and the orders that belong to it, filled by Gson from the "id" and
 * "order_list" keys. A missing key leaves the field null.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A delivery request; its orders are in orderList.
 */
public class AvailableOrder {

    @SerializedName("id")
    private String id;
    @SerializedName("order_list")
    private List<Order> orderList;

    public String getId() {
        return id;
    }

    public List<Order> getOrderList() {
        return orderList;
    }
}
