/*
 * Loads one order's details with a single server call and fills the screen from the answer.
 * onCreate sets up the product list's layout manager and decoration but not its adapter. The
 * adapter is attached in showOrder only after a successful response, so the list stays empty until
 * then, and also on failure.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.OrderProductsAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.OrderDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.StickyHeaderDecoration;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail of one completed order (extra "order_id"), loaded from the server: number, store,
 * destination and its products.
 */
public class HistoryDetailActivity extends BaseActivity {

    private CustomFontTextView orderNumberText, storeNameText, addressText;
    private RecyclerView productsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        initToolbar();
        setToolbarTitle(getString(R.string.text_order_detail));
        orderNumberText = findViewById(R.id.tvOrderNumber);
        storeNameText = findViewById(R.id.tvStoreName);
        addressText = findViewById(R.id.tvDestinationAddress);
        productsList = findViewById(R.id.rcvOrderProducts);
        productsList.setLayoutManager(new LinearLayoutManager(this));
        productsList.addItemDecoration(new StickyHeaderDecoration());
        loadOrderDetail(getIntent().getStringExtra("order_id"));
    }

    private void loadOrderDetail(String orderId) {
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged, and the request still goes out with the keys put before
        // it.
        try {
            jsonObject.put("order_id", orderId);
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logException(HistoryDetailActivity.class.getName(), e);
        }
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getOrderDetail(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<OrderDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                        // Dismissed in both callbacks, so the progress shown at the start ends
                        // whatever the outcome.
                        AppUtils.dismissProgress();
                        if (apiClient.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                showOrder(response.body().getOrder());
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), HistoryDetailActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                        AppLogger.logThrowable(HistoryDetailActivity.class.getName(), t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    private void showOrder(Order order) {
        // For a unique id 1234 the text becomes the label, a space and "#1234".
        orderNumberText.setText(getString(R.string.text_order_number) + " #" + order.getOrderUniqueId());
        storeNameText.setText(order.getStoreName());
        // Only the first destination is shown. A null or empty list leaves the address text as
        // inflated.
        if (order.getDestinationAddresses() != null && !order.getDestinationAddresses().isEmpty()) {
            addressText.setText(order.getDestinationAddresses().get(0).getAddress());
        }
        if (order.getOrderDetails() != null) {
            // The currency, with a trailing space, is passed as the prefix for the product prices.
            // Without order details no adapter is set.
            productsList.setAdapter(new OrderProductsAdapter(this, order.getOrderDetails(),
                    order.getCurrency() + " ", true));
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of the forward slide is played as the screen leaves.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
