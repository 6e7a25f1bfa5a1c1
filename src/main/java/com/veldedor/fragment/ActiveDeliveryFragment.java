/*
 * Shows the driver's active delivery orders in a swipe-to-refresh list, reloads them whenever an
 * order-status or store-cancel broadcast arrives, and routes a tapped order by its delivery
 * status. onCreate caches the host activity, onCreateView binds the views, and onActivityCreated
 * creates the receiver, the shared orders list, the refresh listener and the first adapter.
 * onStart registers the receiver and onStop unregisters it, so broadcasts only trigger reloads
 * while the fragment is started. fetchActiveOrders refills the shared orders list, then
 * updateEmptyState and setupRecyclerView redraw from it. Because orders and swipeRefreshLayout are
 * first set in onActivityCreated and onCreateView, fetchActiveOrders needs both to have run.
 */
package com.veldedor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.CompleteOrderActivity;
import com.veldedor.adapter.AvailableOrderAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.AvailableOrder;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.AvailableOrdersResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveDeliveryFragment extends Fragment implements View.OnClickListener {
    /**
     * Public so code outside this fragment can reach it; the fetch callbacks stop its spinner on
     * success and on failure.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One list instance for the fragment's life: fetches clear and refill it in place, and it is
     * the instance handed to the adapter and read by item clicks.
     */
    public ArrayList<AvailableOrder> orders;
    private RecyclerView recyclerView;
    private AvailableOrderAdapter adapter;
    private AvailableDeliveryActivity activity;
    private LinearLayout emptyView;
    private OrderStatusReceiver orderStatusReceiver;

    /**
     * Posts the provider id and server token from the activity's session; if building the JSON
     * throws, the error is logged and the request still goes out with whatever keys were already
     * put.
     */
    public void fetchActiveOrders() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("server_token", activity.userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }
        AppLogger.logInfo("GET_ACTIVE_ORDERS", jsonObject.toString());
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getActiveOrders(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<AvailableOrdersResponse>() {
            @Override
            public void onResponse(@NonNull Call<AvailableOrdersResponse> call, @NonNull Response<AvailableOrdersResponse> response) {
                // Clearing and refilling, rather than assigning a new list, keeps this the same
                // instance that setupRecyclerView gave the adapter, so the adapter and the click
                // handler see the new orders.
                orders.clear();
                orders.addAll(activity.apiClient.parseAvailableOrders(response));
                updateEmptyState();
                setupRecyclerView();
                // Tab 1 shows the order count: three active orders give a badge of 3, an empty
                // result gives 0.
                activity.setTabBadge(1, orders.size());
                // This ends a swipe refresh; parseAvailableOrders dismissed the progress started
                // by the receiver.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<AvailableOrdersResponse> call, @NonNull Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                // Dismisses the progress shown by the receiver and ends a swipe refresh.
                AppUtils.dismissProgress();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AvailableDeliveryActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_delivery, container, false);
        recyclerView = view.findViewById(R.id.rcvActiveDelivery);
        swipeRefreshLayout = view.findViewById(R.id.srlActiveDelivery);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so that onStart, which runs after this in the fragment lifecycle, has a
        // receiver to register.
        orderStatusReceiver = new OrderStatusReceiver();
        // Must exist before any fetch, since both fetch callbacks and the adapter use it.
        orders = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchActiveOrders();
            }
        });
        // Binds the adapter to the still-empty list; orders only appear once a broadcast or a
        // swipe triggers a fetch.
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("veldedor.provider.ORDER_STATUS");
        intentFilter.addAction("veldedor.provider.STORE_CANCELED_REQUEST");
        // Both actions lead to the same full reload. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. Registering on the activity means onStop must unregister on
        // that same activity.
        ContextCompat.registerReceiver(activity, orderStatusReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; without it the receiver would stay attached to
        // the activity after the fragment stops.
        activity.unregisterReceiver(orderStatusReceiver);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * An empty list shows the empty image and hides the list; any order reverses this.
     */
    private void updateEmptyState() {
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call on a view creates the adapter, the layout manager, the divider and the click
     * listener. Later calls on the same view only notify, so decorations and listeners are never
     * added twice.
     */
    public void setupRecyclerView() {
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
        } else {
            // This branch also runs when the view has been recreated: the adapter field survives,
            // but the new RecyclerView has no adapter, so the check above fails and everything is
            // set up again on the new view.
            adapter = new AvailableOrderAdapter(activity, orders);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the shared orders list, and only the first order of the
                    // tapped entry decides the route, so each entry must carry at least one order.
                    AvailableOrder availableOrder = orders.get(position);
                    Order order = availableOrder.getOrderList().get(0);
                    // These statuses reopen the active delivery; 25 opens the completed order with its invoice
                    switch (order.getDeliveryStatus()) {
                        case 11:
                        case 13:
                        case 15:
                        case 17:
                        case 19:
                        case 21:
                            activity.openActiveDelivery(availableOrder.getId());
                            break;

                        case 25:
                            openCompleteOrder(order, availableOrder.getId(), true, true);

                            break;
                        default:
                            // Any other status only shows a toast with the status text and the raw
                            // code, for example the text followed by " 9", and opens nothing.
                            AppUtils.showToast(activity.getResources().getString(R.string.text_delivery_status)+" "+order.getDeliveryStatus(), activity);
                            break;
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Packs the order under USER_DETAIL, the request id, the invoice flag and empty payment
     * entries into one bundle, and puts the back flag on the intent itself; here it is always
     * called with both flags true.
     */
    private void openCompleteOrder(Order order, String requestId, boolean goToInvoice, boolean backToActiveDelivery) {
        Intent intent = new Intent(activity, CompleteOrderActivity.class);
        Bundle detailBundle = new Bundle();
        detailBundle.putBoolean("GO_TO_INVOICE", goToInvoice);
        detailBundle.putParcelable("ORDER_PAYMENT", null);
        detailBundle.putString("PAYMENT", null);
        detailBundle.putParcelable("USER_DETAIL", order);
        detailBundle.putString("request_id", requestId);
        intent.putExtra("BUNDLE", detailBundle);
        intent.putExtra("BACK_TO_ACTIVE_DELIVERY", backToActiveDelivery);
        startActivity(intent);
        // Runs after startActivity so the slide-in transition applies to the screen being opened.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Each status broadcast shows a blocking progress dialog and starts a full reload; the fetch
     * callbacks end it.
     */
    private class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.showProgress(activity, false);
            fetchActiveOrders();
        }
    }
}
