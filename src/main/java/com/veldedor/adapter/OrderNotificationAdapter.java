/*
 * Lists stored notification entities, each row showing a message and a date, with a divider shown
 * on every row but the last. The list starts null and is supplied through setNotifications, which
 * replaces it and refreshes every row. Until then the adapter reports zero rows.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.persistentroomdata.NotificationEntity;

import java.util.List;

public class OrderNotificationAdapter extends RecyclerView.Adapter<OrderNotificationAdapter.NotificationHolder> {

    private List<NotificationEntity> notifications;

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationEntity item = notifications.get(position);
        holder.messageView.setText(item.getMessage());
        holder.dateView.setText(item.getDate());
        // With 5 notifications only position 4 hides its divider. Visibility is set on every bind,
        // so a recycled holder cannot carry a hidden divider onto a middle row.
        holder.divider.setVisibility(getItemCount() - 1 == position ? View.GONE : View.VISIBLE);
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_notification, parent, false));
    }

    public void setNotifications(List<NotificationEntity> notifications) {
        this.notifications = notifications;
        // Rebinds every row, which also moves the hidden divider to the new last row when the list
        // length changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The null check lets RecyclerView ask for the count before setNotifications has been
        // called.
        return notifications == null ? 0 : notifications.size();
    }

    protected class NotificationHolder extends RecyclerView.ViewHolder {
        private TextView messageView;
        private TextView dateView;
        private View divider;

        public NotificationHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvNotificationMsg);
            dateView = itemView.findViewById(R.id.tvNotificationDate);
            divider = itemView.findViewById(R.id.div);
        }
    }


}
