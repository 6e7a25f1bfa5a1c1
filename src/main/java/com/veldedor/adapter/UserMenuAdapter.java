/*
 * Shows a fixed user menu whose titles and icons are read from two typed-array resources in the
 * constructor. Row i binds the i-th icon and the i-th title, so both arrays must list their
 * entries in the same order. The row count follows the titles array alone.
 */
package com.veldedor.adapter;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.HomeActivity;
import com.veldedor.component.CustomFontTextView;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.MenuViewHolder> {

    private TypedArray titles, icons;

    public UserMenuAdapter(HomeActivity context) {
        titles = context.getResources().obtainTypedArray(R.array.user_menu_item);
        icons = context.getResources().obtainTypedArray(R.array.user_menu_icons);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder viewHolder, int position) {
        // Passes 0 as the default, which getResourceId returns when the entry at this position is
        // not a resource reference.
        viewHolder.icon.setImageResource(icons.getResourceId(position, 0));
        viewHolder.title.setText(titles.getString(position));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_menu, viewGroup, false);
        return new MenuViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Only the titles array sets the count, so the icons array needs at least as many entries
        // as titles.
        return titles.length();
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    protected class MenuViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView title;
        ImageView icon;

        public MenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvUserItemTitle);
            icon = itemView.findViewById(R.id.ivUserItemIcon);
        }
    }
}
