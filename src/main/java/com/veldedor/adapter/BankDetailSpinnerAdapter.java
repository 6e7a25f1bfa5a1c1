/*
 * Spinner adapter over a list of bank details. The closed spinner and its drop-down rows are built
 * the same way by bindRow, and each row shows "holder name - account number".
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daba.drivers.R;
import com.veldedor.models.datamodels.BankDetail;

import java.util.List;

/**
 * Spinner adapter over saved bank details: each row shows the holder name and the account number.
 */
public class BankDetailSpinnerAdapter extends ArrayAdapter<BankDetail> {

    /**
     * Used for both the closed view and the drop-down rows; the layout must contain a TextView
     * with id tvSpinnerBank.
     */
    private final int layoutRes;

    public BankDetailSpinnerAdapter(Context context, int layoutRes, List<BankDetail> bankDetails) {
        super(context, layoutRes, bankDetails);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    /**
     * Reuses the recycled row when one is given and otherwise inflates a new one without attaching
     * it to the parent, as AdapterView requires.
     */
    private View bindRow(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        BankDetail bankDetail = getItem(position);
        ((TextView) view.findViewById(R.id.tvSpinnerBank)).setText(bankDetail.getBankAccountHolderName()
                + " - " + bankDetail.getAccountNumber());
        return view;
    }
}
