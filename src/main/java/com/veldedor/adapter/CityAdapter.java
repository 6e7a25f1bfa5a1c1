/*
 * Adapter for the city picker. It renders one city name per row from a list it shares with its
 * caller.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Cities;

import java.util.ArrayList;

/**
 * Rows of the city picker: one city name each.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {
    private final ArrayList<Cities> cities;

    public CityAdapter(ArrayList<Cities> cities) {
        this.cities = cities;
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_name, parent, false));
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        holder.nameView.setText(cities.get(position).getCityName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the picker can be shown before any cities are loaded.
        return cities == null ? 0 : cities.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter; it only caches the name view.
     */
    protected static class CityHolder extends RecyclerView.ViewHolder {
        CustomFontTextView nameView;

        CityHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
