/*
 * Each time the screen resumes, the order for the intent's request id is loaded, first from the
 * active orders and then from the new ones, and its views are filled. The status button sends the
 * status that follows the current one in STATUSES. On success the order reloads, or for the final
 * status the invoice screen opens. While resumed, the activity is BaseActivity's order listener,
 * so a change reported there also reloads the order. onClick and openCompleteOrder depend on the
 * order and status index that showOrder stores.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.OrderProductsAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.AvailableOrder;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.AvailableOrdersResponse;
import com.veldedor.models.responsemodels.OrderStatusResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order (extra "order_id", its request id): number, status, customer, addresses and products,
 * and a button that moves it to the next delivery status. Completing it (25) opens
 * CompleteOrderActivity with the invoice; the toolbar icon opens the chat about the order.
 */
public class ActiveDeliveryActivity extends BaseActivity implements BaseActivity.OrderListener {

    /**
     * The delivery statuses in order: waiting, accepted, coming, arrived, picked up, started, at
     * destination, completed. STATUS_TEXTS describes each; ACTIONS labels the step to the next.
     */
    private static final int[] STATUSES = {9, 11, 13, 15, 17, 19, 21, 25};
    /**
     * STATUS_TEXTS has one entry per STATUSES entry at the same index. ACTIONS has one entry fewer
     * because the last status has no next step, so ACTIONS[i] labels the move from STATUSES[i] to
     * STATUSES[i + 1].
     */
    private static final int[] STATUS_TEXTS = {R.string.msg_new_delivery, R.string.msg_delivery_man_accepted,
            R.string.msg_delivery_man_coming, R.string.msg_delivery_man_arrived, R.string.msg_delivery_man_picked_order,
            R.string.msg_delivery_man_started_delivery, R.string.msg_delivery_man_arrived_at_destination,
            R.string.msg_delivery_completed};
    private static final int[] ACTIONS = {R.string.text_accept, R.string.text_go_to_store, R.string.text_arrived,
            R.string.text_picked_up, R.string.text_start_delivery, R.string.text_at_destination,
            R.string.text_complete_delivery};

    /**
     * The request id is matched against both order lists and is also sent with status changes and
     * to the chat screen.
     */
    private String requestId;
    /**
     * order stays null until the first successful load, and onClick ignores taps until then.
     */
    private Order order;
    /**
     * statusIndex is the position in STATUSES of the shown order's status, and the next status
     * sent is the one at statusIndex + 1.
     */
    private int statusIndex;
    private CustomFontTextViewTitle orderNumberText;
    private CustomFontTextView statusText;
    private CustomFontTextView customerNameText;
    private CustomFontTextView pickupAddressText;
    private CustomFontTextView destinationAddressText;
    private RecyclerView productsList;
    private CustomFontButton statusButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_delivery);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_active_delivery));
        setToolbarRightIcon(R.drawable.ic_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveDeliveryActivity.this, ChatActivity.class);
                intent.putExtra("order_id", requestId);
                startActivity(intent);
            }
        });
        // The chat listener set above reads requestId only when the icon is clicked, so assigning
        // it here is early enough.
        requestId = getIntent().getStringExtra("order_id");
        orderNumberText = findViewById(R.id.tvOrderNumber);
        statusText = findViewById(R.id.tvDeliveryStatus);
        customerNameText = findViewById(R.id.tvCustomerName);
        pickupAddressText = findViewById(R.id.tvAddressOne);
        destinationAddressText = findViewById(R.id.tvAddressTwo);
        productsList = findViewById(R.id.rcvOrderProducts);
        productsList.setLayoutManager(new LinearLayoutManager(this));
        statusButton = findViewById(R.id.btnChangeStatus);
        statusButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set only while resumed, and onPause clears it, so a paused screen does
        // not reload on order changes.
        setOrderListener(this);
        // Reloading on every resume means returning from chat or another screen shows the server's
        // current status.
        fetchOrder(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setOrderListener(null);
    }

    /**
     * Looks for the order among the active orders, then among the new ones; an order in neither
     * list is gone (rejected, cancelled or finished), so the screen closes.
     */
    private void fetchOrder(final boolean pending) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("ACTIVE_DELIVERY_ACTIVITY", e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit(this).create(ApiInterface.class);
        RequestBody body = ApiClient.jsonObjectRequestBody(jsonObject);
        (pending ? apiInterface.getNewOrder(body) : apiInterface.getActiveOrders(body)).enqueue(new Callback<AvailableOrdersResponse>() {
            @Override
            public void onResponse(Call<AvailableOrdersResponse> call, Response<AvailableOrdersResponse> response) {
                // The request whose id matches is shown through the first order in its order list.
                for (AvailableOrder availableOrder : apiClient.parseAvailableOrders(response)) {
                    if (availableOrder.getId().equals(requestId)) {
                        showOrder(availableOrder.getOrderList().get(0));
                        return;
                    }
                }
                // When the order is not among the active orders, the new orders are tried once.
                // When it is in neither list, a toast is shown and the screen closes. A failed
                // call is only logged, and the screen keeps what it shows.
                if (!pending) {
                    fetchOrder(true);
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_order_not_available), ActiveDeliveryActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AvailableOrdersResponse> call, Throwable t) {
                AppLogger.logThrowable("ACTIVE_DELIVERY_ACTIVITY", t);
            }
        });
    }

    private void showOrder(Order order) {
        this.order = order;
        statusIndex = 0;
        // A linear search that stops at the last index when no status matches, so an unknown
        // status shows the completed text with no button. For status 15 it stops at index 3: the
        // text is "arrived", the button reads "picked up", and a tap sends 17.
        while (statusIndex < STATUSES.length - 1 && STATUSES[statusIndex] != order.getDeliveryStatus()) {
            statusIndex++;
        }
        orderNumberText.setText(getResources().getString(R.string.text_order_number) + " #" + order.getOrderUniqueId());
        statusText.setText(STATUS_TEXTS[statusIndex]);
        // The customer name and destination come from the first destination address, and the
        // pickup comes from the first pickup address.
        customerNameText.setText(order.getDestinationAddresses().get(0).getUserDetails().getName());
        pickupAddressText.setText(order.getPickupAddresses().get(0).getAddress());
        destinationAddressText.setText(order.getDestinationAddresses().get(0).getAddress());
        productsList.setAdapter(new OrderProductsAdapter(this, order.getOrderDetails(), order.getCurrency(), false));
        // At index 7 the button is hidden, so onClick never reaches STATUSES[8].
        if (statusIndex < ACTIONS.length) {
            statusButton.setText(ACTIONS[statusIndex]);
            statusButton.setVisibility(View.VISIBLE);
        } else {
            statusButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the next delivery status; after 25 the invoice opens, otherwise the order reloads.
     */
    private void setStatus(final int deliveryStatus) {
        // In onResponse the progress is dismissed only when checkResponse accepts the answer, and
        // onFailure always dismisses it.
        AppUtils.showProgress(this, false);
        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("server_token", ApiClient.textRequestBody(userSession.getServerToken()));
        requestBody.put("provider_id", ApiClient.textRequestBody(userSession.getProviderId()));
        requestBody.put("request_id", ApiClient.textRequestBody(requestId));
        requestBody.put("delivery_status", ApiClient.textRequestBody(deliveryStatus));
        ApiClient.getRetrofit(this).create(ApiInterface.class).setRequestStatus(null, requestBody).enqueue(new Callback<OrderStatusResponse>() {
            @Override
            public void onResponse(Call<OrderStatusResponse> call, Response<OrderStatusResponse> response) {
                if (apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (!response.body().isSuccess()) {
                        AppUtils.showErrorCode(response.body().getErrorCode(), ActiveDeliveryActivity.this);
                    } else if (deliveryStatus == 25) {
                        openCompleteOrder();
                    } else {
                        fetchOrder(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderStatusResponse> call, Throwable t) {
                AppLogger.logThrowable("ACTIVE_DELIVERY_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Same extras as ActiveDeliveryFragment puts for a completed order.
     */
    private void openCompleteOrder() {
        // The extras are nested in a Bundle stored under "BUNDLE". finish() then closes this
        // screen, so Back from the invoice does not return here.
        Intent intent = new Intent(this, CompleteOrderActivity.class);
        Bundle detailBundle = new Bundle();
        detailBundle.putBoolean("GO_TO_INVOICE", true);
        detailBundle.putParcelable("USER_DETAIL", order);
        detailBundle.putString("request_id", requestId);
        intent.putExtra("BUNDLE", detailBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onOrderChanged() {
        fetchOrder(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChangeStatus && order != null) {
            // The next status is sent, for example index 0 (9) sends 11.
            setStatus(STATUSES[statusIndex + 1]);
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide runs opposite to the forward transition used when the screen opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
