/*
 * A read-only holder that Gson fills with success, the error code and the order_list of
 * OrderHistory entries; the list is null, not empty, when that key is missing from the JSON.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderHistory;

import java.util.List;

/**
 * Answer of getOrdersHistory.
 */
public class OrderHistoryResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("order_list")
    private List<OrderHistory> orderList;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<OrderHistory> getOrderList() {
        return orderList;
    }
}
