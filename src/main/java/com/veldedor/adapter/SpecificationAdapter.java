/*
 * Lists an item's specifications as sections: each Specifications entry is a header with a name
 * and an optional price, followed by one row per sub-item with its own name and optional price.
 * Positive prices are shown as the currency symbol plus the shared priceFormat output, while zero
 * or negative ones leave the text empty. Its constructor is package-private, and OrderItemsAdapter
 * creates a new instance each time it binds an item's child row.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.SectionedRecyclerAdapter;

import java.util.List;

public class SpecificationAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {
    private String currencySymbol;
    /**
     * One section per element; each element's getList supplies that section's rows.
     */
    private List<Specifications> specifications;

    /**
     * Only the list and the symbol are kept from the arguments.
     */
    SpecificationAdapter(Context context, List<Specifications> specifications, String currencySymbol) {
        this.specifications = specifications;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section header, -1: section item
        switch (viewType) {
            case -2:
                return new SpecificationSectionHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_specification_section, parent, false));
            case -1:
                return new SpecificationItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_specification_item, parent, false));
        }
        return null;
    }

    @Override
    public int getSectionItemCount(int section) {
        // A section's row count is the size of its sub-item list; an empty list gives a header
        // with no item rows.
        return specifications.get(section).getList().size();
    }

    @Override
    public int getSectionCount() {
        return specifications.size();
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder h, int sectionIndex) {
        SpecificationSectionHolder holder = (SpecificationSectionHolder) h;
        holder.sectionTitleView.setText(specifications.get(sectionIndex).getName());
        // Section price shows only when positive and is cleared otherwise, so a recycled header
        // never keeps an earlier price.
        if (specifications.get(sectionIndex).getPrice() > 0) {
            // With the symbol "€" and a price of 2, the text is "€" followed directly by
            // priceFormat's text for 2, with no space.
            String price=currencySymbol+ResponseParser.getInstance().priceFormat.format(specifications.get(sectionIndex).getPrice());
            holder.sectionPriceView.setText(price);
        } else {
            holder.sectionPriceView.setText("");
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int sectionIndex, int itemIndex, int relativePosition) {
        SpecificationItemHolder holder = (SpecificationItemHolder) h;
        SpecificationSubItem specificationSubItem =
                specifications.get(sectionIndex).getList().get(itemIndex);
        // Same rule for sub-items: zero or negative prices clear the view, including any old
        // text from recycling.
        if (specificationSubItem.getPrice() > 0.0) {
            holder.specPriceView.setText(currencySymbol +
                    ResponseParser.getInstance().
                            priceFormat.format(specificationSubItem.getPrice()));
        } else {
            holder.specPriceView.setText("");
        }
        // The name is set on every row, whatever the price.
        holder.specNameView.setText(specificationSubItem.getName());
    }

    protected class SpecificationSectionHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle sectionTitleView;
        CustomFontTextViewTitle sectionPriceView;

        public SpecificationSectionHolder(View itemView) {
            super(itemView);
            sectionTitleView = itemView.findViewById(R.id.tvSectionSpeci);
            sectionPriceView = itemView.findViewById(R.id.tvSectionSpeciPrice);
        }
    }


    /**
     * Holds the name and price views of one sub-item row, looked up once when the holder is
     * created.
     */
    private class SpecificationItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextView specNameView;
        CustomFontTextView specPriceView;

        public SpecificationItemHolder(View itemView) {
            super(itemView);
            specNameView = itemView.findViewById(R.id.tvSpecification);
            specPriceView = itemView.findViewById(R.id.tvSubSpeciPrice);
        }
    }
}
