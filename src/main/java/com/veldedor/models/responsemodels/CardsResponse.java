/*
 * A read-only holder that keeps both a single card and a list of cards, so one class can answer
 * several calls. Gson fills the keys that are present, and card, cards and clientSecret stay null
 * when their keys are missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Card;

import java.util.List;

/**
 * Answer of the card calls.
 */
public class CardsResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("card")
    private Card card;
    @SerializedName("cards")
    private List<Card> cards;
    @SerializedName("client_secret")
    private String clientSecret;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Card getCard() {
        return card;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
