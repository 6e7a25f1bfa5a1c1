package com.veldedor.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontTextView;

/**
 * Row count and text come from the language_name array; language_code is read but not kept.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    private TypedArray languageNames;

    public LanguageAdapter(Context context) {
        // This TypedArray is obtained and recycled at once, unused.
        TypedArray languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageCodes.recycle();
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        // Position indexes language_name directly, so it must stay in step with any list built
        // from language_code.
        holder.languageNameView.setText(languageNames.getString(position));
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false));
    }

    @Override
    public int getItemCount() {
        return languageNames.length();
    }

    protected class LanguageHolder extends RecyclerView.ViewHolder {
        CustomFontTextView languageNameView;

        public LanguageHolder(View itemView) {
            super(itemView);
            languageNameView = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
