package com.veldedor.models.singleton;

import android.graphics.Bitmap;

/**
 * Process-wide holder of the current order state: the order currency, the count of requested
 * orders, and the vehicle map pin (its server path and the downloaded bitmap).
 */
public class CurrentOrder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The fields have no
     * locking, so set and read them from one thread.
     */
    private static final CurrentOrder instance = new CurrentOrder();

    private String currency;
    private int availableOrders;
    private String vehiclePin;
    /**
     * This is the bitmap downloaded for vehiclePin. Set both together so the pin path and the
     * image stay matched.
     */
    private Bitmap bmVehiclePin;

    private CurrentOrder() {
    }

    public static CurrentOrder getInstance() {
        return instance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getAvailableOrders() {
        return availableOrders;
    }

    public void setAvailableOrders(int availableOrders) {
        this.availableOrders = availableOrders;
    }

    public String getVehiclePin() {
        return vehiclePin;
    }

    public void setVehiclePin(String vehiclePin) {
        this.vehiclePin = vehiclePin;
    }

    public Bitmap getBmVehiclePin() {
        return bmVehiclePin;
    }

    public void setBmVehiclePin(Bitmap bmVehiclePin) {
        this.bmVehiclePin = bmVehiclePin;
    }
}
