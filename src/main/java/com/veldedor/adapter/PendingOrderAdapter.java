/*
 * Binds a list of available orders to delivery rows in a RecyclerView, showing only the first
 * Order of each entry. onCreateViewHolder inflates the row and stores the parent's context, which
 * onBindViewHolder then uses for its strings, so binding relies on a holder having been created
 * first. Binding uses the shared ResponseParser's formats to turn the ISO ready time into a
 * display date, maps the delivery status to text, and loads the store image with Glide into the
 * OrderViewHolder's views.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.AvailableOrder;
import com.veldedor.models.datamodels.Order;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.GlideApp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PendingOrderAdapter extends RecyclerView.Adapter<PendingOrderAdapter.OrderViewHolder> {

    /**
     * Held by reference, so getItemCount and binding read the same list object the caller passed
     * in.
     */
    private ArrayList<AvailableOrder> orders;
    /**
     * Shared parser instance; only its isoFormat and dateTimeFormat are used here, to convert the
     * ready time.
     */
    private ResponseParser parser;
    private AvailableDeliveryActivity activity;
    /**
     * Assigned in onCreateViewHolder rather than the constructor, so it is null until the first
     * row has been created.
     */
    private Context context;
    public PendingOrderAdapter(AvailableDeliveryActivity activity, ArrayList<AvailableOrder> orders) {
        this.orders = orders;
        parser = ResponseParser.getInstance();
        this.activity = activity;
    }

    /**
     * Only status 9 has text, the new-delivery message; any other code returns an empty string,
     * which leaves the status view blank.
     */
    private String getOrderStatus(int status) {
        String text = "";
        switch (status) {
            case 9:
                text = activity.getResources().getString(R.string.msg_new_delivery);
                break;

            default:

                break;
        }
        return text;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Each entry can hold several orders, but only the one at index 0 is shown, so every
        // entry's order list must be non-empty.
        List<Order> orderLists = orders.get(position).getOrderList();
        Order order = orderLists.get(0);
        try {
            // TextUtils.isEmpty treats null and "" alike, so either hides the date line instead of
            // showing the prefix alone.
            if(TextUtils.isEmpty(order.getEstimatedTimeForReadyOrder())){
                holder.deliveryDate.setVisibility(View.GONE);
            }else{

                // The ISO-format timestamp is parsed into a date and shown in the shorter
                // date-time format; a parse failure jumps to the catch below, which hides the
                // date, and the rest of the row is bound either way.
                Date deliveryDate = parser.isoFormat.parse(order.getEstimatedTimeForReadyOrder());
                holder.deliveryDate.setText(context.getResources().getString(R.string.text_pick_up_order_after)+" " +parser.dateTimeFormat.format(deliveryDate));
                holder.deliveryDate.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            AppLogger.logException(PendingOrderAdapter.class.getName(), e);
            holder.deliveryDate.setVisibility(View.GONE);
        }
        // Delivery type 2 shows the fixed label "Courier" in place of the store name; every other
        // type shows the store name.
        holder.customerName.setText((order.getDeliveryType() == 2) ? "Courier" :order.getStoreName());
        // Only the first pickup address and the first destination address are shown, so each list
        // needs at least one entry.
        holder.addressOne.setText(order.getPickupAddresses().get(0).getAddress());
        holder.addressTwo.setText(order.getDestinationAddresses().get(0).getAddress());
        holder.deliveryStatus.setText(getOrderStatus(order.getDeliveryStatus()));

        // For example, unique id 1042 gives the order-number string followed by " #1042".
        String orderNumber = context.getResources().getString(R.string.text_order_number) + " #" + order.getOrderUniqueId();
        holder.orderNumber.setText(orderNumber);
        // The store image path is appended to a fixed base address; the placeholder drawable shows
        // while loading and again if the load fails.
        GlideApp.with(activity)
                .load("https://api.example/" +order.getStoreImageUrl())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.ic_placeholder_rect_logo,null))
                .error(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.ic_placeholder_rect_logo,null))
                .into(holder.customerImage);
        // Visibility is set in both directions on every bind, so a recycled row never keeps the
        // icon from an earlier order.
        holder.contactlessIcon.setVisibility(order.isAllowContactlessDelivery()?View.VISIBLE:View.GONE);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored for onBindViewHolder, which reads its string resources through this context.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_delivery, viewGroup, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }



    /**
     * Looks up the row's views once per inflated layout, so each bind only sets values on them.
     */
    protected class OrderViewHolder extends RecyclerView.ViewHolder  {

        CustomFontTextViewTitle customerName;
        CustomFontTextView deliveryDate;
        CustomFontTextView addressTwo;
        CustomFontTextView addressOne;
        CustomFontTextView deliveryStatus,orderNumber;
        ImageView customerImage, contactlessIcon;


        public OrderViewHolder(View itemView) {
            super(itemView);
            contactlessIcon = itemView.findViewById(R.id.ivContactLessDelivery);
            customerImage = itemView.findViewById(R.id.ivCustomerImage);
            customerName = itemView.findViewById(R.id.tvCustomerName);
            deliveryDate = itemView.findViewById(R.id.tvDeliveryDate);
            addressTwo = itemView.findViewById(R.id.tvAddressTwo);
            addressOne = itemView.findViewById(R.id.tvAddressOne);
            deliveryStatus = itemView.findViewById(R.id.tvDeliveryStatus);
            orderNumber = itemView.findViewById(R.id.tvOrderNumber);

        }
    }

}
