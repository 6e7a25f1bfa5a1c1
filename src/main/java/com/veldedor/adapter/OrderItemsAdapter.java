/*
 * Shows the items of one order as sections, one per OrderProductItem, each with exactly one child
 * row. The header row shows the item name, an optional price, an optional image loaded through
 * Glide, a quantity line, and a divider on every item but the first. The child row hosts a nested
 * RecyclerView that lists the item's specifications through SpecificationAdapter. Prices are
 * formatted with the shared ResponseParser priceFormat and prefixed with the currency symbol given
 * at construction.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.OrderProductItem;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.GlideApp;
import com.veldedor.utils.SectionedRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OrderItemsAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * One element per section; the list is held by reference.
     */
    List<OrderProductItem> items;
    private Context context;
    private String currencySymbol;
    /**
     * An image loads only when this is true and the item has at least one image URL.
     */
    private boolean showImages = false;
    public OrderItemsAdapter(Context context, List<OrderProductItem> items, String currencySymbol, boolean showImages) {
        this.context = context;
        this.items = items;
        this.currencySymbol = currencySymbol;
        this.showImages = showImages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section header, -1: section item
        switch (viewType) {
            case -2:
                return new OrderItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_oreder_detail_section, parent, false));
            case -1:
                return new ItemNoteHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_detail_items, parent, false));
        }
        return null;
    }

    @Override
    public int getSectionItemCount(int section) {
        // Always one child row per section: the specifications block for that item.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder h, int sectionIndex) {
        OrderItemHolder holder = (OrderItemHolder) h;
        OrderProductItem orderProductItem = items.get(sectionIndex);
        holder.nameView.setText(orderProductItem.getItemName());

        // Price shows only when positive and is cleared otherwise, so a recycled header never
        // shows a stale price for a zero-priced item.
        if (orderProductItem.getTotalItemAndSpecificationPrice() > 0) {
            // The total (item plus specifications) is shown with no space between the symbol and
            // the formatted number.
            holder.priceView.setText(currencySymbol + ResponseParser.getInstance().priceFormat.format(orderProductItem.getTotalItemAndSpecificationPrice()));
        } else {
            holder.priceView.setText("");
        }

        // Only the first entry of getImageUrl is used, appended to a fixed base address. The
        // placeholder drawable shows while loading and also on error, and dontAnimate skips
        // Glide's transition.
        if (!orderProductItem.getImageUrl().isEmpty() && showImages) {
            GlideApp.with(context).load("https://api.courier-app.example/" + orderProductItem.getImageUrl().get(0))
                    .dontAnimate().placeholder(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.product_place_holder_icon, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.product_place_holder_icon, null))
                    .into(holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The unit price is item price plus specification price. With an item price of 4,
        // specifications of 1.5 and a quantity of 2, the line is the text_qty string, then "2 X",
        // the symbol and 5.5 formatted.
        double totalAmount = orderProductItem.getItemPrice() + orderProductItem.getTotalSpecificationPrice();
        // With a zero unit price only the quantity shows.
        holder.countView.setText(totalAmount > 0 ?
                context.getResources().getString(R.string.text_qty) + " " + orderProductItem.getQuantity() + " X " + currencySymbol + ResponseParser.getInstance().priceFormat.format(orderProductItem.getItemPrice() + orderProductItem.getTotalSpecificationPrice()) :
                context.getResources().getString(R.string.text_qty) + " " + orderProductItem.getQuantity());

        // The divider is hidden only for the first item and set visible otherwise, so a recycled
        // holder never keeps the hidden state.
        if (sectionIndex == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int sectionIndex, int itemIndex, int relativePosition) {

        // A new LinearLayoutManager and SpecificationAdapter are set on every bind, replacing the
        // manager set in the holder constructor. The nested list therefore always shows the
        // current section's specifications even when the holder was recycled from another section.
        ItemNoteHolder holder = (ItemNoteHolder) h;
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(context);
        SpecificationAdapter adapter = new SpecificationAdapter(context, items.get(sectionIndex).getSpecifications(), currencySymbol);
        holder.specsRecycler.setLayoutManager(rvLayoutManager);
        holder.specsRecycler.setAdapter(adapter);

        if (TextUtils.isEmpty("")) {
            holder.noteView.setVisibility(View.GONE);
            holder.noteHeadingView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteHeadingView.setVisibility(View.VISIBLE);
            holder.noteView.setText("");
        }
    }


    protected class OrderItemHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        CustomFontTextViewTitle nameView;
        CustomFontTextView countView;
        CustomFontTextViewTitle priceView;
        View dividerView;

        public OrderItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivItems);
            nameView = itemView.findViewById(R.id.tvItemName);
            countView = itemView.findViewById(R.id.tvItemCounts);
            priceView = itemView.findViewById(R.id.tvItemsPrice);
            dividerView = itemView.findViewById(R.id.ivListDivider);
        }
    }

    /**
     * Its constructor builds a LinearLayoutManager from the adapter's context, so that context
     * must be set before any child row is created.
     */
    protected class ItemNoteHolder extends RecyclerView.ViewHolder {
        RecyclerView specsRecycler;
        CustomFontTextView noteView;
        CustomFontTextViewTitle noteHeadingView;

        public ItemNoteHolder(View itemView) {
            super(itemView);
            specsRecycler = itemView.findViewById(R.id.root_recycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            specsRecycler.setLayoutManager(linearLayoutManager);
            noteView = itemView.findViewById(R.id.tvItemNote);
            noteHeadingView = itemView.findViewById(R.id.tvItemNoteHeading);
        }
    }
}
