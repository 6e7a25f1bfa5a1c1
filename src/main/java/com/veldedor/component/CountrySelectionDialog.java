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
import com.veldedor.adapter.CountryAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.Countries;

import java.util.ArrayList;

/**
 * This is the dialog class which is used to show the list of countries and then
 * pass the selected position to {@link #onCountrySelected(int)}
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class CountrySelectionDialog extends Dialog {

    private CountryAdapter adapter;

    private Context context;

    private RecyclerView recyclerView;

    /**
     * This is the primary constructor of the class
     *
     * @param context   {@link Context} of the dialog
     * @param countries {@link ArrayList} of {@link Countries} from which user can choose
     */
    public CountrySelectionDialog(Context context, ArrayList<Countries> countries) {
        super(context);
        // Must come before setContentView; window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the city dialog, the title view of this shared layout is left as the layout
        // defines it.
        setContentView(R.layout.dialog_country_code);
        // Kept for onCreate, where the click listener is built.
        this.context = context;
        recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CountryAdapter(countries);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Reassigning the params applies the full-width layout to the window.
        getWindow().setAttributes(lp);
    }

    /**
     * This method is called when user select any country from the list at specific position
     *
     * @param position {@link Integer}  selected position of the item in {@link RecyclerView}
     */
    public abstract void onCountrySelected(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added once in onCreate, which runs only the first time the dialog is shown.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new ItemClickListener() {

            /**
             * This call-back method will handle the single tap action for {@link RecyclerItemClickListener}.
             * @param view The single tapped item view.
             * @param position {@link Integer} the position of the item view
             */
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the countries list given to the constructor; the subclass
                // resolves it.
                onCountrySelected(position);
            }

            // Long presses have no action.
            @Override
            public void onLongItemClick(View view, int position) {
            }

        }));
    }
}
