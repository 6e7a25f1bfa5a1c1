/*
 * Holds a country's id, name, phone code, the allowed range of phone number lengths and a referral
 * flag, all filled by Gson from the server's JSON.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A country the app serves.
 */
public class Countries {

    @SerializedName("id")
    private String id;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    /**
     * Upper bound of the phone number length range. Like the lower bound, it reads 0 when the key
     * is missing.
     */
    @SerializedName("max_phone_number_length")
    private int maxPhoneNumberLength;
    @SerializedName("min_phone_number_length")
    private int minPhoneNumberLength;
    /**
     * Left false when the server omits the key.
     */
    @SerializedName("referral_provider")
    private boolean referralProvider;

    public String getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getMaxPhoneNumberLength() {
        return maxPhoneNumberLength;
    }

    public int getMinPhoneNumberLength() {
        return minPhoneNumberLength;
    }

    public boolean isReferralProvider() {
        return referralProvider;
    }
}
