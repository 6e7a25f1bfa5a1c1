package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.VehicleAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.datamodels.Vehicle;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.VehicleDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the provider's vehicles and lets them add or select one. When opened from home, the screen
 * blocks leaving while the list is empty.
 */
public class VehicleDetailActivity extends BaseActivity {

    public static final String TAG = VehicleDetailActivity.class.getName();
    private RecyclerView vehicleListView;
    private FloatingActionButton addVehicleButton;
    private ArrayList<Vehicle> vehicles;
    private VehicleAdapter vehicleAdapter;
    private boolean openedFromHome;

    private void showLogoutDialog() {

        CustomAlertDialog alertDialog = new CustomAlertDialog(this, getResources().getString(R.string.text_log_out),
                getResources().getString(R.string.msg_are_you_sure), getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok)) {

            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                logout();
                dismiss();
            }
        };
        alertDialog.show();
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            // A missing extra reads as false.
            openedFromHome = getIntent().getExtras().getBoolean("HOME_FRAGMENT");
        }
    }


    private void loadVehicles() {
        AppUtils.showProgress(this, false);

        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", userSession.getProviderId());
            object.put("server_token", userSession.getServerToken());

        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }

        Call<VehicleDetailResponse> call = ApiClient.getRetrofit(this).create(ApiInterface.class).getVehicleDetail(
                ApiClient.jsonObjectRequestBody(object));
        call.enqueue(new Callback<VehicleDetailResponse>() {

            @Override
            public void onResponse(Call<VehicleDetailResponse> call, Response<VehicleDetailResponse> response) {

                // The progress dialog is dismissed inside this branch; on an unsuccessful
                // HTTP response checkResponse dismisses it.
                if (apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // Replaces the list in place because the adapter holds this same list
                        // instance.
                        vehicles.clear();
                        vehicles.addAll(response.body().getVehicleList());
                        vehicleAdapter.notifyDataSetChanged();
                        // When opened from home, an approved provider moves on to home once the
                        // vehicles load.
                        if (openedFromHome && userSession.isApproved()) {
                            openHomeActivity();
                        }
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), VehicleDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<VehicleDetailResponse> call, Throwable t) {
                AppLogger.logThrowable(TAG, t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * <h2>setupRecyclerView</h2>
     * this method is used to set recycler view
     */
    private void setupRecyclerView() {
        vehicleListView.setLayoutManager(new LinearLayoutManager(this));
        vehicleAdapter = new VehicleAdapter(this, vehicles);
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * Selects the vehicle at the position on the server, then marks only that one locally. The
     * position must still be valid when the response arrives, because the list may be reloaded in
     * the meantime.
     */
    public void selectVehicle(final int position) {
        AppUtils.showProgress(this, false);

        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", userSession.getProviderId());
            object.put("server_token", userSession.getServerToken());
            object.put("vehicle_id", vehicles.get(position).getId());
        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }

        Call<IsSuccessResponse> call = ApiClient.getRetrofit(this).create(ApiInterface.class).selectVehicle(
                ApiClient.jsonObjectRequestBody(object));
        call.enqueue(new Callback<IsSuccessResponse>() {

            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (apiClient.checkResponse(response)) {
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        // Clears every flag so at most one vehicle is marked as selected.
                        for (Vehicle vehicle : vehicles) {
                            vehicle.setSelected(false);
                        }
                        vehicles.get(position).setSelected(true);
                        userSession.setSelectedVehicleId(vehicles.get(position).getId());
                        vehicleAdapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), VehicleDetailActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable(TAG, t);
                AppUtils.dismissProgress();
            }
        });
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 35 is the add-vehicle screen. The list reloads only when it reports
        // success.
        if (resultCode == RESULT_OK && requestCode == 35) {
            loadVehicles();
        }
    }

    @Override
    public void onBackPressed() {
        // With no vehicle yet, back offers to log out instead of leaving a screen the flow needs.
        if (openedFromHome && vehicles.isEmpty()) {
            showLogoutDialog();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.floatingBtnAddVehicleDetail:
                openAddVehicle(null);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_vehicle_detail));

        bindViews();

        setListeners();

        // Extras must be read before loading, because the load callback uses openedFromHome. The
        // list must also exist before the adapter is built.
        readIntentExtras();
        vehicles = new ArrayList<>();
        setupRecyclerView();
        loadVehicles();
    }


    /**
     * A null vehicle opens the add form. The home flag is passed on so that screen follows the
     * same flow.
     */
    public void openAddVehicle(Vehicle vehicle) {
        Intent checkBankInfoIntent = new Intent(this, AddVehicleActivity.class);
        checkBankInfoIntent.putExtra("BUNDLE", vehicle);
        checkBankInfoIntent.putExtra("HOME_FRAGMENT", openedFromHome);
        startActivityForResult(checkBankInfoIntent, 35);
    }

    protected void bindViews() {
        vehicleListView = (RecyclerView) findViewById(R.id.rcvVehicleDetail);
        addVehicleButton = (FloatingActionButton) findViewById(R.id.floatingBtnAddVehicleDetail);
    }

    protected void setListeners() {
        addVehicleButton.setOnClickListener(this);
    }
}
