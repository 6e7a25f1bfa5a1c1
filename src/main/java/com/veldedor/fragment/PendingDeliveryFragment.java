/*
 * Fetches the provider's pending orders from the server and lists them, with an empty placeholder,
 * pull-to-refresh and an order count on the host's first tab badge. The host
 * AvailableDeliveryActivity supplies the session, the response parser and a schedule. While
 * resumed, the fragment registers as the host's order listener and starts that schedule, and on
 * pause it unregisters and stops it, so onOrderChanged only refetches while the fragment is
 * visible. The orders list is created once and handed to the adapter, so each fetch clears and
 * refills it in place. Tapping a row opens the active delivery for that order's id.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.BaseActivity;
import com.veldedor.adapter.PendingOrderAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.AvailableOrder;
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

public class PendingDeliveryFragment extends Fragment implements BaseActivity.OrderListener, View.OnClickListener {

    /**
     * The same instance is held by the adapter, so it is only cleared and refilled, never
     * reassigned after onActivityCreated.
     */
    public ArrayList<AvailableOrder> orders;
    public SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private AvailableDeliveryActivity activity;
    private PendingOrderAdapter adapter;


    public PendingDeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * Needs orders and both views already set; an empty list shows the placeholder and hides the
     * list.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is an AvailableDeliveryActivity; its session, parser,
        // badge and navigation methods are used throughout.
        activity = (AvailableDeliveryActivity) getActivity();
    }



    /**
     * If building the body throws JSONException, the error is logged and the request is still sent
     * with whatever fields were put.
     */
    public void fetchPendingOrders() {
        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", activity.userSession.getProviderId());
            object.put("server_token", activity.userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }
        AppLogger.logInfo("GET_PENDING_ORDERS",object.toString());

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getNewOrder(ApiClient.jsonObjectRequestBody(object)).enqueue(new Callback<AvailableOrdersResponse>() {

            @Override
            public void onResponse(Call<AvailableOrdersResponse> call, Response<AvailableOrdersResponse> response) {
                // Clearing and refilling keeps the list object the adapter already holds, so the
                // notify in setupRecyclerView shows the new rows.
                orders.clear();

                orders.addAll(activity.apiClient.parseAvailableOrders(response));
                updateEmptyState();
                setupRecyclerView();
                // The first tab's badge gets the new count, for example 3 with three pending
                // orders and 0 when none came back.
                activity.setTabBadge(0, orders.size());
                refreshLayout.setRefreshing(false);
                // Spinner and progress are both cleared here and in onFailure, whichever way the
                // call ends.
                AppUtils.dismissProgress();
            }

            @Override
            public void onFailure(Call<AvailableOrdersResponse> call, Throwable t) {
                // On failure orders is left untouched, so the previous list stays on screen.
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.dismissProgress();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the host only calls back while this fragment is resumed.
        activity.setOrderListener(this);
        activity.startSchedule();
    }

    private void setupRecyclerView() {
        // The first call, from onActivityCreated, takes the else branch; later calls find the
        // adapter attached and only notify, so the layout manager, divider and touch listener are
        // added once instead of stacking on every fetch.
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PendingOrderAdapter(activity, orders);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes orders, which is the same list the adapter shows.
                    activity.openActiveDelivery(orders.get(position).getId());
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops onOrderChanged from firing while the fragment is paused.
        activity.setOrderListener(null);
        activity.stopSchedule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_delivery, container, false);
        recyclerView= view.findViewById(R.id.rcvPendingDelivery);
        refreshLayout= view.findViewById(R.id.srlPendingDelivery);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before setupRecyclerView so the adapter is built on this list; it starts empty
        // until fetchPendingOrders runs.
        orders = new ArrayList<>();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPendingOrders();
            }
        });
        setupRecyclerView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onOrderChanged() {
        // Refetches and shows the spinner; both callbacks of fetchPendingOrders turn it off again.
        fetchPendingOrders();
        refreshLayout.setRefreshing(true);
    }

}
