/*
 * Holds the signed-in provider as the server returns it. This includes identity and contact
 * details and the session token. It also includes status flags for online, job availability,
 * documents, approval and phone and email verification. The rest are the referral code, wallet
 * balance with its currency code, city, selected vehicle, a numeric unique id and social ids. Gson
 * fills every field, and there are no setters, so values change only through a new parse.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in provider as the server returns it.
 */
public class Provider {

    @SerializedName("id")
    private String id;
    /**
     * The same JSON key, server_token, appears as a settable request field in BankDetail.
     */
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("address")
    private String address;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("email")
    private String email;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * The JSON key "is_online" maps here, and its getter is isIsOnline. The activeForJob field
     * below drops the is prefix and gets the getter isActiveForJob.
     */
    @SerializedName("is_online")
    private boolean isOnline;
    @SerializedName("is_active_for_job")
    private boolean activeForJob;
    /**
     * Every status flag defaults to false when its key is absent, so a partial response reads as
     * not uploaded, not approved and not verified.
     */
    @SerializedName("is_document_uploaded")
    private boolean isDocumentUploaded;
    @SerializedName("is_approved")
    private boolean isApproved;
    @SerializedName("is_phone_number_verified")
    private boolean isPhoneNumberVerified;
    @SerializedName("is_email_verified")
    private boolean isEmailVerified;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * The balance is a double kept next to walletCurrencyCode. Amounts such as 10.1 are not exact
     * in binary, so comparisons should allow for rounding.
     */
    @SerializedName("wallet")
    private double wallet;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("selected_vehicle_id")
    private String selectedVehicleId;
    /**
     * A numeric id that is separate from the string id field. It reads 0 when the key is absent.
     */
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * This is a list because the "social_id" key holds an array. It is null, not empty, when the
     * key is absent.
     */
    @SerializedName("social_id")
    private List<String> socialId;

    public String getId() {
        return id;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public boolean isActiveForJob() {
        return activeForJob;
    }

    public boolean isIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public boolean isIsApproved() {
        return isApproved;
    }

    public boolean isIsPhoneNumberVerified() {
        return isPhoneNumberVerified;
    }

    public boolean isIsEmailVerified() {
        return isEmailVerified;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public double getWallet() {
        return wallet;
    }

    public String getCityId() {
        return cityId;
    }

    public String getSelectedVehicleId() {
        return selectedVehicleId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public List<String> getSocialId() {
        return socialId;
    }
}
