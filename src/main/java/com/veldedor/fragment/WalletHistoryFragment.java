/*
 * Fetches the provider's wallet history from the server, sorts it newest first and shows it in a
 * list, where tapping an entry opens its detail screen. onCreate caches the host as a
 * WalletTransactionActivity, onCreateView finds the list, and onActivityCreated builds the list
 * and adapter before starting the request. The request's callback refills the shared histories
 * list and notifies the adapter. It also reads the session and the date formats through the cached
 * activity.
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
import com.veldedor.WalletDetailActivity;
import com.veldedor.WalletTransactionActivity;
import com.veldedor.adapter.WalletHistoryAdapter;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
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

public class WalletHistoryFragment extends Fragment {

    public static final String TAG = WalletHistoryFragment.class.getName();

    private RecyclerView recyclerView;
    /**
     * Set by a cast in onCreate, so hosting this fragment in any other activity type throws
     * ClassCastException.
     */
    private WalletTransactionActivity activity;
    private WalletHistoryAdapter adapter;
    /**
     * Created once in setupList and given to the adapter. Later updates refill it with clear and
     * addAll instead of replacing it.
     */
    private ArrayList<WalletHistory> histories;

    private void loadWalletHistory() {

        // Progress is dismissed in both onResponse and onFailure, so it never outlives the
        // request.
        AppUtils.showProgress(activity, false);


        JSONObject jsonObject = new JSONObject();
        try {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // added before it.
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("id", activity.userSession.getProviderId());
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logException(TAG, e);
        }

        // The call is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch the list and adapter directly.
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class)
                .getWalletHistory(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<WalletHistoryResponse>() {
                    @Override
                    public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {

                        AppLogger.logInfo("WALLET_HISTORY", ApiClient.toJson(response.body()));
                        AppUtils.dismissProgress();
                        // The body is read only when checkResponse accepts the response. Otherwise
                        // nothing in the list changes.
                        if (activity.apiClient.checkResponse(response)) {


                            if (response.body().isSuccess()) {


                                // Replaces the old entries in place, then sorts them before the
                                // adapter is told the data changed, so rows appear in sorted
                                // order.
                                histories.clear();
                                histories.addAll(response.body().getWalletHistory());
                                Collections.sort(histories, new Comparator<WalletHistory>() {
                                    @Override
                                    public int compare(WalletHistory first, WalletHistory second) {
                                        return compareDates(first.getCreatedAt(), second.getCreatedAt());
                                    }
                                });
                                adapter.notifyDataSetChanged();


                            } else {

                                AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                        AppLogger.logThrowable(TAG, t);
                        // On a network failure the list keeps whatever it showed before.
                        AppUtils.dismissProgress();
                    }
                });
    }

    // Orders by the formatted creation date, newer first
    private int compareDates(String first, String second) {

        // Each ISO string is parsed and reformatted with dateFormat, and the two strings are
        // compared with the arguments swapped. So compare(older, newer) is positive and the newer
        // entry goes first. Entries whose formatted dates are equal, or either of which fails to
        // parse (returning 0), keep their relative order because Collections.sort is stable.
        try {

            return activity.apiClient.dateFormat.format(activity.apiClient.isoFormat.parse(second))
                    .compareTo(activity.apiClient.dateFormat.format(activity.apiClient.isoFormat.parse(first)));
        } catch (ParseException e) {
            AppLogger.logException(WalletHistoryResponse.class.getName(), e);
        }
        return 0;
    }

    private void openWalletDetail(WalletHistory walletHistory) {
        // putExtra accepts the entry only because WalletHistory is Parcelable or Serializable. The
        // detail screen reads it back under the key "BUNDLE".
        startActivity(new Intent(activity, WalletDetailActivity.class)
                .putExtra("BUNDLE", walletHistory));
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private void setupList() {


        histories = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletHistoryAdapter(WalletHistoryFragment.this, histories);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the sorted histories list, which is the same order the rows
                // are shown in.
                openWalletDetail(histories.get(position));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (WalletTransactionActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        recyclerView = view.findViewById(R.id.rcvWalletData);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter must exist before loading, because the response callback writes to
        // both.
        setupList();
        loadWalletHistory();
    }
}
