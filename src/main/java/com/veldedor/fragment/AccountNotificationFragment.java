/*
 * Loads notifications of type 0 from the local notification repository and shows them in a list,
 * with an empty-state placeholder and pull-to-refresh. Views are bound in onCreateView, and the
 * adapter and refresh listener are set up in onActivityCreated. A load runs on every onStart and
 * on each swipe. One callback sets the adapter data, picks whether the list or the placeholder
 * shows, and stops the refresh spinner on both success and failure. The host must be a
 * NotificationActivity, since onCreate casts it.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.veldedor.NotificationActivity;
import com.veldedor.adapter.OrderNotificationAdapter;
import com.veldedor.persistentroomdata.NotificationEntity;
import com.veldedor.persistentroomdata.NotificationRepository;
import com.veldedor.persistentroomdata.callback.QueryCallback;

import java.util.List;

public class AccountNotificationFragment extends Fragment {

    private NotificationActivity activity;
    private OrderNotificationAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;


    public AccountNotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the host is a NotificationActivity; the reference is later used to
        // get the repository instance.
        activity = (NotificationActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_notification, container, false);
        recyclerView = view.findViewById(R.id.rcvOrderNotification);
        emptyView = view.findViewById(R.id.ivEmpty);
        refreshLayout = view.findViewById(R.id.srlNotification);
        return view;
    }



    private void loadNotifications() {
        // The callback uses adapter, so this needs onActivityCreated to have run first, which
        // holds for the onStart and swipe paths.
        NotificationRepository.getInstance(activity).getNotificationsByType(0,
                new QueryCallback() {
                    @Override
                    public void onLoaded(List<NotificationEntity> data) {
                        // The adapter gets the data even when it is null or empty; only the
                        // visibility choice below treats those two cases as "no notifications".
                        adapter.setNotifications(data);
                        if (data == null || data.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // The spinner is stopped on both callbacks, so a swipe never leaves it
                        // spinning.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure() {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the fragment returns to the foreground.
        loadNotifications();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onCreateView has bound recyclerView and refreshLayout.
        adapter = new OrderNotificationAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadNotifications);
    }


}
