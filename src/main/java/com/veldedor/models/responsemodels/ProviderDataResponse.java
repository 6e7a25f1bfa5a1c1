package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.datamodels.VehicleDetail;

/**
 * Answer of login and register.
 */
public class ProviderDataResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The message is a number, not text, so a non-numeric value here fails parsing.
     */
    @SerializedName("message")
    private int message;
    /**
     * Null when the key is missing from the answer.
     */
    @SerializedName("provider")
    private Provider provider;
    @SerializedName("vehicle_document_uploaded")
    private boolean vehicleDocumentUploaded;
    /**
     * Both length bounds read as 0 when their keys are missing, so a 0 may mean no bound was sent.
     */
    @SerializedName("max_phone_number_length")
    private int maxPhoneNumberLength;
    @SerializedName("min_phone_number_length")
    private int minPhoneNumberLength;
    @SerializedName("vehicle_detail")
    private VehicleDetail vehicleDetail;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessage() {
        return message;
    }

    public Provider getProvider() {
        return provider;
    }

    public boolean isVehicleDocumentUploaded() {
        return vehicleDocumentUploaded;
    }

    public int getMaxPhoneNumberLength() {
        return maxPhoneNumberLength;
    }

    public int getMinPhoneNumberLength() {
        return minPhoneNumberLength;
    }

    public VehicleDetail getVehicleDetail() {
        return vehicleDetail;
    }
}
