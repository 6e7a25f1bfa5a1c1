/*
 * Lays out earnings as sections, one inner list per section: a header row titled from the
 * section's first entry, then one row per entry with its title and price. The two count overrides
 * tell SectionedRecyclerAdapter how many sections and rows exist, and the two bind overrides fill
 * header and item rows for a given section index. Item titles are shown in all caps only in the
 * last section.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.utils.SectionedRecyclerAdapter;

import java.util.ArrayList;

public class EarningAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Outer list is the sections and each inner list the entries of one section; both are held by
     * reference and read on every count and bind.
     */
    private ArrayList<ArrayList<EarningData>> earnings;


    public EarningAdapter(ArrayList<ArrayList<EarningData>> earnings) {
        this.earnings = earnings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section header, -1: section item
        switch (viewType) {
            case -2:
                return new EarningHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_earning_header, parent, false));
            case -1:
                return new EarningItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_earning_item, parent, false));

        }
        return null;
    }

    @Override
    public int getSectionItemCount(int section) {
        return earnings.get(section).size();
    }

    @Override
    public int getSectionCount() {
        return earnings.size();
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder h, int sectionIndex) {
        EarningHeaderHolder holder = (EarningHeaderHolder) h;
        // The header text comes from element 0 of the section, so an empty inner list would throw
        // here.
        holder.headerView.setText(earnings.get(sectionIndex).get(0).getTitleMain());

    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder h, int sectionIndex, int itemIndex, int relativePosition) {
        // The cast relies on item rows having been created by onCreateViewHolder as
        // EarningItemHolder.
        EarningItemHolder holder = (EarningItemHolder) h;
        holder.nameView.setText(earnings.get(sectionIndex).get(itemIndex).getTitle());
        holder.priceView.setText(earnings.get(sectionIndex).get(itemIndex).getPrice());
        // True only for the last section; with 3 sections, only sectionIndex 2 turns on all caps.
        // Passing false for the others resets a recycled holder that last showed a row of the last
        // section.
        holder.nameView.setAllCaps((earnings.size() - 1) == sectionIndex);
    }

    protected class EarningHeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle headerView;

        public EarningHeaderHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.tvEarningHeader);
        }
    }

    protected class EarningItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextView nameView;
        CustomFontTextView priceView;

        public EarningItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvPrice);
        }
    }
}
