package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.CityAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.Cities;

import java.util.ArrayList;

/**
 * This is the dialog class which is used to show the list of cities of selected country and then
 * pass the selected position to {@link #onCitySelected(int)}
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class CitySelectionDialog extends Dialog {

    /**
     * The adapter gets the city list as passed in, so the position given to onCitySelected indexes
     * that same list.
     */
    private CityAdapter adapter;

    private CustomFontTextView titleView;
    private Context context;
    private RecyclerView recyclerView;

    /**
     * This is the primary constructor of the class
     *
     * @param context {@link Context} of the dialog
     * @param cities  {@link ArrayList} of {@link Cities} which are available for selected country
     */
    public CitySelectionDialog(Context context, ArrayList<Cities> cities) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the country picker layout, which is why the ids below carry country names and the
        // title is replaced with the city text.
        setContentView(R.layout.dialog_country_code);
        recyclerView = findViewById(R.id.rcvCountryCode);
        titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(R.string.text_select_city));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CityAdapter(cities);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Stored for onCreate, where the touch listener needs a Context; it is assigned after the
        // list is built but before the dialog is shown.
        this.context = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Writing the params back makes the dialog span the full screen width instead of the
        // default dialog width.
        getWindow().setAttributes(lp);
    }

    /**
     * This method is called when user select any city from the list at specific position
     *
     * @param position {@link Integer}  selected position of the item in {@link RecyclerView}
     */
    public abstract void onCitySelected(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than the constructor, so taps are only handled once the
        // dialog is first shown; onCreate runs once per dialog instance, so the listener is not
        // added twice.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new ItemClickListener() {

            /**
             * This call-back method will handle the single tap action for {@link RecyclerItemClickListener}.
             * @param view The single tapped item view.
             * @param position {@link Integer} the position of the item view
             */
            @Override
            public void onItemClick(View view, int position) {
                // Only the position is passed; the subclass must look up the city in the list it
                // gave to the constructor.
                onCitySelected(position);
            }

            // Long presses are deliberately ignored.
            @Override
            public void onLongItemClick(View view, int position) {
            }

        }));
    }
}
