/*
 * Holds one ordered item: its name, unit price, the added price of its chosen specifications, the
 * combined price, quantity, image paths and the specifications themselves, all filled by Gson.
 * Prices are stored as received; nothing here multiplies by quantity or adds the specification
 * price.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An ordered item.
 */
public class OrderProductItem {

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_price")
    private double itemPrice;
    @SerializedName("total_specification_price")
    private double totalSpecificationPrice;
    @SerializedName("total_item_and_specification_price")
    private double totalItemAndSpecificationPrice;
    @SerializedName("quantity")
    private int quantity;
    /**
     * This is a list because the "image_url" key holds an array. It is null when the key is
     * absent.
     */
    @SerializedName("image_url")
    private List<String> imageUrl;
    @SerializedName("specifications")
    private List<Specifications> specifications;

    public String getItemName() {
        return itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public double getTotalSpecificationPrice() {
        return totalSpecificationPrice;
    }

    public double getTotalItemAndSpecificationPrice() {
        return totalItemAndSpecificationPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }
}
