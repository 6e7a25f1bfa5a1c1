/*
 * A read-only invoice holder that Gson fills with success, the error code, a payment string, a
 * currency string and one nested OrderPayment. Each missing key leaves null for the object and the
 * strings, false for the flag and 0 for the code.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderPayment;

/**
 * Answer of getInvoice.
 */
public class InvoiceResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("payment")
    private String payment;
    @SerializedName("currency")
    private String currency;
    @SerializedName("order_payment")
    private OrderPayment orderPayment;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPayment() {
        return payment;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }
}
