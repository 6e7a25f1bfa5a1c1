/*
 * Base for fragments hosted by EarningActivity: onCreate casts the host once, so subclasses can
 * use activity from onCreate on; any other host throws ClassCastException.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldedor.EarningActivity;

public abstract class EarningBaseFragment extends Fragment implements View.OnClickListener {
    protected EarningActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (EarningActivity) getActivity();
    }
}
