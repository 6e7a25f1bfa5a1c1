/*
 * A read-only holder that Gson fills with success, the error code and one nested Order; the order
 * stays null whenever the order key is missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Order;

/**
 * Answer of getOrderDetail.
 */
public class OrderDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("order")
    private Order order;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Order getOrder() {
        return order;
    }
}
