/*
 * Shows the PayPal payment screen by inflating its layout; the click handler is empty and the
 * activity-created step only defers to PaymentBaseFragment.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daba.drivers.R;

public class PayPalFragment extends PaymentBaseFragment {

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_pal, container, false);
    }

}
