/*
 * Keeps the provider's session and the app settings in one private preferences file named
 * "session", reached through a single process-wide instance. The private put, get and is helpers
 * each wrap one key, and every setter is its own write. The "setting_" prefix decides what
 * survives clearSession: prefixed keys stay and every other key is removed. Absent values read as
 * "", false, 0 or 0f. The exceptions are the language, which reads as "en", and the three sound
 * flags, which read as true. Because of these defaults, the logged-in and registered checks only
 * ask whether the token or the provider id is non-empty.
 */
package com.veldedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the provider's session and the app settings in SharedPreferences, one key per value.
 * Keys starting with "setting_" (server app settings, language, sounds, device token) survive
 * {@link #clearSession()}; all other keys belong to the logged-in provider.
 */
public class SessionManager {

    /**
     * Any new setting key must be built with this prefix, or clearSession will erase it when the
     * provider logs out.
     */
    private static final String SETTING = "setting_";
    private static SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        // Taking the application context means the singleton never holds on to the activity that
        // first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking at once cannot each build an instance; the context
     * given on later calls is ignored.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Each write opens its own editor and applies it. The in-memory value changes at once and the
     * disk write follows later, so a getter called right after a setter already sees the new
     * value.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing string reads as "" rather than null, so callers can test it with isEmpty and need
     * no null checks.
     */
    private String get(String key) {
        return preferences.getString(key, "");
    }

    /**
     * A missing boolean reads as false, so a server setting stays off until the settings response
     * has been saved.
     */
    private boolean is(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Removes every provider value; app settings, language, sounds and the device token stay.
     */
    public void clearSession() {
        // All the removals go into one editor and are applied together, so the session is cleared
        // in a single write.
        SharedPreferences.Editor editor = preferences.edit();
        // Removals queued on the editor only take effect at apply, so iterating the key set of
        // getAll while queuing them does not change that set.
        for (String key : preferences.getAll().keySet()) {
            // For example, "setting_push_sound" is kept while "server_token" is removed, after
            // which isLoggedIn returns false.
            if (!key.startsWith(SETTING)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /* ---------- device and app settings ---------- */

    /**
     * Never null: the value is sent as the "lang" request header.
     */
    public String getLanguageCode() {
        // This getter reads the preferences directly so that the default is "en" and not the ""
        // that get would return.
        return preferences.getString(SETTING + "language_code", "en");
    }

    public void setLanguageCode(String languageCode) {
        put(SETTING + "language_code", languageCode);
    }

    public String getDeviceToken() {
        return get(SETTING + "device_token");
    }

    /**
     * Written by the messaging service when a push token is issued.
     */
    public void setDeviceToken(String deviceToken) {
        // The prefix keeps the push token across a logout, so it does not have to be issued again.
        put(SETTING + "device_token", deviceToken);
    }

    public boolean isPushNotificationSoundOn() {
        // The sound flags read as true when never set, unlike the booleans read through is.
        return preferences.getBoolean(SETTING + "push_sound", true);
    }

    public void setPushNotificationSoundOn(boolean on) {
        put(SETTING + "push_sound", on);
    }

    public boolean isNewOrderSoundOn() {
        return preferences.getBoolean(SETTING + "new_order_sound", true);
    }

    public void setNewOrderSoundOn(boolean on) {
        put(SETTING + "new_order_sound", on);
    }

    public boolean isPickUpPointSoundOn() {
        return preferences.getBoolean(SETTING + "pick_up_point_sound", true);
    }

    public void setPickUpPointSoundOn(boolean on) {
        put(SETTING + "pick_up_point_sound", on);
    }

    public boolean isShowOptionalField() {
        return is(SETTING + "show_optional_field");
    }

    public void setShowOptionalField(boolean show) {
        put(SETTING + "show_optional_field", show);
    }

    public boolean isVerifyEmail() {
        return is(SETTING + "verify_email");
    }

    public boolean isVerifyPhone() {
        return is(SETTING + "verify_phone");
    }

    public void setVerifyEmail(boolean verify) {
        put(SETTING + "verify_email", verify);
    }

    public void setVerifyPhone(boolean verify) {
        put(SETTING + "verify_phone", verify);
    }

    public boolean isProfilePictureRequired() {
        return is(SETTING + "profile_picture_required");
    }

    public void setProfilePictureRequired(boolean required) {
        put(SETTING + "profile_picture_required", required);
    }

    public void setUploadDocumentsMandatory(boolean mandatory) {
        put(SETTING + "upload_documents_mandatory", mandatory);
    }

    public void setGoogleKey(String key) {
        put(SETTING + "google_key", key);
    }

    public boolean isLoginByEmail() {
        return is(SETTING + "login_by_email");
    }

    public void setLoginByEmail(boolean enabled) {
        put(SETTING + "login_by_email", enabled);
    }

    public boolean isLoginByPhone() {
        return is(SETTING + "login_by_phone");
    }

    public void setLoginByPhone(boolean enabled) {
        put(SETTING + "login_by_phone", enabled);
    }

    public boolean isLoginBySocial() {
        return is(SETTING + "login_by_social");
    }

    public void setLoginBySocial(boolean enabled) {
        put(SETTING + "login_by_social", enabled);
    }

    public boolean isUseReferral() {
        return is(SETTING + "use_referral");
    }

    public void setUseReferral(boolean enabled) {
        put(SETTING + "use_referral", enabled);
    }

    public String getAdminContactEmail() {
        return get(SETTING + "admin_contact_email");
    }

    public void setAdminContactEmail(String email) {
        put(SETTING + "admin_contact_email", email);
    }

    public String getAdminContactPhoneNumber() {
        return get(SETTING + "admin_contact_phone_number");
    }

    public void setAdminContactPhoneNumber(String phone) {
        put(SETTING + "admin_contact_phone_number", phone);
    }

    public String getTermsAndConditionUrl() {
        return get(SETTING + "terms_and_condition_url");
    }

    public void setTermsAndConditionUrl(String url) {
        put(SETTING + "terms_and_condition_url", url);
    }

    public String getPrivacyPolicyUrl() {
        return get(SETTING + "privacy_policy_url");
    }

    public void setPrivacyPolicyUrl(String url) {
        put(SETTING + "privacy_policy_url", url);
    }

    /* ---------- provider session ---------- */

    public boolean isLoggedIn() {
        // A non-empty server token is the only test for being logged in. Both clearSession and
        // setServerToken("") turn it off.
        return !TextUtils.isEmpty(getServerToken());
    }

    public boolean isProviderRegistered() {
        // Only the provider id is checked here, so a provider can count as registered while having
        // no token.
        return !TextUtils.isEmpty(getProviderId());
    }

    /**
     * The profile counts as complete once the provider's documents are uploaded.
     */
    public boolean isProfileComplete() {
        // This reads the same key that setIsDocumentUploaded writes.
        return is("is_document_uploaded");
    }

    public String getProviderId() {
        return get("provider_id");
    }

    public void setProviderId(String providerId) {
        put("provider_id", providerId);
    }

    public String getServerToken() {
        return get("server_token");
    }

    public void setServerToken(String serverToken) {
        put("server_token", serverToken);
    }

    public void setFirstName(String firstName) {
        put("first_name", firstName);
    }

    public void setLastName(String lastName) {
        put("last_name", lastName);
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public void setZipCode(String zipCode) {
        put("zip_code", zipCode);
    }

    public String getPhoneNumber() {
        return get("phone_number");
    }

    public void setPhoneNumber(String phoneNumber) {
        put("phone_number", phoneNumber);
    }

    public String getCountryPhoneCode() {
        return get("country_phone_code");
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        put("country_phone_code", countryPhoneCode);
    }

    public String getEmail() {
        return get("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void setProfilePic(String url) {
        put("profile_pic", url);
    }

    public boolean isProviderOnline() {
        return is("is_provider_online");
    }

    public void setIsProviderOnline(boolean online) {
        put("is_provider_online", online);
    }

    public boolean isProviderActiveForJob() {
        return is("is_provider_active_for_job");
    }

    public void setIsProviderActiveForJob(boolean active) {
        put("is_provider_active_for_job", active);
    }

    public void setIsDocumentUploaded(boolean uploaded) {
        put("is_document_uploaded", uploaded);
    }

    public boolean isApproved() {
        return is("is_approved");
    }

    public void setIsApproved(boolean approved) {
        put("is_approved", approved);
    }

    public boolean getIsPhoneNumberVerified() {
        return is("is_phone_number_verified");
    }

    public void setIsPhoneNumberVerified(boolean verified) {
        put("is_phone_number_verified", verified);
    }

    public boolean getIsEmailVerified() {
        return is("is_email_verified");
    }

    public void setIsEmailVerified(boolean verified) {
        put("is_email_verified", verified);
    }

    /**
     * Forgets the OTP checks made before a registration that failed.
     */
    public void clearVerification() {
        // These are two separate writes, each applied on its own.
        setIsPhoneNumberVerified(false);
        setIsEmailVerified(false);
    }

    public String getReferralCode() {
        return get("referral_code");
    }

    public void setReferralCode(String referralCode) {
        put("referral_code", referralCode);
    }

    public String getWalletCurrencyCode() {
        return get("wallet_currency_code");
    }

    public void setWalletCurrencyCode(String currencyCode) {
        put("wallet_currency_code", currencyCode);
    }

    /**
     * The wallet amount is read and written as a float on both sides. Reading a key with a getter
     * of a different type makes SharedPreferences throw.
     */
    public float getWalletAmount() {
        return preferences.getFloat("wallet_amount", 0f);
    }

    public void setWalletAmount(float amount) {
        preferences.edit().putFloat("wallet_amount", amount).apply();
    }

    public void setCityId(String cityId) {
        put("city_id", cityId);
    }

    public String getSelectedVehicleId() {
        return get("selected_vehicle_id");
    }

    public void setSelectedVehicleId(String vehicleId) {
        put("selected_vehicle_id", vehicleId);
    }

    public void setIsVehicleDocumentUploaded(boolean uploaded) {
        put("is_vehicle_document_uploaded", uploaded);
    }

    public void setUniqueId(int uniqueId) {
        // The unique id is stored as an int because getMessagingTopic reads it with getInt.
        put("unique_id", uniqueId);
    }

    /**
     * The push topic of this provider, made from the unique id saved with the provider detail.
     */
    public String getMessagingTopic() {
        // For example, a unique id of 42 gives "provider_42", and an id that was never saved gives
        // "provider_0".
        return "provider_" + preferences.getInt("unique_id", 0);
    }

    public String getSocialId() {
        return get("social_id");
    }

    public void setSocialId(String socialId) {
        put("social_id", socialId);
    }

    public void setMaxPhoneNumberLength(int length) {
        // The phone length limits are stored as ints through the int overload of put.
        put("max_phone_number_length", length);
    }

    public void setMinPhoneNumberLength(int length) {
        put("min_phone_number_length", length);
    }
}
