/*
 * Lists the locally stored notifications of type 1 from NotificationRepository. It reloads them on
 * every resume and on each swipe-to-refresh, and switches between the list and an empty view
 * depending on what the query returns.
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

public class NotificationFragment extends Fragment {
    private NotificationActivity activity;
    private RecyclerView notificationList;
    private OrderNotificationAdapter adapter;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The adapter receives the result even when it is null or empty; in that case only the empty
     * view shows. The refresh spinner stops on both outcomes, and a failed query leaves the
     * previous list in place.
     */
    private void loadNotifications() {
        NotificationRepository.getInstance(activity).getNotificationsByType(1, new QueryCallback() {
            @Override
            public void onLoaded(List<NotificationEntity> notifications) {
                adapter.setNotifications(notifications);
                if (notifications == null || notifications.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    notificationList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    notificationList.setVisibility(View.VISIBLE);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up notifications stored while the screen was not showing.
        loadNotifications();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, before the first onResume load hands it data.
        adapter = new OrderNotificationAdapter();
        notificationList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadNotifications());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (NotificationActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_notification, container, false);
        notificationList = view.findViewById(R.id.rcvOrderNotification);
        emptyView = view.findViewById(R.id.ivEmpty);
        refreshLayout = view.findViewById(R.id.srlNotification);
        return view;
    }

}
