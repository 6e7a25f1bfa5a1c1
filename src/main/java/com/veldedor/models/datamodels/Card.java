/*
 * Holds a saved card's id, default flag, last four digits and type, as Gson reads them. The
 * default flag is the only field with a setter, so it alone can be changed after parsing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card.
 */
public class Card {

    @SerializedName("id")
    private String id;
    @SerializedName("is_default")
    private boolean isDefault;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("card_type")
    private String cardType;

    public String getId() {
        return id;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getCardType() {
        return cardType;
    }
}
