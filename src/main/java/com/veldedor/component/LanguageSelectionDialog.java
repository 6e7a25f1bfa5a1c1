package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.LanguageAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;

/**
 * This is the dialog class which is used to show the list of available languages and then
 * pass the selected language to {@link #onLanguageSelected(String, String)}
 *
 * <p>
 * This is an abstract class, so all the definitions for inherited methods must be there in those classes
 */
public abstract class LanguageSelectionDialog extends Dialog {

    private LanguageAdapter adapter;

    private RecyclerView recyclerView;
    private Context context;
    private CustomFontTextView titleView;

    /**
     * These arrays stay open for the dialog's whole life because taps read them, and are recycled
     * when it is dismissed (callers build a new dialog each time).
     */
    private TypedArray codes;
    private TypedArray names;

    /**
     * This is the primary constructor of the class
     *
     * @param context {@link Context} of the dialog
     */
    public LanguageSelectionDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shares the country picker layout, hence the country-named ids and the replaced title.
        setContentView(R.layout.dialog_country_code);
        // The code and name arrays must hold the same number of entries in the same order, because
        // one position indexes both.
        this.codes = context.getResources().obtainTypedArray(R.array.language_code);
        this.names = context.getResources().obtainTypedArray(R.array.language_name);
        recyclerView = findViewById(R.id.rcvCountryCode);
        titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(R.string.text_select_language));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter builds its own list from the context, so its row order must match these
        // arrays.
        adapter = new LanguageAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        this.context = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * This method is called when user select any language from the list at specific position
     *
     * @param languageName {@link String}  selected language name
     * @param languageCode {@link String}  selected language code
     */
    public abstract void onLanguageSelected(String languageName, String languageCode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once in onCreate, which runs on the first show.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new ItemClickListener() {

            /**
             * This call-back method will handle the single tap action for {@link RecyclerItemClickListener}.
             * @param view The single tapped item view.
             * @param position {@link Integer} the position of the item view
             */
            @Override
            public void onItemClick(View view, int position) {
                // Name and code are looked up at the same position; if the arrays differ in
                // length, a tap can fail or pair the wrong items.
                onLanguageSelected(names.getString(position), codes.getString(position));
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }

        }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        codes.recycle();
        names.recycle();
    }

}
