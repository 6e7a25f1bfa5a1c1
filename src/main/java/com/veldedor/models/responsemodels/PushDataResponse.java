package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Addresses;

import java.util.List;

/**
 * The order carried by a new-order push (push_data1).
 */
public class PushDataResponse {

    /**
     * The request id is kept as text and the order unique id as a number, as the push JSON carries
     * them.
     */
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    @SerializedName("order_count")
    private int orderCount;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("currency")
    private String currency;
    /**
     * Three separate amounts: the total, the order price and the provider's income. They are
     * doubles, so round them only when showing them.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("total_order_price")
    private double totalOrderPrice;
    @SerializedName("total_provider_income")
    private double totalProviderIncome;
    /**
     * Both times are kept as the server's strings and are not parsed here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("estimated_time_for_ready_order")
    private String estimatedTimeForReadyOrder;
    /**
     * Either list is null when its key is missing from push_data1.
     */
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;

    public String getRequestId() {
        return requestId;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getCurrency() {
        return currency;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public double getTotalProviderIncome() {
        return totalProviderIncome;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEstimatedTimeForReadyOrder() {
        return estimatedTimeForReadyOrder;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }
}
