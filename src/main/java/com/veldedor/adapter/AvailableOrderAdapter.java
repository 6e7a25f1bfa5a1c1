/*
 * Shows a list of available deliveries, and each row describes only the first order of its entry.
 * For statuses 11, 13 and 15 a row shows the ready time parsed with the shared ResponseParser
 * formats. In-transit statuses show the customer and the destination only; any other status shows
 * the store, or a courier label, with both pickup and destination addresses. A row also carries a
 * status message, order number, image loaded through GlideApp and a contactless icon, with
 * visibility set explicitly because rows are recycled.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.AvailableOrder;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.UserDetail;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.GlideApp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AvailableOrderAdapter extends RecyclerView.Adapter<AvailableOrderAdapter.OrderViewHolder> {
    /**
     * Held by reference: row positions index straight into this list, and getItemCount reads its
     * size.
     */
    private ArrayList<AvailableOrder> orders;
    /**
     * Captured in onCreateViewHolder; onBindViewHolder depends on at least one holder having been
     * created first.
     */
    private Context context;
    /**
     * Shared parser whose isoFormat reads the ready time and whose dateTimeFormat prints it.
     */
    private ResponseParser parser;
    private AvailableDeliveryActivity activity;

    public AvailableOrderAdapter(AvailableDeliveryActivity activity,
                                 ArrayList<AvailableOrder> response) {
        this.orders = response;
        parser = ResponseParser.getInstance();
        this.activity = activity;

        parser.isoFormat.format(new Date());
    }

    /**
     * Method to get the message according to status of order.
     *
     * @param status status of order .
     * @return String message to display.
     */
    private String getStatusMessage(int status) {

        // Statuses 11, 13, 15, 17, 19 and 21 each map to one message string. Any other status
        // gives an empty string, which blanks the status text of a recycled row.
        switch (status) {
            case 11:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_accepted);

            case 13:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_coming);

            case 15:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_arrived);

            case 17:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_picked_order);

            case 19:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_started_delivery);

            case 21:
                return activity.getResources().getString
                        (R.string.msg_delivery_man_arrived_at_destination);

            default:
                return "";
        }

    }

    /**
     * Method to check if Provider is in the process of delivery.
     *
     * @param status Status of  Provider.
     * @return returns true if Provider has picked the order otherwise false.
     */
    private boolean isInTransitStatus(int status) {
        // Only 17, 19 and 21 count as in transit, which is when onBindViewHolder switches the row
        // from the store to the customer.
        return status == 17 ||
                status == 19 ||
                status == 21;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Only the first order of each entry is shown, so every entry must hold at least one
        // order.
        List<Order> orders = this.orders.get(position).getOrderList();
        Order order = orders.get(0);
        Date date;
        try {
            // The ready time is shown only when it is non-empty and the status is 11, 13 or 15. It
            // is parsed with the ISO format and printed after the pick-up label in the parser's
            // date-time format.
            if (!TextUtils.isEmpty(order.getEstimatedTimeForReadyOrder()) &&
                    (order.getDeliveryStatus() == 11 ||
                            order.getDeliveryStatus() == 13 ||
                            order.getDeliveryStatus() == 15)) {

                date = parser.isoFormat.parse(order.getEstimatedTimeForReadyOrder());
                holder.deliveryDateText.setText(context.getResources().
                        getString(R.string.text_pick_up_order_after)
                        + " " + parser.dateTimeFormat.format(date));
                holder.deliveryDateText.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set on every path, including a failed parse, so a recycled row
                // never keeps the previous order's date.
                holder.deliveryDateText.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            AppLogger.logException(AvailableOrderAdapter.class.getName(), e);
            holder.deliveryDateText.setVisibility(View.GONE);
        }

        String userName;
        String userImageUrl;
        // In transit, the row names the customer from the first destination and hides the pickup
        // line. Otherwise it names the store, or the literal label "Courier" for delivery type 2,
        // and shows both the first pickup and first destination addresses.
        if (isInTransitStatus(order.getDeliveryStatus())) {
            UserDetail userDetail = order.getDestinationAddresses().
                    get(0).getUserDetails();
            userName = userDetail.getName();
            // Image paths arrive relative and get the service's base address prepended.
            userImageUrl = "https://api.service.example/" + userDetail.getImageUrl();
            holder.destinationAddressText.setText(order.getDestinationAddresses().
                    get(0).getAddress());
            holder.pickupAddressLayout.setVisibility(View.GONE);
        } else {
            userName = order.getDeliveryType() == 2 ?
                    "Courier" :
                    order.getStoreName();
            userImageUrl = "https://api.service.example/" + order.getStoreImageUrl();
            holder.pickupAddressText.setText(order.getPickupAddresses().
                    get(0).getAddress());
            holder.destinationAddressText.setText(order.getDestinationAddresses().
                    get(0).getAddress());
            holder.pickupAddressLayout.setVisibility(View.VISIBLE);
        }

        holder.customerName.setText(userName);
        holder.statusText.setText(getStatusMessage(order.getDeliveryStatus()));

        // For example, unique id 1042 gives the localized order-number label followed by " #1042".
        String orderNumber = context.getResources().getString(R.string.text_order_number);
        orderNumber = orderNumber + " #" +
                order.getOrderUniqueId();
        holder.orderNumberText.setText(orderNumber);

        // One placeholder drawable serves both while loading and on error, and animations are
        // turned off.
        GlideApp.with(activity).load(userImageUrl).dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_placeholder_user, null))
                .error(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_placeholder_user, null))
                .into(holder.customerImage);

        // Set both ways so a recycled row drops the icon when the next order does not allow
        // contactless delivery.
        holder.contactlessIcon.setVisibility(order.isAllowContactlessDelivery() ?
                View.VISIBLE : View.GONE);

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context for the resource lookups in onBindViewHolder.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_delivery, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the row's views once, at creation, so binding only sets their content.
     */
    protected class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView contactlessIcon;
        CustomFontTextView deliveryDateText;
        CustomFontTextViewTitle customerName;
        CustomFontTextView destinationAddressText;
        CustomFontTextView pickupAddressText;
        ImageView customerImage;
        CustomFontTextView statusText;

        LinearLayout pickupAddressLayout;
        CustomFontTextView orderNumberText;

        public OrderViewHolder(View itemView) {
            super(itemView);
            contactlessIcon = itemView.findViewById(R.id.ivContactLessDelivery);
            customerImage = itemView.findViewById(R.id.ivCustomerImage);
            customerName = itemView.findViewById(R.id.tvCustomerName);
            deliveryDateText = itemView.findViewById(R.id.tvDeliveryDate);
            destinationAddressText = itemView.findViewById(R.id.tvAddressTwo);
            pickupAddressText = itemView.findViewById(R.id.tvAddressOne);
            statusText = itemView.findViewById(R.id.tvDeliveryStatus);
            pickupAddressLayout = itemView.findViewById(R.id.llAddressOne);
            orderNumberText =
                    itemView.findViewById(R.id.tvOrderNumber);
        }
    }
}
