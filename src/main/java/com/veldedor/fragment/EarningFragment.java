/*
 * Shows a provider's earnings for one day, starting with today and refetching whenever another
 * date is picked. onActivityCreated hides the chart and day-earning views, records today's date,
 * creates the three shared lists and fetches today; tapping the date text opens a date picker
 * whose listener relabels the date and fetches the chosen day. fetchDailyEarning posts the token,
 * provider id and date; on success it clears the three lists, lets fillDayEarnings fill them,
 * rebuilds the three recyclers with new adapters over those lists and sets the totals. On an HTTP
 * error, a failure flag or a network failure it hides the data and shows the empty layout.
 */
package com.veldedor.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.AnalyticsAdapter;
import com.veldedor.adapter.EarningAdapter;
import com.veldedor.adapter.PaymentAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Analytic;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.responsemodels.DayEarningResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningFragment extends EarningBaseFragment {
    public CustomFontTextView dateText;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Set once to today in onActivityCreated and never updated when a date is picked, because the
     * listener's parameters shadow them, so the picker always opens on today.
     */
    private int year, month, dayOfMonth;
    /**
     * Reused by the date listener to turn the picked date into the time passed to monthYearFormat.
     */
    private Calendar calendar;
    private CustomFontTextViewTitle totalText;
    private CustomFontTextViewTitle payText;
    private CustomFontTextViewTitle dayEarningView;
    private RecyclerView orderEarningRecycler;
    private RecyclerView analyticRecycler;
    private RecyclerView ordersRecycler;
    /**
     * These three lists are created once and refilled in place on each successful fetch, and each
     * new adapter is given these same instances.
     */
    private ArrayList<ArrayList<EarningData>> orderEarningList;
    private ArrayList<Analytic> analyticList;
    private List<Object> ordersList;
    private LinearLayout dataLayout, emptyLayout;
    private BarChart barChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        dateText = view.findViewById(R.id.tvOrderDate);
        totalText = view.findViewById(R.id.tvOrderTotal);
        payText = view.findViewById(R.id.tvPrice);
        orderEarningRecycler = view.findViewById(R.id.rcvOrderEarning);
        analyticRecycler = view.findViewById(R.id.rcvProviderAnalytic);
        ordersRecycler = view.findViewById(R.id.rcvOrders);
        dataLayout = view.findViewById(R.id.llData);
        emptyLayout = view.findViewById(R.id.ivEmpty);
        barChart = view.findViewById(R.id.barChart);
        dayEarningView = view.findViewById(R.id.tvDayEarning);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barChart.setVisibility(View.GONE);
        dayEarningView.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        orderEarningList = new ArrayList<>();
        analyticList = new ArrayList<>();
        ordersList = new ArrayList<>();

        // Today's request date comes from dateFormat, while a picked date is built by hand in the
        // listener below.
        fetchDailyEarning(activity.apiClient.dateFormat.format(new Date()));
        // dayFormat must give a plain number, or parseInt throws. The same separator as the
        // picked-date text goes between the day and monthYearFormat.
        dateText.setText(AppUtils.ordinalSuffix(Integer.parseInt(activity.apiClient.dayFormat.format(new Date())))
                + " " + activity.apiClient.monthYearFormat.format(new Date()));
        dateText.setOnClickListener(this);

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // clear() drops the time-of-day fields left over from getInstance, so the calendar
                // holds the start of the picked day before it is formatted.
                calendar.clear();
                calendar.set(year, month, day);
                dateText.setText(AppUtils.ordinalSuffix(day)
                        + " " + activity.apiClient.monthYearFormat.format(new Date(calendar.getTimeInMillis())));
                // DatePicker months are zero-based, so 1 is added; there is no zero padding, so
                // month index 2 and day 7 give year-3-7.
                fetchDailyEarning(year + "-" + (month + 1) + "-" + day);
            }
        };

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvOrderDate) {
            showDatePicker();
        }
    }

    /**
     * Each successful fetch calls this again with a new layout manager and adapter over the
     * refilled list; with nested scrolling off, the list leaves scrolling to its parent.
     */
    private void setupOrderEarningRecycler() {
        orderEarningRecycler.setLayoutManager(new LinearLayoutManager(activity));
        orderEarningRecycler.setAdapter(new EarningAdapter(orderEarningList));
        orderEarningRecycler.setNestedScrollingEnabled(false);
    }

    private void setupAnalyticRecycler() {
        // Two columns, filled row by row.
        analyticRecycler.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false));
        // The divider is added on the first fetch only, so it does not stack up with each date
        // change; the same holds for the orders list below.
        if (analyticRecycler.getItemDecorationCount() == 0)
            analyticRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        analyticRecycler.setAdapter(new AnalyticsAdapter(analyticList));
        analyticRecycler.setNestedScrollingEnabled(false);
    }

    private void setupOrdersRecycler() {
        ordersRecycler.setLayoutManager(new LinearLayoutManager(activity));
        if (ordersRecycler.getItemDecorationCount() == 0)
            ordersRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        ordersRecycler.setAdapter(new PaymentAdapter(activity, ordersList));
        ordersRecycler.setNestedScrollingEnabled(false);
    }

    private void showDatePicker() {
        // Opens on the stored fields, which always hold today.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateSetListener, year, month, dayOfMonth);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // The maximum is now, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Shows a blocking progress that both callbacks dismiss as their first step, so it ends on
     * every outcome.
     */
    public void fetchDailyEarning(String date) {
        AppUtils.showProgress(activity, false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("start_date", date);
        } catch (JSONException e) {
            AppLogger.logException(EarningFragment.class.getName(), e);
        }
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class).getDailyEarning(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<DayEarningResponse>() {
            @Override
            public void onResponse(@NonNull Call<DayEarningResponse> call, @NonNull Response<DayEarningResponse> response) {
                AppUtils.dismissProgress();
                // An HTTP error has no body: checkResponse shows the error, and the picked day
                // shows no data.
                if (!activity.apiClient.checkResponse(response)) {
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // checkResponse has passed, so the body is present; a false success flag shows the
                // server's error code and the empty layout.
                if (response.body().isSuccess()) {
                    AppLogger.logInfo("DAY_RESPONSE", ApiClient.toJson(response.body()));
                    orderEarningList.clear();
                    analyticList.clear();
                    ordersList.clear();

                    // The lists are cleared first because fillDayEarnings fills the passed lists
                    // instead of returning new ones.
                    activity.apiClient.fillDayEarnings(response, orderEarningList, analyticList, ordersList, false);
                    setupOrderEarningRecycler();
                    setupAnalyticRecycler();
                    setupOrdersRecycler();

                    // Only the total is prefixed with the currency; the provider's pay is shown as
                    // a bare formatted number.
                    totalText.setText(response.body().getCurrency() + activity.apiClient.priceFormat.format(response.body().getOrderTotal().getTotalEarning()));
                    payText.setText(activity.apiClient.priceFormat.format(response.body().getOrderTotal().getPayToProvider()));
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DayEarningResponse> call, @NonNull Throwable t) {
                AppUtils.dismissProgress();
                // The picked day's data is unknown, so the previous day's is not left on show.
                dataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        });

    }
}
