/*
 * Gson reads the success flag and the available_order list into this read-only holder; unlike most
 * answers here it has no error_code field, and a missing list stays null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.AvailableOrder;

import java.util.List;

/**
 * Answer of getNewOrder and getActiveOrders.
 */
public class AvailableOrdersResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("available_order")
    private List<AvailableOrder> availableOrder;

    public boolean isSuccess() {
        return success;
    }

    public List<AvailableOrder> getAvailableOrder() {
        return availableOrder;
    }
}
