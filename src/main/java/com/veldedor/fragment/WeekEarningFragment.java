/*
 * Shows a driver's earnings for one week as a date range label, two totals, an earnings list, a
 * two-column analytics grid and a bar chart with one bar per chart item. onCreateView binds the
 * views. onActivityCreated then creates the three shared lists, sets up the chart once and loads
 * the current week through loadWeeklyEarning. On success that method refills the lists and redraws
 * every part. Tapping the date label opens a dialog of weeks in a year, and confirming a week
 * reloads with its bounds; tapping a bar hands that item's day to the first pager page.
 */
package com.veldedor.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.veldedor.adapter.AnalyticsAdapter;
import com.veldedor.adapter.CalenderAdapter;
import com.veldedor.adapter.EarningAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.listeners.ItemClickListener;
import com.veldedor.listeners.RecyclerItemClickListener;
import com.veldedor.models.datamodels.Analytic;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.responsemodels.DayEarningResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.WeekDataCalculator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeekEarningFragment extends EarningBaseFragment {
    private CustomFontTextView dateText;
    private CustomFontTextViewTitle totalText, priceText, ordersTitleText, dayEarningText;
    private RecyclerView earningRecycler, analyticRecycler;
    /**
     * Cleared and refilled in place on each successful response, and a new EarningAdapter is built
     * over it each time.
     */
    private ArrayList<ArrayList<EarningData>> earningLists;
    private ArrayList<Analytic> analyticList;
    /**
     * Holds Analytic objects only: the axis formatter and the selection listener both cast its
     * entries to Analytic, and the bar at x index i stands for the item at index i.
     */
    private List<Object> chartItems;
    private LinearLayout dataLayout, emptyLayout;
    private BarChart barChart;
    /**
     * Created in onActivityCreated; supplies the current week's bounds and the weeks of a year
     * listed in the picker.
     */
    private WeekDataCalculator dateHelper;


    /**
     * Parses a UTC timestamp with milliseconds and a literal Z, then prints it as a leading space,
     * the unpadded day and a three-letter month. Both formats use UTC, so the printed day does not
     * shift with the device's zone.
     */
    private String formatDateLabel(String inputDate) {
        SimpleDateFormat outputFormat = new SimpleDateFormat(" d MMM", Locale.US);
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat inputFormat;
        Date date;
        inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = inputFormat.parse(inputDate);
            return outputFormat.format(date);

        } catch (ParseException e) {
            AppLogger.logException(WeekEarningFragment.class.getSimpleName(), e);

        }
        // A label that cannot be parsed becomes an empty axis label instead of an exception inside
        // chart drawing.
        return "";
    }

    /**
     * Shows the range label and a progress indicator at once, then sends the week's bounds with
     * the session's token and provider id. Retrofit on Android runs the callback on the main
     * thread, so the views are changed there directly.
     */
    private void loadWeeklyEarning(Date startDate, Date endDate) {
        // The label uses the short format, while the request body below uses apiClient's separate
        // dateFormat.
        String dateString = activity.apiClient.shortDateFormat.format(startDate) + " - "
                + activity.apiClient.shortDateFormat.format(endDate);
        dateText.setText(dateString);
        AppUtils.showProgress(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.userSession.getServerToken());
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("start_date", activity.apiClient.dateFormat.format(startDate));
            jsonObject.put("end_date", activity.apiClient.dateFormat.format(endDate));

        } catch (JSONException e) {
            AppLogger.logException(WeekEarningFragment.class.getName(), e);
        }
        ApiInterface apiInterface = ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class);
        // The call is enqueued, so this method returns before any view changes. If two loads
        // overlap, each callback that arrives overwrites the views in turn.
        apiInterface.getWeeklyEarning(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<DayEarningResponse>() {
            @Override
            public void onResponse(Call<DayEarningResponse> call, Response<DayEarningResponse> response) {
                AppUtils.dismissProgress();
                AppLogger.logInfo("WEEK_RESPONSE", ApiClient.toJson(response.body()));
                // An HTTP error has no body: checkResponse shows the error, and the picked week
                // shows no data.
                if (!activity.apiClient.checkResponse(response)) {
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (response.body().isSuccess()) {
                    // Clearing first keeps entries from the previously shown week out of the
                    // refilled lists.
                    earningLists.clear();
                    analyticList.clear();
                    chartItems.clear();
                    activity.apiClient.fillDayEarnings(response, earningLists, analyticList, chartItems, true);
                    // The adapters are rebuilt only after the fill, so they bind to the new
                    // contents.
                    setupEarningList();
                    setupAnalyticList();
                    // The total earning carries the currency prefix, while the provider payout is
                    // printed through priceFormat alone.
                    totalText.setText(response.body().getCurrency() + activity.apiClient.priceFormat.format(response.body().getOrderTotal().getTotalEarning()));
                    priceText.setText(activity.apiClient.priceFormat.format(response.body().getOrderTotal().getPayToProvider()));
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // The chart is built last, from the same chartItems that the axis formatter
                    // and the bar listener read later.
                    setChartData(chartItems);
                } else {
                    // A failure reported by the server shows its error code and the empty layout,
                    // as an HTTP failure does.
                    AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DayEarningResponse> call, Throwable t) {
                AppLogger.logThrowable(WeekEarningFragment.class.getName(), t);
                AppUtils.dismissProgress();
                // The picked week's data is unknown, so the previous week's is not left on show.
                dataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs after every successful load. The divider is added only while none exists, because each
     * call would otherwise stack one more decoration.
     */
    private void setupAnalyticList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        analyticRecycler.setLayoutManager(gridLayoutManager);
        if (analyticRecycler.getItemDecorationCount() == 0)
            analyticRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        AnalyticsAdapter analyticsAdapter = new AnalyticsAdapter(analyticList);
        analyticRecycler.setAdapter(analyticsAdapter);
        analyticRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Runs once from onActivityCreated. Zoom, scaling and double-tap zoom are all off, so the
     * week's bars stay fixed in place, and a tapped bar opens its day.
     */
    private void setupBarChart() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bar x values are the list indexes set in setChartData, so rounding x gives the
                // index of the item behind the tapped bar.
                Analytic analytic = (Analytic) chartItems.get(Math.round(e.getX()));
                selectDay(analytic.getTitle());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 stops labels falling between bars, and seven labels fit one per day
        // of a week.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(new DayAxisFormatter(barChart));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent of the axis range above the tallest bar for the value drawn above it.
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = barChart.getAxisRight();
        // Only the left axis shows its labels.
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);

        Legend l = barChart.getLegend();
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }

    /**
     * Nested scrolling is off, so the list does not scroll separately inside the page that holds
     * it.
     */
    private void setupEarningList() {
        earningRecycler.setLayoutManager(new LinearLayoutManager(activity));
        EarningAdapter earningAdapter = new EarningAdapter(earningLists);
        earningRecycler.setAdapter(earningAdapter);
        earningRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Depends on onCreateView having bound every view. The lists are created before setupBarChart
     * and the first load, so the formatter and the callback never find them null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barChart.setVisibility(View.VISIBLE);
        dayEarningText.setVisibility(View.VISIBLE);
        dateHelper = new WeekDataCalculator();
        ordersTitleText.setText(activity.getResources().getString(R.string.text_daily_earning));
        ordersTitleText.setVisibility(View.GONE);
        dayEarningText.setVisibility(View.GONE);

        earningLists = new ArrayList<>();
        analyticList = new ArrayList<>();
        chartItems = new ArrayList<>();
        dateText.setOnClickListener(this);
        // Today's date shows only briefly, because loadWeeklyEarning replaces it with the range
        // straight away.
        dateText.setText(activity.apiClient.shortDateFormat.format(new Date()));
        setupBarChart();
        // The first element is the week's start and the second its end, which is the order
        // loadWeeklyEarning takes.
        ArrayList<Date> currentWeekBounds = dateHelper.getCurrentWeekBounds();
        loadWeeklyEarning(currentWeekBounds.get(0), currentWeekBounds.get(1));
    }

    /**
     * This fragment is set as the click listener only on the date label, and only that id is
     * handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOrderDate:
                showDatePicker();
                break;
        }
    }

    /**
     * calendar holds the year on show and is moved by the arrow buttons, while today bounds how
     * far it may go. The week list changes only by clearing and refilling the same instance the
     * adapter holds, so notifyDataSetChanged is enough to redraw.
     */
    private void showDatePicker() {
        ArrayList weekInfoList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        weekInfoList.addAll(dateHelper.getWeeksInYear(year));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_calender_weekly);
        RecyclerView calenderList = dialog.findViewById(R.id.rcvCalender);
        calenderList.setLayoutManager(new LinearLayoutManager(activity));
        CalenderAdapter calenderAdapter = new CalenderAdapter(activity, weekInfoList);
        calenderList.setAdapter(calenderAdapter);
        calenderList.addOnItemTouchListener(new RecyclerItemClickListener(activity, calenderList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only marks the row; the week loads only when the right button confirms it.
                calenderAdapter.setSelectedPosition(position);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        CustomFontTextView yearTV = dialog.findViewById(R.id.tvYear);
        yearTV.setText(String.valueOf(calendar.get(Calendar.YEAR)));


        dialog.findViewById(R.id.ivMax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward moves stop at the current year: from the current year Y, tempYear is
                // Y+1, the check fails and nothing changes.
                int tempYear = calendar.get(Calendar.YEAR) + 1;
                if (tempYear <= today.get(Calendar.YEAR)) {
                    calendar.set(Calendar.YEAR, tempYear);
                    yearTV.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    weekInfoList.clear();
                    weekInfoList.addAll(dateHelper.getWeeksInYear(tempYear));
                    calenderAdapter.notifyDataSetChanged();
                }
            }
        });

        dialog.findViewById(R.id.ivMin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back moves need tempYear greater than Y-3. From Y the steps reach Y-1 and then
                // Y-2, and the step to Y-3 is refused, so three years can be browsed.
                int tempYear = calendar.get(Calendar.YEAR) - 1;
                if (tempYear > today.get(Calendar.YEAR) - 3) {
                    calendar.set(Calendar.YEAR, tempYear);
                    yearTV.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    weekInfoList.clear();
                    weekInfoList.addAll(dateHelper.getWeeksInYear(tempYear));
                    calenderAdapter.notifyDataSetChanged();
                }
            }
        });

        dialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected week, a toast asks for one and the dialog stays open. With
                // one, its first and second dates bound the load and the dialog closes.
                if (calenderAdapter.getSelectedWeek() != null) {
                    ArrayList<Date> particularDate = calenderAdapter.getSelectedWeek().getParticularDate();
                    loadWeeklyEarning(particularDate.get(0), particularDate.get(1));
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_date), activity);
                }

            }
        });
        dialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is widened to the full width. Because it is not cancelable, back presses and
        // outside taps do not close it; only the two buttons do.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Treats the first pager page as an EarningFragment, loads the day named by the bar's title
     * there, sets its label and switches the pager to it.
     */
    private void selectDay(String title) {
        EarningFragment dailyEarning = (EarningFragment) activity.adapter.getItem(0);
        try {
            // Only the title's calendar day is read, so the day opened is the one the bar's label names in any zone.
            Date date = activity.apiClient.dateFormat.parse(title);
            // A date that is not before the present moment opens nothing, so bars for days still
            // to come do nothing when tapped.
            if (date.before(new Date())) {
                dailyEarning.fetchDailyEarning(activity.apiClient.dateFormat.format(date));
                // The day number from dayFormat is parsed to an int for AppUtils.ordinalSuffix and
                // joined by a space to the month and year.
                String dayLabel = AppUtils.ordinalSuffix(Integer.parseInt(activity.apiClient.dayFormat.format(date))) + " " +
                        activity.apiClient.monthYearFormat.format(date);
                dailyEarning.dateText.setText(dayLabel);
                activity.viewPager.setCurrentItem(0);
            }

        } catch (ParseException e) {
            // An unparsable title is only logged, and the pager stays on this page.
            AppLogger.logException(WeekEarningFragment.class.getName(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        dateText = view.findViewById(R.id.tvOrderDate);
        totalText = view.findViewById(R.id.tvOrderTotal);
        priceText = view.findViewById(R.id.tvPrice);
        earningRecycler = view.findViewById(R.id.rcvOrderEarning);
        analyticRecycler = view.findViewById(R.id.rcvProviderAnalytic);
        ordersTitleText = view.findViewById(R.id.tvOrdersTitle);
        // The payment row of the shared fragment_earning layout is hidden for the weekly view.
        view.findViewById(R.id.llOrderPayment).setVisibility(View.GONE);
        dataLayout = view.findViewById(R.id.llData);
        emptyLayout = view.findViewById(R.id.ivEmpty);
        barChart = view.findViewById(R.id.barChart);
        dayEarningText = view.findViewById(R.id.tvDayEarning);

        return view;
    }

    private class DayAxisFormatter implements IAxisValueFormatter {
        public DayAxisFormatter(BarLineChartBase<?> chart) {
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            AppLogger.logInfo("VALUE", value + "");
            Analytic analytic;
            // labels past the last entry use the last item
            if (Math.round(value) > chartItems.size() - 1) {
                analytic = (Analytic) chartItems.get(chartItems.size() - 1);
            } else {
                analytic = (Analytic) chartItems.get(Math.round(value));
            }
            return formatDateLabel(analytic.getTitle());
        }
    }

    /**
     * Reads each item's value string with Float.parseFloat, so a value that is not numeric throws
     * NumberFormatException. Each bar's x is its list index.
     */
    private void setChartData(List<Object> items) {
        ArrayList<BarEntry> values = new ArrayList<>();
        boolean isMinus = false;
        for (int i = 0; i < items.size(); i++) {
            float val = Float.parseFloat(((Analytic) items.get(i)).getValue());
            // Once a negative value is seen the flag stays set: the values 5, -2 and 3 leave it
            // false, then true, then true.
            if (!isMinus) {
                isMinus = val < 0;
            }
            values.add(new BarEntry(i, val));
        }
        updateAxisMinimum(isMinus);
        // The first load builds the data set with its value formatter and styling. Later loads
        // only swap in new values and notify the data and then the chart, so the bounds are
        // recomputed.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(values, "");
            set1.setValueFormatter(new BarValueFormatter());
            set1.setDrawIcons(false);
            set1.setHighLightColor(Color.TRANSPARENT);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A bar width of 0.9 x units leaves a gap of 0.1 between neighbouring bars.
            data.setBarWidth(0.9f);
            barChart.setData(data);
        }

        barChart.invalidate();
        // Each new load replays a two-second rise of the bars.
        barChart.animateY(2000);
    }

    /**
     * With no negative value, both axes start at 0 so the bars rise from the baseline. With a
     * negative value, the fixed minimum is cleared so the chart takes its lower bound from the
     * data and shows bars below zero.
     */
    private void updateAxisMinimum(boolean isMinus) {

        if (isMinus) {
            barChart.getAxisRight().resetAxisMinimum();
            barChart.getAxisLeft().resetAxisMinimum();
        } else {
            barChart.getAxisRight().setAxisMinimum(0f);
            barChart.getAxisLeft().setAxisMinimum(0f);
        }
    }

    /**
     * Prints the value above each bar through priceFormat without a currency, in the same style as
     * priceText.
     */
    public class BarValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return activity.apiClient.priceFormat.format(value);
        }
    }

}
