/*
 * Shows a list of Analytic entries as rows, one row per list element, each row showing a title
 * text and a value text. The adapter keeps the list passed to its constructor, so the row count
 * and content follow that list, and a change to it appears only after the RecyclerView is told to
 * refresh.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Analytic;

import java.util.ArrayList;

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.AnalyticHolder> {

    /**
     * Held by reference from the constructor; a null list would make getItemCount throw.
     */
    private ArrayList<Analytic> analytics;

    public AnalyticsAdapter(ArrayList<Analytic> analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onBindViewHolder(AnalyticHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, so get(position) stays in range for
        // both lookups.
        holder.nameView.setText(analytics.get(position).getTitle());
        holder.valueView.setText(analytics.get(position).getValue());
    }

    @Override
    public AnalyticHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnalyticHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_analitic_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return analytics.size();
    }

    protected class AnalyticHolder extends RecyclerView.ViewHolder {
        CustomFontTextView valueView;
        CustomFontTextViewTitle nameView;

        public AnalyticHolder(View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.tvAnalyticValue);
            nameView = itemView.findViewById(R.id.tvAnalyticName);
        }
    }
}
