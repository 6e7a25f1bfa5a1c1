/*
 * Loads the provider's bank details on creation and shows them through a BankDetailAdapter that
 * shares the bankDetails list. Loading, selecting and deleting each post a request and hand the
 * answer to a new ListCallback. ListCallback refills the list in place and notifies the adapter.
 * selectBankDetail and confirmDelete are the public entry points for selecting and deleting.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.BankDetailAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.datamodels.BankDetail;
import com.veldedor.models.responsemodels.BankDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The provider's saved bank accounts: a tap selects one, the delete icon removes one after a
 * confirmation. Each server answer carries the whole list, which replaces the shown one.
 */
public class BankDetailActivity extends BaseActivity {

    public static final String TAG = BankDetailActivity.class.getName();

    /**
     * The same list object is given to the adapter. It is cleared and refilled but never replaced,
     * so the adapter always reads the current contents.
     */
    private final ArrayList<BankDetail> bankDetails = new ArrayList<>();
    private BankDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail_list);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_bank_detail));
        RecyclerView recyclerView = findViewById(R.id.rcvBankDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankDetailAdapter(this, bankDetails);
        recyclerView.setAdapter(adapter);
        loadBankDetails();
    }

    private void loadBankDetails() {
        // The load request is built from a BankDetail holding the holder id, holder type and
        // token. Select and delete instead send the JSON built by bankDetailRequest.
        BankDetail request = new BankDetail();
        request.setBankHolderId(userSession.getProviderId());
        request.setBankHolderType(8);
        request.setServerToken(userSession.getServerToken());
        AppUtils.showProgress(this, false);
        ApiClient.getRetrofit(this).create(ApiInterface.class)
                .getBankDetail(ApiClient.toJsonRequestBody(request)).enqueue(new ListCallback());
    }

    public void selectBankDetail(BankDetail bankDetail) {
        // Tapping the entry that is already selected sends no request and shows no progress.
        if (!bankDetail.isSelected()) {
            AppUtils.showProgress(this, false);
            ApiClient.getRetrofit(this).create(ApiInterface.class)
                    .selectBankDetail(bankDetailRequest(bankDetail)).enqueue(new ListCallback());
        }
    }

    public void confirmDelete(final BankDetail bankDetail) {
        new CustomAlertDialog(this, getResources().getString(R.string.text_delete_bank_detail),
                getResources().getString(R.string.msg_are_you_sure), getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                // Cancel only closes the dialog, and nothing is sent.
                dismiss();
            }

            @Override
            public void onRightClick() {
                // The dialog closes before the progress appears and the delete request is sent.
                dismiss();
                AppUtils.showProgress(BankDetailActivity.this, false);
                ApiClient.getRetrofit(BankDetailActivity.this).create(ApiInterface.class)
                        .deleteBankDetail(bankDetailRequest(bankDetail)).enqueue(new ListCallback());
            }
        }.show();
    }

    /**
     * The body carries the provider id, the token and the chosen entry's id. A JSONException is
     * logged, and the body is sent with whatever fields were already put.
     */
    private RequestBody bankDetailRequest(BankDetail bankDetail) {
        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", userSession.getProviderId());
            object.put("server_token", userSession.getServerToken());
            object.put("bank_detail_id", bankDetail.getId());
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }
        return ApiClient.jsonObjectRequestBody(object);
    }

    /**
     * Shows the list an answer carries, or its error code.
     */
    private class ListCallback implements Callback<BankDetailResponse> {
        @Override
        public void onResponse(Call<BankDetailResponse> call, Response<BankDetailResponse> response) {
            // When checkResponse rejects the answer, the list stays unchanged.
            if (apiClient.checkResponse(response)) {
                AppUtils.dismissProgress();
                if (response.body().isSuccess()) {
                    // The answer's full list replaces the shown one. After a delete, the removed
                    // entry disappears because it is absent from the returned list.
                    bankDetails.clear();
                    bankDetails.addAll(response.body().getBankDetail());
                    adapter.notifyDataSetChanged();
                } else {
                    AppUtils.showErrorCode(response.body().getErrorCode(), BankDetailActivity.this);
                }
            }
        }

        @Override
        public void onFailure(Call<BankDetailResponse> call, Throwable t) {
            // On failure the shown list is kept and only the progress closes.
            AppLogger.logThrowable(TAG, t);
            AppUtils.dismissProgress();
        }
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
    }
}
