/*
 * Shows an invoice as sections of Invoice rows, each row with a title, subtitle and price. The
 * first section's header is hidden and collapsed to zero height, while later headers show the tag
 * title of their first row. Rows whose title equals one of three string resources (total item
 * cost, total service cost, tip amount) are drawn in the heading colour with an all-caps title,
 * and every other row uses the dark text colour. The Context needed for those resource lookups is
 * captured in onCreateViewHolder and reused while binding.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.utils.SectionedRecyclerAdapter;

import java.util.ArrayList;

/**
 * Each inner list is one section; its first element supplies the header title, so an empty inner
 * list would make bindSectionHeaderViewHolder throw.
 */
public class InvoiceAdapter extends SectionedRecyclerAdapter {
    /**
     * Outer list is the sections; it is read by both count overrides and both bind methods.
     */
    private ArrayList<ArrayList<Invoice>> sections;
    /**
     * Null until the first onCreateViewHolder call; set again on every later call.
     */
    private Context context;

    public InvoiceAdapter(ArrayList<ArrayList<Invoice>> sections) {
        this.sections = sections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured here because bindItemViewHolder needs resources; binding before any
        // holder is created would hit a null context.
        context = parent.getContext();
        // -2: section header, -1: section item
        switch (viewType) {
            case -2:
                return new InvoiceHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_invoice_section, parent, false));
            case -1:
                return new InvoiceItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_invoice_row_item, parent, false));

        }
        return null;
    }

    @Override
    public int getSectionItemCount(int section) {
        return this.sections.get(section).size();
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder h, int sectionIndex) {
        InvoiceHeaderHolder holder = (InvoiceHeaderHolder) h;
        holder.titleView.setText(sections.get(sectionIndex).get(0).getTagTitle());
        // Section 0 gets no visible header: the view is hidden and its layout height set to 0.
        // Both settings are restored in the else branch because a header holder can be recycled
        // across sections.
        if (sectionIndex == 0) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // WRAP_CONTENT restores the height a recycled holder may have lost while it was
            // section 0's header.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int sectionIndex, int itemIndex, int relativePosition) {
        InvoiceItemHolder holder = (InvoiceItemHolder) h;
        holder.titleView.setText(sections.get(sectionIndex).get(itemIndex).getTitle());
        holder.subtitleView.setText(sections.get(sectionIndex).get(itemIndex).getSubTitle());
        holder.priceView.setText(sections.get(sectionIndex).get(itemIndex).getPrice());

        // The title is compared with three localized strings through TextUtils.equals, which also
        // accepts a null title without throwing; a match marks a summary row. For example, a row
        // titled exactly as text_tip_amount gets the heading colour on both price and title.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), sections.get(sectionIndex).get(itemIndex).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), sections.get(sectionIndex).get(itemIndex).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_tip_amount), sections.get(sectionIndex).get(itemIndex).getTitle())) {
            holder.priceView.setTextColor(ResourcesCompat.getColor
                    (context.getResources(), R.color.color_app_headings, null));
            holder.titleView.setTextColor(ResourcesCompat.getColor
                    (context.getResources(), R.color.color_app_headings, null));
            // Colour and all-caps are reset for other rows, so a recycled holder never keeps the
            // highlight on an ordinary row.
            holder.titleView.setAllCaps(true);
        } else {
            holder.priceView.setTextColor(ResourcesCompat.getColor
                    (context.getResources(), R.color.color_text_dark, null));
            holder.titleView.setTextColor(ResourcesCompat.getColor
                    (context.getResources(), R.color.color_text_dark, null));
            holder.titleView.setAllCaps(false);
        }
    }

    protected class InvoiceHeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;

        public InvoiceHeaderHolder(View itemView) {
            super(itemView);
            // The header title view is looked up by tvStoreProductName, the same id
            // OrderProductsAdapter's header uses.
            titleView = itemView.findViewById(R.id.tvStoreProductName);
        }
    }

    protected class InvoiceItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextView priceView;
        CustomFontTextView titleView;
        CustomFontTextView subtitleView;

        public InvoiceItemHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tvInvoicePrice);
            titleView = itemView.findViewById(R.id.tvInvoiceTitle);
            subtitleView = itemView.findViewById(R.id.tvSubInvoiceTitle);
        }
    }
}
