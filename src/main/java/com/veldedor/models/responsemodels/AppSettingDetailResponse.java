/*
 * Holds the app settings answer that Gson fills from JSON; there are only getters, so callers can
 * read the flags and strings but not change them. The fields fall into three groups: update
 * control (versionCode, openUpdateDialog, forceUpdate), sign-up and login rules (the verify,
 * required, mandatory and login_by flags, useReferral, showOptionalField), and contact or link
 * strings. Any boolean missing from the JSON reads as false and any string as null, so a partial
 * answer gives false flags and null strings rather than an error.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getAppSettingDetail.
 */
public class AppSettingDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * A String, not an int, so any comparison with an installed version code must parse or compare
     * text in the caller.
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("open_update_dialog")
    private boolean openUpdateDialog;
    /**
     * Stored apart from openUpdateDialog; nothing here makes one flag imply the other.
     */
    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("show_optional_field")
    private boolean showOptionalField;
    @SerializedName("verify_email")
    private boolean verifyEmail;
    @SerializedName("verify_phone")
    private boolean verifyPhone;
    @SerializedName("profile_picture_required")
    private boolean profilePictureRequired;
    @SerializedName("upload_documents_mandatory")
    private boolean uploadDocumentsMandatory;
    /**
     * This key and stripePublishableKey are plain strings passed through as received; nothing here
     * validates or caches them.
     */
    @SerializedName("google_key")
    private String googleKey;
    /**
     * The three login_by flags are independent booleans, so any combination can arrive, including
     * all false.
     */
    @SerializedName("login_by_email")
    private boolean loginByEmail;
    @SerializedName("login_by_phone")
    private boolean loginByPhone;
    @SerializedName("login_by_social")
    private boolean loginBySocial;
    @SerializedName("use_referral")
    private boolean useReferral;
    @SerializedName("admin_contact_email")
    private String adminContactEmail;
    @SerializedName("admin_contact_phone_number")
    private String adminContactPhoneNumber;
    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    @SerializedName("stripe_publishable_key")
    private String stripePublishableKey;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isOpenUpdateDialog() {
        return openUpdateDialog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isShowOptionalField() {
        return showOptionalField;
    }

    public boolean isVerifyEmail() {
        return verifyEmail;
    }

    public boolean isVerifyPhone() {
        return verifyPhone;
    }

    public boolean isProfilePictureRequired() {
        return profilePictureRequired;
    }

    public boolean isUploadDocumentsMandatory() {
        return uploadDocumentsMandatory;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public boolean isLoginByEmail() {
        return loginByEmail;
    }

    public boolean isLoginByPhone() {
        return loginByPhone;
    }

    public boolean isLoginBySocial() {
        return loginBySocial;
    }

    public boolean isUseReferral() {
        return useReferral;
    }

    public String getAdminContactEmail() {
        return adminContactEmail;
    }

    public String getAdminContactPhoneNumber() {
        return adminContactPhoneNumber;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }
}
