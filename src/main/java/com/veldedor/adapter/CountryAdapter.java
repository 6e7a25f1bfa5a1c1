/*
 * Adapter for the country picker. Each row shows the country's phone code beside its name, read
 * from a list shared with the caller.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Countries;

import java.util.ArrayList;

/**
 * Rows of the country picker: phone code and country name.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {
    private final ArrayList<Countries> countries;

    public CountryAdapter(ArrayList<Countries> countries) {
        this.countries = countries;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_code, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        // The code and name come from the same list entry, so the two columns of a row always
        // match.
        holder.codeView.setText(countries.get(position).getCountryPhoneCode());
        holder.nameView.setText(countries.get(position).getCountryName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be bound before countries arrive.
        return countries == null ? 0 : countries.size();
    }

    protected static class CountryHolder extends RecyclerView.ViewHolder {
        CustomFontTextView codeView;
        CustomFontTextView nameView;

        CountryHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCountryCode);
            nameView = itemView.findViewById(R.id.tvCountryName);
        }
    }
}
