/*
 * Holds one completed order of the history list: id, order number, completion time, store, total
 * and currency, as Gson reads them. The same type also serves as a day header. For a header, only
 * completedAt is set through its setter, and the other fields keep their defaults of null and 0.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A completed order of the history list; a day header has only completedAt.
 */
public class OrderHistory {

    @SerializedName("id")
    private String id;
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    @SerializedName("completed_at")
    private String completedAt;
    @SerializedName("store_name")
    private String storeName;
    /**
     * The amount is a double and is meant to be read together with currency.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("currency")
    private String currency;

    public String getId() {
        return id;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public String getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(String completedAt) {
        this.completedAt = completedAt;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getTotal() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }
}
