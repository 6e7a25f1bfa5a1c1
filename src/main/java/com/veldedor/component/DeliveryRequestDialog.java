/*
 * Shows one incoming delivery request, parsed from a JSON push payload, with a per-second
 * countdown, and lets the provider accept it, reject it, or open an order screen. The constructor
 * finds the views, then bindOrder fills them from the parsed PushDataResponse, and startCountdown
 * starts the alert sound and the timer. If the timer runs out while still flagged as running, the
 * request is rejected; the buttons stop the timer before any server call. rejectOrder and
 * setStatus both post to the server and broadcast an order-status intent on a checked response.
 * The timerRunning flag is shared by startCountdown, onFinish and stopCountdown, and updateOrder
 * swaps the parsed response in place.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daba.drivers.R;
import com.veldedor.ActiveDeliveryActivity;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderStatusResponse;
import com.veldedor.models.responsemodels.PushDataResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.NotificationSoundPlayer;
import com.veldedor.utils.SessionManager;
import com.google.gson.Gson;

import okhttp3.RequestBody;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the dialog class which is used to show an incoming delivery request with a countdown
 * and lets the provider accept or reject it
 */
public class DeliveryRequestDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CustomFontTextViewTitle customerName;
    private CustomFontTextView orderNumber;
    private CustomFontTextView deliveryDate;
    private CustomFontTextView addressOne;
    private CustomFontTextView addressTwo;
    private CustomFontTextView leftButton;
    private CustomFontTextView rightButton;
    private ImageView customerImage;
    private CustomFontTextView remainTime;

    //count down timer
    private CountDownTimer countDownTimer;
    /**
     * True only between a successful startCountdown and the first stopCountdown; it blocks a
     * second timer and decides whether expiry sends a rejection.
     */
    private boolean timerRunning;
    private NotificationSoundPlayer soundManager;
    private SessionManager session;
    private Gson gson;
    private String orderJson;
    private PushDataResponse response;
    private CustomFontTextView statusText;
    /**
     * Number of orders in the payload; 2 or more switches the dialog into a summary mode with no
     * accept or reject buttons.
     */
    private int orderCount = 0;
    private LinearLayout priceLayout;
    private LinearLayout profitLayout;
    private CustomFontTextView priceText;
    private CustomFontTextView profitText;
    private ResponseParser responseHelper;

    public DeliveryRequestDialog(Context context, String orderJson, String expiryTimeSeconds) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_delivery_request);
        this.gson = new Gson();
        this.soundManager = NotificationSoundPlayer.getInstance(context);
        this.orderJson = orderJson;
        this.session = SessionManager.getInstance(context);
        responseHelper = ResponseParser.getInstance();
        customerImage = findViewById(R.id.ivCustomerImage);
        customerName = findViewById(R.id.tvCustomerName);
        deliveryDate = findViewById(R.id.tvDeliveryDate);
        addressTwo = findViewById(R.id.tvAddressTwo);
        addressOne = findViewById(R.id.tvAddressOne);
        remainTime = findViewById(R.id.tvOrderRemainTime);
        leftButton = findViewById(R.id.btnDialogAlertLeft);
        rightButton = findViewById(R.id.btnDialogAlertRight);
        statusText = findViewById(R.id.tvDeliveryStatus);
        orderNumber = findViewById(R.id.tvOrderNumber);
        // Underlines the status text so it looks like a link; it is clickable and opens an order
        // screen.
        statusText.setPaintFlags(statusText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        priceLayout = findViewById(R.id.llPrice);
        profitLayout = findViewById(R.id.llProfit);
        profitText = findViewById(R.id.tvProfit);
        priceText = findViewById(R.id.tvOrderPrice);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // Back or outside taps cannot close the dialog, so it only goes away through a button, the
        // status link, or timer expiry.
        setCancelable(false);
        bindOrder();
        // The expiry string must be a decimal integer; Integer.valueOf throws
        // NumberFormatException otherwise, so the dialog is never built.
        startCountdown(Integer.valueOf(expiryTimeSeconds));
    }

    /**
     * bind order data view
     */
    private void bindOrder() {
        // The payload must hold at least one pickup and one destination address, because only
        // index 0 of each is read below.
        response = gson.fromJson(orderJson, PushDataResponse.class);
        customerName.setText(response.getPickupAddresses().get(0).getUserDetails().getName());
        try {

            // With no estimated ready time, the creation date is shown as an ordinal day plus
            // month and year; otherwise the ready time is shown after a pick-up prefix.
            if (TextUtils.isEmpty(response.getEstimatedTimeForReadyOrder())) {
                Date date = responseHelper.isoFormat.parse(response.getCreatedAt());
                StringBuilder sb = new StringBuilder(AppUtils.ordinalSuffix(Integer.valueOf(responseHelper.dayFormat.format(date))));
                sb.append(" ").append(responseHelper.monthYearFormat.format(date));
                deliveryDate.setText(sb.toString());
            } else {
                Date date = responseHelper.isoFormat.parse(response.getEstimatedTimeForReadyOrder());
                StringBuilder sb = new StringBuilder(context.getResources().getString(R.string.text_pick_up_order_after));
                sb.append(" ").append(responseHelper.dateTimeFormat.format(date));
                deliveryDate.setText(sb.toString());
            }
        } catch (ParseException e) {
            // On a parse failure the date view keeps its layout text, and binding continues with
            // the order number and addresses.
            AppLogger.logThrowable("DIALOG_DELiVERY", e);
        }
        StringBuilder sb = new StringBuilder(context.getResources().getString(R.string.text_order_number))
                .append(" #").append(response.getOrderUniqueId());
        orderNumber.setText(sb.toString());
        addressTwo.setText(response.getDestinationAddresses().get(0).getAddress());
        addressOne.setText(response.getPickupAddresses().get(0).getAddress());
        Glide.with(context).load("https://backend.example/" + response.getPickupAddresses().get(0).getUserDetails().getImageUrl()).into(customerImage);

        AppLogger.logInfo("NEW_ORDER_ID", response.getRequestId() + "");
        orderCount = response.getOrderCount();
        profitLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        // Delivery type 2 shows getTotal and every other type shows getTotalOrderPrice, both
        // prefixed by the currency string.
        priceText.setText(String.format("%s%s", response.getCurrency(), responseHelper.priceFormat.format(
                (response.getDeliveryType() == 2) ? response.getTotal() : response.getTotalOrderPrice())));
        // The profit text is filled even though its layout was just hidden.
        profitText.setText(String.format("%s%s", response.getCurrency(), responseHelper.priceFormat.format(response.getTotalProviderIncome())));
        updateButtons();
    }


    private void rejectOrder(int deliveryStatus) {


        // The progress indicator is shown before the request is built and is dismissed in both
        // callbacks.
        AppUtils.showProgress(context, false);
        JSONObject paramObject = new JSONObject();

        try {
            paramObject.put("provider_id", session.getProviderId());
            paramObject.put("server_token", session.getServerToken());
            paramObject.put("request_id", response.getRequestId());
            paramObject.put("delivery_status", deliveryStatus);

        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // put before it.
            AppLogger.logThrowable("DIALOG_DELiVERY", e);
        }

        // This method never dismisses the dialog; its callers do that themselves.
        Call<IsSuccessResponse> responseCall = ApiClient.getRetrofit(context).create(ApiInterface.class).rejectOrCancelDelivery(ApiClient.jsonObjectRequestBody(paramObject));

        responseCall.enqueue(new Callback<IsSuccessResponse>() {
            /**
             * On Response.
             *
             * @param call     the call
             * @param response the response
             */
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {


                // Only a response that passes checkResponse broadcasts the status change, and a
                // body with isSuccess false also shows its error code.
                if (responseHelper.checkResponse(response)) {
                    sendStatusBroadcast();
                    AppUtils.dismissProgress();
                    if (!response.body().isSuccess()) {
                        AppUtils.showErrorCode(response.body().getErrorCode(), context);
                    }
                }

            }

            /**
             * On Failure.
             *
             * @param call the call
             * @param t    the t
             */
            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("DIALOG_DELiVERY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void sendStatusBroadcast() {
        Intent intent = new Intent("veldedor.provider.ORDER_STATUS");
        context.sendBroadcast(intent);
    }

    /**
     * Update the delevery status
     *
     * @param deliveryStatus
     */
    private void setStatus(int deliveryStatus) {
        AppUtils.showProgress(context, false);
        HashMap<String, RequestBody> requestBody = new HashMap<>();
        // Same fields as rejectOrder, but sent as separate text request parts instead of one JSON
        // body.
        requestBody.put("server_token", ApiClient.textRequestBody(session.getServerToken()));
        requestBody.put("provider_id", ApiClient.textRequestBody(session.getProviderId()));
        requestBody.put("request_id", ApiClient.textRequestBody(response.getRequestId()));
        requestBody.put("delivery_status", ApiClient.textRequestBody(deliveryStatus));
        Call<OrderStatusResponse> responseCall = ApiClient.getRetrofit(context).create(ApiInterface.class)
                .setRequestStatus(null, requestBody);
        responseCall.enqueue(new Callback<OrderStatusResponse>() {
            @Override
            public void onResponse(Call<OrderStatusResponse> call, Response<OrderStatusResponse> response) {
                if (responseHelper.checkResponse(response)) {
                    sendStatusBroadcast();
                    AppUtils.dismissProgress();
                    if (!response.body().isSuccess()) {
                        AppUtils.showErrorCode(response.body().getErrorCode(), context);
                    }
                    // The accept path keeps the dialog open until a checked response arrives, then
                    // closes it whether or not isSuccess is true.
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<OrderStatusResponse> call, Throwable t) {
                AppLogger.logThrowable("ACTIVE_DELIVERY_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }


    /*Start the Request Timer when request is generated*/
    private void startCountdown(int orderExpiryTimeSeconds) {
        AppLogger.logInfo("CountDownTimer", "Start");
        /*skip if a timer is already running or no time is left*/
        if (timerRunning || orderExpiryTimeSeconds <= 0) {
            return;
        }
        timerRunning = true;
        // The long literal keeps the millisecond product in long arithmetic, so large second
        // counts do not overflow int; 30 seconds becomes 30000 ms.
        long totalDurationMillis = orderExpiryTimeSeconds * 1000l;
        countDownTimer = null;

        // The sound setting is read once at start; turning it off later does not stop a sound
        // already playing.
        if (session.isNewOrderSoundOn()) {
            soundManager.play();
        } else {
            soundManager.stop(context);
        }

        // Ticks every 1000 ms until the total duration has passed, then calls onFinish.
        countDownTimer = new CountDownTimer(totalDurationMillis, 1000) {
            /*
             * This method is used to show the time left on the dialog
             *
             * @param millisUntilFinished {Long}The  amount of time until the countdown is done receiving notifications
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29600 ms left shows as "29s".
                long timeLeft = (millisUntilFinished / 1000);
                remainTime.setText(String.valueOf(timeLeft) + "s");
            }

            @Override
            public void onFinish() {
                /*check if this timer expired by current running timer not by stopping manually */
                /*Stop timer */
                if (timerRunning) {
                    // Expiry sends the same status code as the left button, but only while the
                    // timer is still flagged as running.
                    rejectOrder(111);
                }
                // Clearing the flag before dismiss makes the stop calls in onStop and
                // onDetachedFromWindow skip the cancel and only stop the sound.
                stopCountdown();
                dismiss();
            }
        }.start();
    }


    /*STop the Reuest Timer when we received response from server*/
    private void stopCountdown() {
        AppLogger.logInfo("CountDownTimer", "Stop");
        // The flag guards cancel, so a call made when no timer was ever started never touches the
        // null countDownTimer.
        if (timerRunning) {
            timerRunning = false;
            countDownTimer.cancel();
            remainTime.setText("");
        }

        // The sound is stopped on every call, even when no timer was running.
        soundManager.stop(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window also ends the countdown and sound, covering closes that do not
        // come from a button.
        stopCountdown();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnDialogAlertLeft:
                // Each branch stops the countdown first, so the timer cannot fire a second
                // rejection while the server call is in progress.
                stopCountdown();
                rejectOrder(111);
                dismiss();
                break;
            case R.id.btnDialogAlertRight:
                stopCountdown();
                // Sends status code 11; the dialog is dismissed later, in setStatus's response
                // callback.
                setStatus(11);
                break;
            case R.id.tvDeliveryStatus:
                stopCountdown();
                dismiss();
                // The dialog is dismissed before the activity is started; openOrderScreen reads
                // only fields, which stay set after dismiss.
                openOrderScreen();
                break;
        }
    }

    /**
     * UpDate button view status
     */
    private void updateButtons() {
        // With several orders the buttons are hidden and the link shows the extra count; for
        // orderCount 3 it reads the view-more text followed by " +2".
        if (orderCount >= 2) {
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            statusText.setText(context.getResources().getString(R.string.text_view_more) + " +" + (orderCount - 1));
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        statusText.setText(context.getResources().getString(R.string.text_view_more));
    }

    /**
     * open oredr screen
     */
    public void openOrderScreen() {

        Intent intent;

        // Uses the same threshold as updateButtons, so the summary mode opens the list screen, and
        // a single order opens its detail screen by request id.
        if (orderCount >= 2) {
            intent = new Intent(context, AvailableDeliveryActivity.class);
        } else {
            intent = new Intent(context, ActiveDeliveryActivity.class);
            intent.putExtra("order_id", response.getRequestId());
        }
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that activity in the task and
        // clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * update the vie with new order
     *
     * @param orderJson new order data
     */
    public void updateOrder(String orderJson) {
        // Only the order count and buttons are refreshed; the texts set in bindOrder stay from the
        // first payload, while later accept, reject or open calls use the new request id.
        response = gson.fromJson(orderJson, PushDataResponse.class);
        orderCount = response.getOrderCount();
        updateButtons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the dialog also stops the countdown and sound, so a hidden dialog cannot reject
        // the order on expiry.
        stopCountdown();
    }
}
