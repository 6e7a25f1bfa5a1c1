/*
 * Turns Retrofit responses from the backend into stored session settings, display lists and
 * map-marker icons for the driver app, all through one shared instance. Callers get the instance
 * from getInstance and must call init with a Context before any method that reads resources, shows
 * errors or writes preferences, because the context and SessionManager fields stay null until
 * then. Most parse methods first pass the response to checkResponse, which reports HTTP failures
 * and dismisses progress, then check the body's success flag and either copy fields out or show
 * the server's error code. Invoice and earning rows come from small factory helpers that format
 * amounts with the shared two-decimal priceFormat. The CurrentOrder singleton supplies the
 * currency and vehicle pin path, and it receives the pin path once provider details arrive and the
 * pin bitmap once it is downloaded.
 */
package com.veldedor.parser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daba.drivers.R;
import com.veldedor.models.datamodels.Analytic;
import com.veldedor.models.datamodels.AvailableOrder;
import com.veldedor.models.datamodels.Cities;
import com.veldedor.models.datamodels.Countries;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.OrderTotal;
import com.veldedor.models.datamodels.Provider;
import com.veldedor.models.datamodels.ProviderAnalyticDaily;
import com.veldedor.models.datamodels.WeekData;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.AvailableOrdersResponse;
import com.veldedor.models.responsemodels.CityResponse;
import com.veldedor.models.responsemodels.CountriesResponse;
import com.veldedor.models.responsemodels.DayEarningResponse;
import com.veldedor.models.responsemodels.ProviderDataResponse;
import com.veldedor.models.singleton.CurrentOrder;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.GlideApp;
import com.veldedor.utils.SessionManager;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Eagerly created singleton; the formats are built once in the constructor, while context and
 * preferences are only filled by init.
 */
public class ResponseParser {
    private static ResponseParser instance = new ResponseParser();
    /**
     * Shared public date formats; apart from isoFormat they use the device's default time zone,
     * and all use US locale so month and day names and digits do not change with the device
     * language.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat isoFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat shortDateFormat;
    public SimpleDateFormat dateTimeAmPmFormat;
    public SimpleDateFormat timeAmPmFormat;
    public SimpleDateFormat usDateFormat;
    /**
     * Two-decimal amount format with US symbols, so the separator is always a dot and there is no
     * grouping: 12.5 becomes "12.50" and 1234.567 becomes "1234.57".
     */
    public DecimalFormat priceFormat;
    /**
     * Session store written by saveAppSettings and saveProviderDetail; it is null until init runs.
     */
    private SessionManager preferences;
    /**
     * Used for string and dimension resources and for error dialogs; set only by init.
     */
    private Context context;

    private ResponseParser() {

        // The literal 'Z' in the pattern is not parsed as a zone, so setting UTC here is what
        // makes timestamps ending in Z be read and written as UTC.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
        monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        timeAmPmFormat = new SimpleDateFormat("h:mm a", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        usDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        shortDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
        new SimpleDateFormat("EEE, dd MMMM", Locale.US);
        dateTimeAmPmFormat = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);

        // Explicit US symbols keep the decimal point a dot even on locales that use a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        priceFormat = new DecimalFormat("0.00", symbols);

    }

    /**
     * Builds the grey line under an invoice amount from an optional rate and an optional per-unit
     * part. With "$", 3.0, 2.0 and "km" the result is "$3.00/2.00km". With a value of 1 or less
     * the count is dropped, giving "$3.00/km". priceUnitValue and value are boxed and are unboxed
     * in the comparisons, so neither may be null.
     */
    private String buildSubTitle(String priceUnit, Double priceUnitValue, Double value, String valueUnit) {
        StringBuilder subtitle = new StringBuilder();
        subtitle.append(priceUnit);
        // A zero or negative rate leaves only the prefix, which lets callers pass a label such as
        // a tax percentage or "x" as priceUnit with a rate of 0 or a multiplier.
        if (priceUnitValue > 0) {
            subtitle.append(priceFormat.format(priceUnitValue));
        }

        // With an empty unit no slash is written at all, so service, total and tip rows get only
        // the prefix text.
        if (!TextUtils.isEmpty(valueUnit)) {
            subtitle.append("/")
                    .append(value > 1 ? priceFormat.format(value) : "")
                    .append(valueUnit);
        }
        return subtitle.toString();
    }

    /**
     * Returns the same instance on every call; init must have been called on it before
     * context-dependent methods are used.
     */
    public static ResponseParser getInstance() {
        return instance;
    }

    /**
     * Row for the analytics and weekly detail lists: a label and an already formatted value
     * string.
     */
    private Analytic createAnalytic(String title, String value) {
        Analytic analytic = new Analytic();
        analytic.setTitle(title);
        analytic.setValue(value);
        return analytic;
    }

    /**
     * Earning rows carry no currency; the price is the sign prefix followed by the two-decimal
     * amount, so "+" and 2.5 give "+2.50", and "" and 2.5 give "2.50".
     */
    private EarningData createEarningData(String titleMain, String title, String plusOrMinus, double price) {

        EarningData earningData = new EarningData();
        earningData.setTitle(title);
        earningData.setTitleMain(titleMain);
        earningData.setPrice(plusOrMinus + priceFormat.format(price));
        return earningData;
    }

    /**
     * The price text is the currency prefix plus the formatted amount, for example "$5.00";
     * mainTitle becomes the tag title, and the price-detail rows pass an empty tag title.
     */
    private Invoice createInvoice(String title, double price, String unit, double priceUnitValue, String priceUnit, double value, String valueUnit, String mainTitle) {
        Invoice invoice = new Invoice();
        invoice.setPrice(unit + priceFormat.format(price));
        invoice.setSubTitle(buildSubTitle(priceUnit, priceUnitValue, value, valueUnit));
        invoice.setTitle(title);
        invoice.setTagTitle(mainTitle);
        return invoice;
    }

    /**
     * Returns two groups for the invoice screen. The first group lists only charges greater than
     * zero, in the order base, distance, time, service, tax, surge, total service cost, item cost,
     * tip. The second group always has three rows (cash amount, paid order amount, profit) under
     * the other-earning title, even when they are zero. Needs init and a filled CurrentOrder
     * currency.
     */
    public ArrayList<ArrayList<Invoice>> buildInvoices(OrderPayment orderPayment) {

        // The currency symbol is taken from the current order rather than from the payment object.
        String priceUnit = CurrentOrder.getInstance().getCurrency();
        // The distance unit label is picked once and reused for the base-price and distance-price
        // subtitles.
        String distanceUnit = orderPayment.isDistanceUnitMile() ? context.getResources().getString(R.string.unit_mile) : context.getResources().getString(R.string.unit_km);

        ArrayList<ArrayList<Invoice>> invoicesList = new ArrayList<>();
        ArrayList<Invoice> invoicesPriceDetail = new ArrayList<>();
        // Example: total base 5, base 3 and base distance 2 in km with "$" give "$5.00" over
        // "$3.00/2.00km"; a base distance of 1 shows "$3.00/km".
        if (orderPayment.getTotalBasePrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_base_price),
                    orderPayment.getTotalBasePrice(),
                    priceUnit,
                    orderPayment.getBasePrice(),
                    priceUnit,
                    orderPayment.getBasePriceDistance(),
                    distanceUnit,
                    ""));
        }

        // Passing 0 as the value suppresses the count, so the subtitle is just the per-distance
        // rate, for example "$1.20/km".
        if (orderPayment.getDistancePrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_distance_price),
                    orderPayment.getDistancePrice(),
                    priceUnit,
                    orderPayment.getPricePerUnitDistance(),
                    priceUnit,
                    0,
                    distanceUnit,
                    ""));
        }

        // Same pattern as distance, using the per-minute rate and the minutes unit string.
        if (orderPayment.getTotalTimePrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_time_price),
                    orderPayment.getTotalTimePrice(),
                    priceUnit,
                    orderPayment.getPricePerUnitTime(),
                    priceUnit,
                    0,
                    context.getResources().getString(R.string.unit_mins),
                    ""));
        }

        if (orderPayment.getTotalServicePrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_service_price),
                    orderPayment.getTotalServicePrice(),
                    priceUnit,
                    0,
                    "",
                    0,
                    "",
                    ""));
        }

        // The tax rate goes in as the prefix with a zero rate, so the subtitle is only the service
        // tax followed by "%".
        if (orderPayment.getTotalAdminTaxPrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_service_tax),
                    orderPayment.getTotalAdminTaxPrice(),
                    priceUnit,
                    0,
                    orderPayment.getServiceTax() + "%",
                    0,
                    "",
                    ""));
        }

        // The surge multiplier is shown as "x" followed by two decimals, for example 1.5 gives
        // "x1.50".
        if (orderPayment.getTotalSurgePrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_surge_price),
                    orderPayment.getTotalSurgePrice(),
                    priceUnit,
                    orderPayment.getSurgeCharges(),
                    "x",
                    0,
                    "",
                    ""));
        }

        if (orderPayment.getTotalDeliveryPrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_total_service_cost),
                    orderPayment.getTotalDeliveryPrice(),
                    priceUnit,
                    0,
                    "",
                    0,
                    "",
                    ""));
        }

        // The subtitle is the item count, a space and the localized items word.
        if (orderPayment.getTotalOrderPrice() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_total_item_cost),
                    orderPayment.getTotalOrderPrice(),
                    priceUnit,
                    0,
                    orderPayment.getTotalItem() + " " + context.getResources().getString(R.string.text_items),
                    0,
                    "",
                    ""));
        }

        if (orderPayment.getTipAmount() > 0) {
            invoicesPriceDetail.add(createInvoice(context.getResources().getString(R.string.text_tip_amount),
                    orderPayment.getTipAmount(),
                    priceUnit,
                    0,
                    "",
                    0,
                    "",
                    ""));
        }
        // The price-detail group is added even when every charge is zero, so the outer list always
        // has two groups.
        invoicesList.add(invoicesPriceDetail);

        // These three rows share the other-earning title as their tag title and are added without
        // any positive-amount check.
        ArrayList<Invoice> invoicesOtherEarning = new ArrayList<>();
        String mainTitle = context.getResources().getString(R.string.text_other_earning);
        invoicesOtherEarning.add(createInvoice(context.getResources().getString(R.string.text_cash_amount),
                orderPayment.getProviderHaveCashPayment(),
                priceUnit,
                0,
                "",
                0,
                "",
                mainTitle));
        invoicesOtherEarning.add(createInvoice(context.getResources().getString(R.string.text_paid_order_amount),
                orderPayment.getProviderPaidOrderPayment(),
                priceUnit,
                0,
                "",
                0,
                "",
                mainTitle));

        invoicesOtherEarning.add(createInvoice(context.getResources().getString(R.string.text_profit),
                orderPayment.getTotalProviderIncome(),
                priceUnit,
                0,
                "",
                0,
                "",
                mainTitle));
        invoicesList.add(invoicesOtherEarning);

        return invoicesList;
    }

    /**
     * Sets the marker icon to the vehicle pin. It uses the bitmap cached in CurrentOrder if there
     * is one. Otherwise it downloads the pin from the server path, or falls back to the bundled
     * drawable when there is no pin path. The marker may be null; in that case no icon is set and
     * a downloaded bitmap is not cached.
     */
    public void setVehicleMarker(final Context context, final Marker marker) {
        // An empty pin path means the bundled vehicle drawable is used directly, with no network
        // request.
        if (!TextUtils.isEmpty(CurrentOrder.getInstance().getVehiclePin())) {
            if (CurrentOrder.getInstance().getBmVehiclePin() == null) {
                // Download the vehicle pin once and keep the bitmap in CurrentOrder for later markers
                GlideApp.with(context)
                        .asBitmap()
                        .load("https://backend.courier.example/" + CurrentOrder.getInstance().getVehiclePin())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_map_pin_vehicle)
                        .listener(new RequestListener<Bitmap>() {
                            // On failure the bundled drawable is shown so the marker still has a
                            // vehicle icon; nothing is cached, so a later call tries the download
                            // again.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                AppLogger.logException(getClass().getSimpleName(), e);
                                AppLogger.logInfo("VEHICLE_PIN", "Download failed");
                                if (marker != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.ic_map_pin_vehicle))));
                                }

                                // Returning true tells Glide the listener has handled the result,
                                // so the submitted target is not notified.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap is only cached when a marker exists, so a call with a
                                // null marker leaves the cache empty and the next call downloads
                                // again.
                                if (marker != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                                    CurrentOrder.getInstance().setBmVehiclePin(resource);
                                }
                                AppLogger.logInfo("VEHICLE_PIN", "Download Successfully");
                                return true;
                            }
                        })
                        .dontAnimate()
                        .override(context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height))
                        .submit(context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width), context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
                // Logged right after the request is submitted, before the asynchronous download
                // finishes.
                AppLogger.logInfo("VEHICLE_PIN_SIZE", context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_width) + "*" + context.getResources().getDimensionPixelSize(R.dimen.vehicle_pin_height));
            } else if (marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(CurrentOrder.getInstance().getBmVehiclePin()));
            }
        } else if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(AppUtils.drawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.ic_map_pin_vehicle))));
        }
    }

    /**
     * Checks only the HTTP status, not the body's success flag. On a non-2xx code it shows the
     * HTTP error for that code and dismisses progress, which needs the context from init.
     */
    public boolean checkResponse(Response<?> response) {


        if (response.isSuccessful()) {
            return true;
        } else {
            AppUtils.showHttpError(response.code(), context);
            AppUtils.dismissProgress();
            return false;
        }
    }

    /**
     * Copies the app-wide feature flags, contact details and policy URLs into preferences. It
     * returns true only when both the HTTP status and the body's success flag pass. On a body
     * failure it shows the server error code and returns false.
     */
    public boolean saveAppSettings(Response<AppSettingDetailResponse> response) {
        // The body is logged as JSON before the status is checked.
        AppLogger.logInfo("SETTING_DETAIL", ApiClient.toJson(response.body()));
        if (checkResponse(response)) {
            // The body is dereferenced here, so a successful HTTP response must carry a body.
            if (response.body().isSuccess()) {
                preferences.setShowOptionalField(response.body().isShowOptionalField());
                preferences.setVerifyEmail(response.body().isVerifyEmail());
                preferences.setVerifyPhone(response.body().isVerifyPhone());
                preferences.setProfilePictureRequired(response.body().isProfilePictureRequired());
                preferences.setUploadDocumentsMandatory(response.body().isUploadDocumentsMandatory());
                preferences.setGoogleKey(response.body().getGoogleKey());
                preferences.setLoginByEmail(response.body().isLoginByEmail());
                preferences.setLoginByPhone(response.body().isLoginByPhone());
                preferences.setAdminContactEmail(response.body().getAdminContactEmail());
                preferences.setUseReferral(response.body().isUseReferral());
                preferences.setLoginBySocial(response.body().isLoginBySocial());
                preferences.setAdminContactPhoneNumber(response.body().getAdminContactPhoneNumber());
                preferences.setTermsAndConditionUrl(response.body().getTermsAndConditionUrl());
                preferences.setPrivacyPolicyUrl(response.body().getPrivacyPolicyUrl());

                return true;
            } else {
                // Business-level failure: the server error code is shown and the method falls
                // through to return false.
                AppUtils.showErrorCode(response.body().getErrorCode(), context);

            }

        }
        return false;
    }

    /**
     * Three possible outcomes: null when the HTTP call failed, an empty list when the body reports
     * failure or has no cities, or the server's list.
     */
    public ArrayList<Cities> parseCities(Response<CityResponse> response) {

        ArrayList<Cities> cities = new ArrayList<>();
        if (checkResponse(response)) {
            AppUtils.dismissProgress();
            if (response.body().isSuccess()) {
                // The cast requires the model to return an ArrayList; a null list is replaced by
                // an empty one below, so callers only see null on HTTP failure.
                cities = (ArrayList<Cities>) response.body().getCities();
                if (cities == null) {
                    cities = new ArrayList<>();
                }

            } else {
                AppUtils.showErrorCode(response.body().getErrorCode(), context);
            }
            return cities;
        }
        // Null here, rather than an empty list, is how callers tell an HTTP failure apart from an
        // empty result.
        return null;

    }

    /**
     * Same contract as parseCities: null on HTTP failure, an empty list on body failure or missing
     * data, otherwise the server's list.
     */
    public ArrayList<Countries> parseCountries(Response<CountriesResponse> response) {

        ArrayList<Countries> countriesList = new ArrayList<>();
        if (checkResponse(response)) {
            AppUtils.dismissProgress();
            if (response.body().isSuccess()) {
                countriesList = (ArrayList<Countries>) response.body().getCountries();
                if (countriesList == null) {
                    countriesList = new ArrayList<>();
                }


            } else {
                AppUtils.showErrorCode(response.body().getErrorCode(), context);
            }
            return countriesList;
        }
        return null;


    }

    /**
     * Fills caller-owned lists for the daily or weekly earnings screen. It appends three earning
     * groups (service, transactions, payment) to earningList and twelve rows to analyticList;
     * neither list is cleared, so reusing lists repeats rows. detailList is cleared and then
     * refilled. The response status is not checked here, so callers must have validated it.
     */
    public void fillDayEarnings(Response<DayEarningResponse> response, ArrayList<ArrayList<EarningData>> earningList, ArrayList<Analytic> analyticList, List<Object> detailList, boolean isWeek) {
        // A missing totals object is replaced by a default OrderTotal so the rows below can still
        // be built.
        OrderTotal orderTotal = response.body().getOrderTotal();
        if (orderTotal == null) {
            orderTotal = new OrderTotal();
        }
        // Section titles are read once and shared by every row in their group.
        Resources resources = context.getResources();
        String mainTitleService = resources.getString(R.string.text_service_earning);
        String mainTitleTransaction = resources.getString(R.string.text_provider_transactions);
        String mainTitlePayment = resources.getString(R.string.text_payment);

        // Only the tax row gets a "+" prefix; every other earning row has an empty sign, so 2.5 of
        // tax shows as "+2.50".
        ArrayList<EarningData> serviceEarningList = new ArrayList<>();
        serviceEarningList.add(createEarningData(mainTitleService,
                resources.getString(R.string.text_service_price),
                "",
                orderTotal.getTotalServicePrice()));

        serviceEarningList.add(createEarningData(mainTitleService,
                resources.getString(R.string.text_tax_price),
                "+",
                orderTotal.getTotalAfterTaxPrice()));

        serviceEarningList.add(createEarningData(mainTitleService,
                resources.getString(R.string.text_delivery_price),
                "",
                orderTotal.getTotalDeliveryPrice()));

        serviceEarningList.add(createEarningData(mainTitleService,
                resources.getString(R.string.text_admin_profit),
                "",
                orderTotal.getTotalAdminProfitOnDelivery()));

        serviceEarningList.add(createEarningData(mainTitleService,
                resources.getString(R.string.text_provider_profit),
                "",
                orderTotal.getTotalProviderProfit()));
        // Group order in earningList is service, transactions, payment, and the screen shows them
        // in that order.
        earningList.add(serviceEarningList);


        // Cash movements for the provider: paid order amount, cash collected, cash on hand, and
        // the wallet amounts deducted for cash orders and added for other orders.
        ArrayList<EarningData> transactionList = new ArrayList<>();
        transactionList.add(createEarningData(mainTitleTransaction,
                resources.getString(R.string.text_paid_order_amount),
                "",
                orderTotal.getProviderPaidOrderPayment()));

        transactionList.add(createEarningData(mainTitleTransaction,
                resources.getString(R.string.text_cash_amount),
                "",
                orderTotal.getProviderHaveCashPayment()));

        transactionList.add(createEarningData(mainTitleTransaction,
                resources.getString(R.string.text_cash_on_hand),
                "",
                orderTotal.getTotalProviderHaveCashPaymentOnHand()));

        transactionList.add(createEarningData(mainTitleTransaction,
                resources.getString(R.string.text_deduct_from_wallet),
                "",
                orderTotal.getTotalWalletIncomeSetInCashOrder()));

        transactionList.add(createEarningData(mainTitleTransaction,
                resources.getString(R.string.text_added_in_wallet),
                "",
                orderTotal.getTotalWalletIncomeSetInOtherOrder()));
        earningList.add(transactionList);


        // Summary group: total earning, amount paid into the wallet, and total paid.
        ArrayList<EarningData> paymentList = new ArrayList<>();
        paymentList.add(createEarningData(mainTitlePayment,
                resources.getString(R.string.text_total_earning),
                "",
                orderTotal.getTotalEarning()));

        paymentList.add(createEarningData(mainTitlePayment,
                resources.getString(R.string.text_paid_in_wallet),
                "",
                orderTotal.getTotalWalletIncomeSet()));

        paymentList.add(createEarningData(mainTitlePayment,
                resources.getString(R.string.text_total_paid),
                "",
                orderTotal.getTotalPaid()));
        earningList.add(paymentList);


        // The weekly and daily analytics share one type; isWeek picks which response field
        // supplies it.
        ProviderAnalyticDaily analytic = isWeek ? response.body().getProviderAnalyticWeekly() : response.body().getProviderAnalyticDaily();
        analyticList.add(createAnalytic(resources.getString(R.string.text_time_online), AppUtils.formatDuration(analytic.getTotalOnlineTime())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_job_time), AppUtils.formatDuration(analytic.getTotalActiveJobTime())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_total_order), String.valueOf(analytic.getReceived())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_not_answered), String.valueOf(analytic.getNotAnswered())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_accepted_order), String.valueOf(analytic.getAccepted())));
        // Ratios use the two-decimal format plus a percent sign, for example 87.5 becomes
        // "87.50%".
        analyticList.add(createAnalytic(resources.getString(R.string.text_accepted_ratio), priceFormat.format(analytic.getAcceptionRatio()) + "%"));
        analyticList.add(createAnalytic(resources.getString(R.string.text_completed_order), String.valueOf(analytic.getCompleted())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_complete_ratio), priceFormat.format(analytic.getCompletedRatio()) + "%"));
        analyticList.add(createAnalytic(resources.getString(R.string.text_rejected_order), String.valueOf(analytic.getRejected())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_rejected_ratio), priceFormat.format(analytic.getRejectionRatio()) + "%"));
        analyticList.add(createAnalytic(resources.getString(R.string.text_canceled_order), String.valueOf(analytic.getCancelled())));
        analyticList.add(createAnalytic(resources.getString(R.string.text_canceled_ratio), priceFormat.format(analytic.getCancellationRatio()) + "%"));

        // detailList holds mixed content depending on the mode (Analytic rows for a week, payment
        // objects for a day), so it is cleared before each fill.
        detailList.clear();
        if (isWeek) {
            // A missing weekly totals object becomes an empty WeekData so each day row still gets
            // its date label.
            WeekData orderTotalWeek = response.body().getDayOfWeekOrderTotal();
            if (orderTotalWeek == null) {
                orderTotalWeek = new WeekData();
            }

            // Each of the seven rows pairs a date label from this object with that day's total
            // from orderTotalWeek.
            WeekData orderTotalWeekDate = response.body().getDayOfWeekDate();
            detailList.add(createAnalytic(orderTotalWeekDate.getDate1(), orderTotalWeek.getDate1()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate2(), orderTotalWeek.getDate2()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate3(), orderTotalWeek.getDate3()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate4(), orderTotalWeek.getDate4()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate5(), orderTotalWeek.getDate5()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate6(), orderTotalWeek.getDate6()));
            detailList.add(createAnalytic(orderTotalWeekDate.getDate7(), orderTotalWeek.getDate7()));
        } else {
            // In daily mode the order payments are added as they are, which is why detailList is
            // typed as List<Object>.
            if (response.body().getOrderPayments() != null) {
                detailList.addAll(response.body().getOrderPayments());
            }
        }
    }

    /**
     * Never returns null: any HTTP failure, body failure or missing list gives an empty list.
     * Unlike the city and country parsers, a body failure shows no error code.
     */
    public ArrayList<AvailableOrder> parseAvailableOrders(Response<AvailableOrdersResponse> response) {

        if (checkResponse(response)) {
            AppUtils.dismissProgress();
            if (response.body().isSuccess()) {
                ArrayList<AvailableOrder> orders = (ArrayList<AvailableOrder>) response.body().getAvailableOrder();
                if (orders == null) {
                    return new ArrayList<>();
                } else {
                    return orders;
                }
            } else {
                // Body failure: an empty list, with progress already dismissed above.
                return new ArrayList<>();
            }

        } else {
            // HTTP failure: checkResponse has already shown the error and dismissed progress.
            return new ArrayList<>();
        }
    }


    /**
     * Stores the signed-in provider's identity, token, status flags, wallet and vehicle data in
     * preferences and subscribes to the messaging topic. It returns true only when the HTTP status
     * and the body's success flag both pass. On success it also puts the vehicle map-pin path into
     * CurrentOrder for setVehicleMarker.
     */
    public boolean saveProviderDetail(Response<ProviderDataResponse> response) {

        if (checkResponse(response)) {
            AppUtils.dismissProgress();
            if (response.body().isSuccess()) {
                // The provider object is dereferenced without a null check, so a successful body
                // must include it.
                Provider provider = response.body().getProvider();
                preferences.setProviderId(provider.getId());
                preferences.setServerToken(provider.getServerToken());
                preferences.setFirstName(provider.getFirstName());
                preferences.setLastName(provider.getLastName());
                preferences.setAddress(provider.getAddress());
                preferences.setZipCode(provider.getZipcode());
                preferences.setPhoneNumber(provider.getPhone());
                preferences.setCountryPhoneCode(provider.getCountryPhoneCode());
                preferences.setEmail(provider.getEmail());
                // The profile picture is stored as a full URL made from the server base and a
                // relative path, or empty when the provider has no image.
                preferences.setProfilePic(TextUtils.isEmpty(provider.getImageUrl()) ? "" : "https://backend.courier.example/" + provider.getImageUrl());
                preferences.setIsProviderOnline(provider.isIsOnline());
                preferences.setIsProviderActiveForJob(provider.isActiveForJob());
                preferences.setIsDocumentUploaded(provider.isIsDocumentUploaded());
                preferences.setIsApproved(provider.isIsApproved());
                preferences.setIsPhoneNumberVerified(provider.isIsPhoneNumberVerified());
                preferences.setIsEmailVerified(provider.isIsEmailVerified());
                preferences.setReferralCode(provider.getReferralCode());
                preferences.setWalletCurrencyCode(provider.getWalletCurrencyCode());
                // The wallet balance is narrowed to float for storage.
                preferences.setWalletAmount((float) provider.getWallet());
                preferences.setCityId(provider.getCityId());
                preferences.setSelectedVehicleId(provider.getSelectedVehicleId());
                preferences.setIsVehicleDocumentUploaded(response.body().isVehicleDocumentUploaded());
                preferences.setUniqueId(provider.getUniqueId());
                // The topic is read from preferences after the provider fields above have been
                // stored.
                FirebaseMessaging.getInstance().subscribeToTopic(preferences.getMessagingTopic());
                // Only the first social id is kept; a null or empty list is stored as an empty
                // string.
                if (provider.getSocialId() == null || provider.getSocialId().isEmpty()) {
                    preferences.setSocialId("");
                } else {
                    preferences.setSocialId(provider.getSocialId().get(0));
                }

                // The phone-length limits come from the response body, not from the provider
                // object.
                preferences.setMaxPhoneNumberLength(response.body().getMaxPhoneNumberLength());
                preferences.setMinPhoneNumberLength(response.body().getMinPhoneNumberLength());
                // The relative pin path is stored, and setVehicleMarker adds the server base when
                // downloading; when there is no pin, CurrentOrder keeps its previous path.
                if (response.body().getVehicleDetail() != null && !TextUtils.isEmpty(response.body().getVehicleDetail().getMapPinImageUrl())) {
                    CurrentOrder.getInstance().setVehiclePin(response.body().getVehicleDetail().getMapPinImageUrl());
                    AppLogger.logInfo("VEHICLE_PIN_IMAGE_URL", "https://backend.courier.example/" + response.body().getVehicleDetail().getMapPinImageUrl());
                } else {
                    AppLogger.logInfo("VEHICLE_PIN", "is Empty");
                }
                return true;

            } else {
                AppUtils.showErrorCode(response.body().getErrorCode(), context);
            }

        }
        return false;
    }

    /**
     * Must run before other calls that need context or preferences. Each call replaces both
     * fields, so the latest context wins for later resource lookups and dialogs.
     */
    public void init(Context context) {
        preferences = SessionManager.getInstance(context);
        this.context = context;
    }

}
