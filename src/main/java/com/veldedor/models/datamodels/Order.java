/*
 * Describes one order of a delivery: ready time, status and type codes, store name and image,
 * customer name, currency, and pickup and destination addresses. When the order is loaded from the
 * server, it also holds its product list. Gson fills the fields from the JSON keys. The order
 * crosses Android components as a Parcelable, whose constructor reads the fields back in the exact
 * order writeToParcel wrote them. Address lists are parcelled through Addresses.CREATOR, so each
 * nested Addresses is rebuilt by its own Parcel constructor.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One order of an available or active delivery.
 */
public class Order implements Parcelable {

    /**
     * Kept as the server's text; nothing here parses it.
     */
    @SerializedName("estimated_time_for_ready_order")
    private String estimatedTimeForReadyOrder;
    /**
     * Status and type are stored as the int codes the server sends.
     */
    @SerializedName("delivery_status")
    private int deliveryStatus;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_image_url")
    private String storeImageUrl;
    @SerializedName("order_unique_id")
    private int orderUniqueId;
    @SerializedName("allow_contactless_delivery")
    private boolean allowContactlessDelivery;
    @SerializedName("pickup_addresses")
    private List<Addresses> pickupAddresses;
    @SerializedName("destination_addresses")
    private List<Addresses> destinationAddresses;
    @SerializedName("user_first_name")
    private String userFirstName;
    @SerializedName("user_last_name")
    private String userLastName;
    @SerializedName("currency")
    private String currency;
    /**
     * Not parcelled: only screens that load the order from the server show its products.
     */
    @SerializedName("order_details")
    private List<OrderProducts> orderDetails;

    /**
     * Gson uses this constructor, so fields missing from the JSON keep their defaults of null, 0
     * or false.
     */
    public Order() {
    }

    /**
     * Reads must follow writeToParcel's order and types exactly. For example, swapping only the
     * deliveryStatus and deliveryType lines here would silently exchange their values.
     * orderDetails is neither written nor read, so an unparcelled Order returns null from
     * getOrderDetails.
     */
    protected Order(Parcel in) {
        estimatedTimeForReadyOrder = in.readString();
        deliveryStatus = in.readInt();
        deliveryType = in.readInt();
        storeName = in.readString();
        storeImageUrl = in.readString();
        orderUniqueId = in.readInt();
        // A boolean travels as a byte, and any nonzero value reads as true. This matches the 1 or
        // 0 that writeToParcel stores.
        allowContactlessDelivery = in.readByte() != 0;
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        pickupAddresses = in.createTypedArrayList(Addresses.CREATOR);
        destinationAddresses = in.createTypedArrayList(Addresses.CREATOR);
        userFirstName = in.readString();
        userLastName = in.readString();
        currency = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR. The platform looks it up to rebuild
     * an Order, and newArray only sizes an array of them.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(estimatedTimeForReadyOrder);
        dest.writeInt(deliveryStatus);
        dest.writeInt(deliveryType);
        dest.writeString(storeName);
        dest.writeString(storeImageUrl);
        dest.writeInt(orderUniqueId);
        dest.writeByte((byte) (allowContactlessDelivery ? 1 : 0));
        dest.writeTypedList(pickupAddresses);
        dest.writeTypedList(destinationAddresses);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing this class writes is a file descriptor.
        return 0;
    }

    public String getEstimatedTimeForReadyOrder() {
        return estimatedTimeForReadyOrder;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreImageUrl() {
        return storeImageUrl;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }

    public boolean isAllowContactlessDelivery() {
        return allowContactlessDelivery;
    }

    public List<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getCurrency() {
        return currency;
    }

    public List<OrderProducts> getOrderDetails() {
        return orderDetails;
    }
}
