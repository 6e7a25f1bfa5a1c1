/*
 * Shows order history as one flat list in which some positions are day headers. headerPositions
 * and orders both belong to OrderHistoryFragment. The fragment refills them and notifies the
 * adapter. The orders list has one entry for every position, headers included, and a header row
 * shows that entry's completion date. isHeaderPosition serves both getItemViewType and the
 * sticky-header decoration, so the two always agree on which rows are headers.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.OrderHistoryFragment;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Order history rows grouped by day: the positions in headerPositions are day headers, the other
 * rows are orders that open their detail when tapped. Both lists are refilled by the fragment.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderDecoration.HeaderPositionCheck {

    private final OrderHistoryFragment fragment;
    /**
     * A TreeSet keeps contains lookups logarithmic and the positions ordered. With {0, 3} and six
     * orders, rows 0 and 3 are headers and rows 1, 2, 4 and 5 are orders.
     */
    private final TreeSet<Integer> headerPositions;
    private final ArrayList<OrderHistory> orders;

    public OrderHistoryAdapter(OrderHistoryFragment fragment, TreeSet<Integer> headerPositions,
                               ArrayList<OrderHistory> orders) {
        this.fragment = fragment;
        this.headerPositions = headerPositions;
        this.orders = orders;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        return headerPositions.contains(position);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a header and 1 is an order; onCreateViewHolder uses the same two values.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == 0
                ? new HeaderHolder(inflater.inflate(R.layout.item_order_history_header, parent, false))
                : new OrderHolder(inflater.inflate(R.layout.item_order_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, because header rows also take their text from the orders
        // entry at their position.
        final OrderHistory order = orders.get(position);
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).dateText.setText(order.getCompletedAt());
            return;
        }
        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.numberText.setText(fragment.getString(R.string.text_order_number) + " #"
                + order.getOrderUniqueId());
        orderHolder.storeText.setText(order.getStoreName());
        // The total is formatted by the shared priceFormat and prefixed with the currency and a
        // space.
        orderHolder.totalText.setText(order.getCurrency() + " "
                + ResponseParser.getInstance().priceFormat.format(order.getTotal()));
        // The listener is set again on every bind and captures this order, so a recycled row opens
        // the order it is showing now.
        orderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openOrderDetail(order.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    protected static class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView dateText;

        HeaderHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvHistoryDate);
        }
    }

    protected static class OrderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView numberText, storeText, totalText;

        OrderHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tvOrderNumber);
            storeText = itemView.findViewById(R.id.tvStoreName);
            totalText = itemView.findViewById(R.id.tvOrderTotal);
        }
    }
}
