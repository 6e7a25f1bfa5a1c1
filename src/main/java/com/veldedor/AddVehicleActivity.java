/*
 * Shows a vehicle form, prefilled when a Vehicle arrives in extra "BUNDLE". Saving checks the form
 * and posts it as JSON. Without a vehicle the add endpoint is called; with one, the update
 * endpoint is called with its vehicle_id. On success RESULT_OK is set and the screen closes. A
 * server error code is shown and the form stays open.
 */
package com.veldedor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daba.drivers.R;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Vehicle;
import com.veldedor.models.responsemodels.VehicleDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a vehicle, or edits the one passed in extra "BUNDLE", and returns RESULT_OK once the
 * server has saved it.
 */
public class AddVehicleActivity extends BaseActivity {

    private CustomFontEditTextView nameEdit, plateNoEdit, modelEdit;
    /**
     * vehicle null means add mode for the whole life of the screen. The toolbar title, the
     * endpoint and whether vehicle_id is sent all depend on it.
     */
    private Vehicle vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);
        initToolbar();
        nameEdit = findViewById(R.id.etVehicleName);
        plateNoEdit = findViewById(R.id.etVehiclePlateNo);
        modelEdit = findViewById(R.id.etVehicleModel);
        findViewById(R.id.btnSaveVehicle).setOnClickListener(this);
        // This is null when the activity was started without the extra.
        vehicle = getIntent().getParcelableExtra("BUNDLE");
        if (vehicle == null) {
            setToolbarTitle(getString(R.string.text_add_vehicle));
        } else {
            setToolbarTitle(getString(R.string.text_edit_vehicle));
            nameEdit.setText(vehicle.getVehicleName());
            plateNoEdit.setText(vehicle.getVehiclePlateNo());
            modelEdit.setText(vehicle.getVehicleModel());
        }
    }

    private void saveVehicle() {
        // Name and plate are required after trimming, while the model may be empty. The first
        // empty required field gets the error and nothing is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            nameEdit.setError(getString(R.string.msg_plz_enter_vehicle_name));
            return;
        }
        if (TextUtils.isEmpty(plateNoEdit.getText().toString().trim())) {
            plateNoEdit.setError(getString(R.string.msg_plz_enter_vehicle_plate_no));
            return;
        }
        AppUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", userSession.getProviderId());
            jsonObject.put("server_token", userSession.getServerToken());
            jsonObject.put("vehicle_name", nameEdit.getText().toString().trim());
            jsonObject.put("vehicle_plate_no", plateNoEdit.getText().toString().trim());
            jsonObject.put("vehicle_model", modelEdit.getText().toString().trim());
            // vehicle_id is sent only in edit mode, the same case that calls updateVehicle below.
            if (vehicle != null) {
                jsonObject.put("vehicle_id", vehicle.getId());
            }
        } catch (JSONException e) {
            AppLogger.logException(AddVehicleActivity.class.getName(), e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit(this).create(ApiInterface.class);
        (vehicle == null ? apiInterface.addVehicle(ApiClient.jsonObjectRequestBody(jsonObject))
                : apiInterface.updateVehicle(ApiClient.jsonObjectRequestBody(jsonObject)))
                .enqueue(new Callback<VehicleDetailResponse>() {
                    @Override
                    public void onResponse(Call<VehicleDetailResponse> call, Response<VehicleDetailResponse> response) {
                        // The progress is dismissed before checkResponse, so it closes for every
                        // answer that arrives.
                        AppUtils.dismissProgress();
                        if (apiClient.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                // RESULT_OK is set only after a successful save. Leaving with Back
                                // gives the caller the default result.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), AddVehicleActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleDetailResponse> call, Throwable t) {
                        // On a network failure the error is logged and the form stays as filled,
                        // so the user can save again.
                        AppLogger.logThrowable(AddVehicleActivity.class.getName(), t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveVehicle) {
            saveVehicle();
        }
    }
}
