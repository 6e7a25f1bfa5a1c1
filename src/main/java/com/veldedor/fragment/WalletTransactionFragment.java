/*
 * Lists the provider's wallet withdrawal requests newest first and lets a request be cancelled
 * after a confirmation dialog. The lifecycle fills the list once when the view is ready, and a
 * successful cancel calls loadWalletTransactions again so the list matches the server.
 * openTransactionDetail and showCancelDialog are public, and the fragment passes itself to
 * WalletRequestAdapter, which is how rows reach them. The requests list is shared with the adapter
 * and refilled in place on each load.
 */
package com.veldedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.WalletTransactionActivity;
import com.veldedor.WalletTransactionDetailActivity;
import com.veldedor.adapter.WalletRequestAdapter;
import com.veldedor.component.CustomAlertDialog;
import com.veldedor.models.datamodels.WalletRequestDetail;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.WalletTransactionResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTransactionFragment extends Fragment {

    public static final String TAG = WalletTransactionFragment.class.getName();

    private RecyclerView recyclerView;
    private WalletTransactionActivity activity;
    private WalletRequestAdapter adapter;
    private ArrayList<WalletRequestDetail> requests;
    /**
     * Kept so a second showCancelDialog call while one is open returns early instead of stacking
     * dialogs.
     */
    private CustomAlertDialog cancelDialog;

    /**
     * Sends the cancel request for one withdrawal identified by requestId, under the same progress
     * handling as the list load.
     */
    private void cancelWithdrawal(String requestId) {

        AppUtils.showProgress(activity, false);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wallet_status ", 5);
            jsonObject.put("id", requestId);
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class)
                .cancelWithdrawalRequest(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

                        AppUtils.dismissProgress();
                        if (activity.apiClient.checkResponse(response)) {


                            if (response.body().isSuccess()) {

                                // On success the whole list is fetched again rather than edited
                                // locally, which shows the progress indicator a second time.
                                loadWalletTransactions();
                            } else {

                                AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                        // On failure the list is left unchanged and the request is not retried.
                        AppUtils.dismissProgress();
                    }
                });


    }

    // Orders by the formatted creation date, newer first
    private int compareCreatedAt(String o1, String o2) {

        try {

            // Same method as the history screen: parse each ISO string, reformat it with
            // dateFormat, and compare with the arguments swapped so later dates sort first. A
            // parse failure logs and returns 0, treating the pair as equal.
            return activity.apiClient.dateFormat.format(activity.apiClient.isoFormat.parse(o2)).compareTo
                    (activity.apiClient.dateFormat.format(activity.apiClient.isoFormat.parse(o1)));
        } catch (ParseException e) {
            AppLogger.logException(WalletTransactionFragment.class.getName(), e);
        }
        return 0;
    }

    /**
     * Runs when the view is first ready and again after every successful cancel.
     */
    private void loadWalletTransactions() {

        AppUtils.showProgress(activity, false);


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("id", activity.userSession.getProviderId());
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class)
                .getWalletTransaction(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<WalletTransactionResponse>() {
                    @Override
                    public void onResponse(Call<WalletTransactionResponse> call, Response<WalletTransactionResponse> response) {

                        AppUtils.dismissProgress();
                        if (activity.apiClient.checkResponse(response)) {


                            if (response.body().isSuccess()) {

                                // The list is cleared, refilled, sorted and then notified, in that
                                // order, so the adapter never shows an unsorted set.
                                requests.clear();
                                requests.addAll(response.body().getWalletRequestDetail());
                                Collections.sort(requests, new Comparator<WalletRequestDetail>() {
                                    @Override
                                    public int compare(WalletRequestDetail o1, WalletRequestDetail o2) {
                                        return compareCreatedAt(o1.getCreatedAt(), o2.getCreatedAt());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } else {

                                AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<WalletTransactionResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                        AppUtils.dismissProgress();
                    }
                });
    }

    /**
     * No item touch listener is added here, unlike the history screen. The adapter receives this
     * fragment instead.
     */
    private void setupList() {


        requests = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletRequestAdapter(WalletTransactionFragment.this, requests);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the host is not a WalletTransactionActivity.
        activity = (WalletTransactionActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_transection, container, false);
        recyclerView = view.findViewById(R.id.rcvWalletData);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList must come first, because the load callback fills requests and notifies the
        // adapter.
        setupList();
        loadWalletTransactions();
    }

    public void openTransactionDetail(WalletRequestDetail walletRequestDetail) {

        // The request is passed whole as the "BUNDLE" extra, which compiles only because
        // WalletRequestDetail is Parcelable or Serializable.
        startActivity(new Intent(activity, WalletTransactionDetailActivity.class)
                .putExtra("BUNDLE", walletRequestDetail));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * requestId is final so the anonymous dialog class can capture it for use in onRightClick.
     */
    public void showCancelDialog(final String requestId) {
        if (cancelDialog != null && cancelDialog.isShowing()) return;
        cancelDialog = new CustomAlertDialog(activity, activity.getResources().getString(
                R.string.text_cancel_wallet_request),
                activity.getResources().getString(R.string.msg_are_you_sure),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                // cancelWithdrawal only queues the request, so the dialog closes right away while
                // the progress indicator covers the wait.
                cancelWithdrawal(requestId);
                dismiss();
            }
        };
        cancelDialog.show();
    }
}
