/*
 * Holds the earnings answer that Gson fills from JSON, shared by the daily and weekly calls. It
 * carries a daily and a weekly ProviderAnalyticDaily, two WeekData blocks of seven per-day values
 * and the list of order payments. Any key missing from the JSON leaves its field null, so callers
 * need a null check on each part they read.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.OrderTotal;
import com.veldedor.models.datamodels.ProviderAnalyticDaily;
import com.veldedor.models.datamodels.WeekData;

import java.util.List;

/**
 * Answer of getDailyEarning and getWeeklyEarning.
 */
public class DayEarningResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("currency")
    private String currency;
    @SerializedName("order_total")
    private OrderTotal orderTotal;
    @SerializedName("provider_analytic_daily")
    private ProviderAnalyticDaily providerAnalyticDaily;
    /**
     * Uses the same ProviderAnalyticDaily type as the daily block, read from a different key.
     */
    @SerializedName("provider_analytic_weekly")
    private ProviderAnalyticDaily providerAnalyticWeekly;
    @SerializedName("day_of_week_order_total")
    private WeekData dayOfWeekOrderTotal;
    /**
     * The same WeekData shape as the block above, date1 through date7, but read from its own key.
     */
    @SerializedName("day_of_week_date")
    private WeekData dayOfWeekDate;
    @SerializedName("order_payments")
    private List<OrderPayment> orderPayments;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public ProviderAnalyticDaily getProviderAnalyticDaily() {
        return providerAnalyticDaily;
    }

    public ProviderAnalyticDaily getProviderAnalyticWeekly() {
        return providerAnalyticWeekly;
    }

    public WeekData getDayOfWeekOrderTotal() {
        return dayOfWeekOrderTotal;
    }

    public WeekData getDayOfWeekDate() {
        return dayOfWeekDate;
    }

    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }
}
