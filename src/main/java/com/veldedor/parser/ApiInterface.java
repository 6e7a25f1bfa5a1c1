package com.veldedor.parser;

import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.AvailableOrdersResponse;
import com.veldedor.models.responsemodels.BankDetailResponse;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.CityResponse;
import com.veldedor.models.responsemodels.CountriesResponse;
import com.veldedor.models.responsemodels.DayEarningResponse;
import com.veldedor.models.responsemodels.DocumentResponse;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderDetailResponse;
import com.veldedor.models.responsemodels.OrderHistoryResponse;
import com.veldedor.models.responsemodels.OrderStatusResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.models.responsemodels.VehicleDetailResponse;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
import com.veldedor.models.responsemodels.WalletTransactionResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit service for the app's REST server. JSON bodies come from
 * {@link ApiClient#jsonObjectRequestBody} or {@link ApiClient#toJsonRequestBody}; multipart text
 * parts from {@link ApiClient#textRequestBody}, file parts from {@link ApiClient#createFilePart}.
 */
public interface ApiInterface {

    /**
     * Every endpoint is a POST, even the plain reads. Paths carry no leading slash, because a
     * leading slash would drop any path in the Retrofit base URL.
     */
    @POST("api/getAppSettingDetail")
    Call<AppSettingDetailResponse> getAppSettingDetail(@Body RequestBody body);

    /**
     * login, register and getProviderDetail all answer with ProviderDataResponse.
     */
    @POST("api/login")
    Call<ProviderDataResponse> login(@Body RequestBody body);

    /**
     * The image part may be null (no profile photo); Retrofit then leaves it out.
     */
    @Multipart
    @POST("api/register")
    Call<ProviderDataResponse> register(@Part MultipartBody.Part image,
                                        @PartMap Map<String, RequestBody> fields);

    @POST("api/logOut")
    Call<IsSuccessResponse> logOut(@Body RequestBody body);

    @POST("api/forgotPassword")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody body);

    @POST("api/verifyForgotPasswordOTP")
    Call<ForgotPasswordOTPVerificationResponse> verifyForgotPasswordOTP(@Body RequestBody body);

    @POST("api/resetPassword")
    Call<IsSuccessResponse> resetPassword(@Body RequestBody body);

    @POST("api/getOtpVerify")
    Call<OtpResponse> getOtpVerify(@Body RequestBody body);

    /**
     * This is the only call without a body, so Retrofit sends an empty POST.
     */
    @POST("api/getCountries")
    Call<CountriesResponse> getCountries();

    @POST("api/getCities")
    Call<CityResponse> getCities(@Body RequestBody body);

    @POST("api/getCheckReferral")
    Call<IsSuccessResponse> getCheckReferral(@Body RequestBody body);

    @POST("api/getRequestCount")
    Call<IsSuccessResponse> getRequestCount(@Body RequestBody body);

    @POST("api/changeProviderOnlineStatus")
    Call<IsSuccessResponse> changeProviderOnlineStatus(@Body RequestBody body);

    @POST("api/updateProviderLocation")
    Call<IsSuccessResponse> updateProviderLocation(@Body RequestBody body);

    /**
     * New and active orders share AvailableOrdersResponse; only the endpoint tells them apart.
     */
    @POST("api/getNewOrder")
    Call<AvailableOrdersResponse> getNewOrder(@Body RequestBody body);

    @POST("api/getActiveOrders")
    Call<AvailableOrdersResponse> getActiveOrders(@Body RequestBody body);

    /**
     * The image part may be null; Retrofit then leaves it out.
     */
    @Multipart
    @POST("api/setRequestStatus")
    Call<OrderStatusResponse> setRequestStatus(@Part MultipartBody.Part image,
                                               @PartMap Map<String, RequestBody> fields);

    /**
     * A single endpoint covers both rejecting and cancelling a delivery.
     */
    @POST("api/rejectOrCancelDelivery")
    Call<IsSuccessResponse> rejectOrCancelDelivery(@Body RequestBody body);

    @POST("api/getInvoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody body);

    @POST("api/setShowInvoice")
    Call<IsSuccessResponse> setShowInvoice(@Body RequestBody body);

    @POST("api/setFeedbackUser")
    Call<IsSuccessResponse> setFeedbackUser(@Body RequestBody body);

    @POST("api/setFeedbackStore")
    Call<IsSuccessResponse> setFeedbackStore(@Body RequestBody body);

    @POST("api/getOrdersHistory")
    Call<OrderHistoryResponse> getOrdersHistory(@Body RequestBody body);

    @POST("api/getDailyEarning")
    Call<DayEarningResponse> getDailyEarning(@Body RequestBody body);

    @POST("api/getWeeklyEarning")
    Call<DayEarningResponse> getWeeklyEarning(@Body RequestBody body);

    @POST("api/getWalletHistory")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    @POST("api/getWalletTransaction")
    Call<WalletTransactionResponse> getWalletTransaction(@Body RequestBody body);

    @POST("api/cancelWithdrawalRequest")
    Call<IsSuccessResponse> cancelWithdrawalRequest(@Body RequestBody body);

    @POST("api/createWithdrawalRequest")
    Call<IsSuccessResponse> createWithdrawalRequest(@Body RequestBody body);

    @POST("api/getBankDetail")
    Call<BankDetailResponse> getBankDetail(@Body RequestBody body);

    /**
     * Each document part may be null; Retrofit then leaves it out.
     */
    @Multipart
    @POST("api/addBankDetail")
    Call<IsSuccessResponse> addBankDetail(@PartMap Map<String, RequestBody> fields,
                                          @Part MultipartBody.Part front,
                                          @Part MultipartBody.Part back,
                                          @Part MultipartBody.Part additional);

    @POST("api/getVehicleDetail")
    Call<VehicleDetailResponse> getVehicleDetail(@Body RequestBody body);

    @POST("api/selectVehicle")
    Call<IsSuccessResponse> selectVehicle(@Body RequestBody body);

    @POST("api/getAllCreditCards")
    Call<CardsResponse> getAllCreditCards(@Body RequestBody body);

    /**
     * getAddCreditCard, getStripSetupIntent and selectCreditCard all answer with the full
     * CardsResponse, while deleteCreditCard answers only with IsSuccessResponse.
     */
    @POST("api/getAddCreditCard")
    Call<CardsResponse> getAddCreditCard(@Body RequestBody body);

    @POST("api/getStripSetupIntent")
    Call<CardsResponse> getStripSetupIntent(@Body RequestBody body);

    @POST("api/selectCreditCard")
    Call<CardsResponse> selectCreditCard(@Body RequestBody body);

    @POST("api/deleteCreditCard")
    Call<IsSuccessResponse> deleteCreditCard(@Body RequestBody body);

    @POST("api/getProviderDetail")
    Call<ProviderDataResponse> getProviderDetail(@Body RequestBody body);

    @POST("api/getOrderDetail")
    Call<OrderDetailResponse> getOrderDetail(@Body RequestBody body);

    /**
     * Adding and updating a vehicle answer with the vehicle list, the same shape as
     * getVehicleDetail.
     */
    @POST("api/addVehicle")
    Call<VehicleDetailResponse> addVehicle(@Body RequestBody body);

    @POST("api/updateVehicle")
    Call<VehicleDetailResponse> updateVehicle(@Body RequestBody body);

    @POST("api/getDocumentList")
    Call<DocumentResponse> getDocumentList(@Body RequestBody body);

    /**
     * Parts are written in parameter order: the text fields from the map first, then the image.
     * Map keys become the part names, and the values must be text bodies.
     */
    @Multipart
    @POST("api/uploadDocument")
    Call<DocumentResponse> uploadDocument(@PartMap Map<String, RequestBody> fields,
                                          @Part MultipartBody.Part image);

    /**
     * Selecting and deleting a bank detail answer with the full BankDetailResponse, not
     * IsSuccessResponse.
     */
    @POST("api/selectBankDetail")
    Call<BankDetailResponse> selectBankDetail(@Body RequestBody body);

    @POST("api/deleteBankDetail")
    Call<BankDetailResponse> deleteBankDetail(@Body RequestBody body);

    @POST("api/addWalletAmount")
    Call<IsSuccessResponse> addWalletAmount(@Body RequestBody body);
}
