package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.WeekData;
import com.veldedor.parser.ResponseParser;

import java.util.ArrayList;

/**
 * Rows of the week picker: one week ("start - end") a row, the selected one highlighted. The list
 * is the caller's; after changing it the caller notifies the adapter.
 */
public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.WeekHolder> {
    private Context context;
    private ArrayList<WeekData> weeks;
    /**
     * -1 means no row is selected, and getSelectedWeek then returns null.
     */
    private int selectedPosition = -1;

    public CalenderAdapter(Context context, ArrayList<WeekData> weeks) {
        this.context = context;
        this.weeks = weeks;
    }

    /**
     * Redraws every row, since both the old and the new selected row change colour. The value is
     * not range-checked; a position outside the list highlights nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The selected week, whose particular dates are its first and last day; null when no row of
     * the current list is selected.
     */
    public WeekData getSelectedWeek() {
        return selectedPosition >= 0 && selectedPosition < weeks.size() ? weeks.get(selectedPosition) : null;
    }

    @Override
    public WeekHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calender_week, parent, false));
    }

    @Override
    public void onBindViewHolder(WeekHolder holder, int position) {
        ResponseParser parser = ResponseParser.getInstance();
        // Each week needs at least two particular dates: index 0 is shown as the start and index 1
        // as the end. Fewer than two throws.
        holder.weekText.setText(parser.shortDateFormat.format(weeks.get(position).getParticularDate().get(0))
                + " - " + parser.shortDateFormat.format(weeks.get(position).getParticularDate().get(1)));
        boolean selected = position == selectedPosition;
        // Background and text colour are both set on every bind, so a recycled row does not keep
        // the highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                selected ? R.color.colorPrimary : R.color.color_screen_bg));
        holder.weekText.setTextColor(ContextCompat.getColor(context,
                selected ? R.color.color_text_on_primary : R.color.color_text_dark));
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    protected class WeekHolder extends RecyclerView.ViewHolder {
        CustomFontTextView weekText;

        public WeekHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.tvWeek);
        }
    }
}
