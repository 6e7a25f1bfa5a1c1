/*
 * Shows orders grouped under date headers by completion date, with an optional from/to date
 * filter. Each fetch posts the two dates, the provider id and the server token. A successful reply
 * replaces orders, which buildDisplayList sorts and expands into displayList, with header entries
 * whose indices go into headerPositions. The adapter is built once and then refreshed in place,
 * because it was given those same list objects. Views are bound in onCreateView before
 * onActivityCreated wires their listeners and starts the first fetch; the two date pickers share
 * one Calendar and limit each other through fromMillis and toMillis.
 */
package com.veldedor.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daba.drivers.R;
import com.veldedor.HistoryDetailActivity;
import com.veldedor.adapter.OrderHistoryAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.models.responsemodels.OrderHistoryResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.StickyHeaderDecoration;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class OrderHistoryFragment extends HomeBaseFragment {

    /**
     * Indices in displayList that hold date header entries rather than orders; with two orders on
     * one day and one on the next, displayList is [header, order, order, header, order] and this
     * set holds 0 and 3.
     */
    private TreeSet<Integer> headerPositions;
    /**
     * Distinct parsed dates in the order they first appear in the sorted orders, one per header.
     */
    private ArrayList<Date> dates;
    /**
     * Headers interleaved with orders, in the order they are shown.
     */
    private ArrayList<OrderHistory> displayList ;
    /**
     * The last list from a successful reply; a reply that reports failure leaves it unchanged.
     */
    private ArrayList<OrderHistory> orders ;

    public LinearLayout filterLayout;
    private CustomFontTextView applyButton, resetButton, fromDateView, toDateView;
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    private Calendar calendar;
    /**
     * Set by the date listeners and cleared by resetFilters; each picker checks the other's flag
     * to decide whether that bound limits it.
     */
    private boolean hasFromDate, hasToDate;
    /**
     * Today's date, captured once in onActivityCreated; both pickers open on it whatever was
     * chosen before.
     */
    private int initialYear, initialMonth, initialDay;
    /**
     * Local midnight of each chosen day, or 0 when that bound is unset.
     */
    private long fromMillis,toMillis;
    private RecyclerView orderRecycler;
    private OrderHistoryAdapter adapter;
    private StickyHeaderDecoration sectionDecoration;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;


    @Override
    public void onStart() {
        super.onStart();
        // Passing this as the listener sends toolbar icon taps to onClick, where
        // ivToolbarRightIcon toggles the filter panel.
        activity.setToolbarRightIcon(R.drawable.ic_icon_filter, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the shared toolbar icon and its handler so they don't outlive this screen.
        activity.toolbarRightIcon.setImageDrawable(null);
        activity.toolbarRightIcon.setOnClickListener(null);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setSelectedMenuItem(R.id.action_history);

        toDateView.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        dates = new ArrayList<>();
        headerPositions = new TreeSet<>();
        displayList = new ArrayList<>();
        orders = new ArrayList<>();
        // The first load has no date range; calendar is only needed once a picker reports a date,
        // so it can be set up after this call.
        fetchOrders("","");

        calendar = Calendar.getInstance();
        initialDay = calendar.get(Calendar.DAY_OF_MONTH);
        initialMonth = calendar.get(Calendar.MONTH);
        initialYear = calendar.get(Calendar.YEAR);


        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // clear() also zeroes the time fields, so after set() the calendar sits at local
                // midnight of the picked day.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                fromMillis = calendar.getTimeInMillis();
                hasFromDate=true;
                fromDateView.setText(activity.apiClient.dateFormat.format(calendar.getTime()));
            }
        };
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same as the from listener. toMillis now holds this to date, and the
                // from picker later uses it as its upper limit.
                calendar.clear();
                calendar.set(year, monthOfYear, dayOfMonth);
                toMillis = calendar.getTimeInMillis();
                hasToDate=true;
                toDateView.setText(activity.apiClient.dateFormat.format(calendar.getTime()));
            }
        };

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always loads with empty dates, even while picked dates show in
                // the filter views.
                fetchOrders("","");
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_history));
    }

    @Override
    public void onClick(View v) {
        // Handles the four filter views and the toolbar icon, all of which register this fragment
        // as their listener.
        int id = v.getId();
        switch (id) {
            case R.id.tvApply:
                // Both bounds must be set, since resetFilters puts them back to 0. The strings use
                // dateFormat, the same format the date views show.
                if (toMillis > 0 && fromMillis > 0) {
                    String from=activity.apiClient.dateFormat.format(new Date(fromMillis));
                    String to=activity.apiClient.dateFormat.format(new Date(toMillis));
                    fetchOrders(from, to);
                } else
                    AppUtils.showToast(activity.getResources().getString(R.string.msg_plz_select_valid_date), activity);
                break;
            case R.id.tvReset:
                // Flags, labels and millis are cleared before the unfiltered fetch.
                resetFilters();
                fetchOrders("", "");
                break;
            case R.id.tvFromDate:
                showFromDatePicker();
                break;
            case R.id.tvToDate:
                showToDatePicker();
                break;
            case R.id.ivToolbarRightIcon:
                toggleFilter();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These views must be found here, because onActivityCreated sets their listeners.
        View rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
        filterLayout = rootView.findViewById(R.id.llDateFilter);
        applyButton = rootView.findViewById(R.id.tvApply);
        resetButton = rootView.findViewById(R.id.tvReset);
        fromDateView = rootView.findViewById(R.id.tvFromDate);
        toDateView = rootView.findViewById(R.id.tvToDate);
        orderRecycler = rootView.findViewById(R.id.rcvOrderHistory);
        emptyView = rootView.findViewById(R.id.ivEmpty);
        swipeRefresh = rootView.findViewById(R.id.srlOrdersHistory);
        return rootView;
    }

    /**
     * Opens the detail screen for one order, passing its id under order_id, with a slide-in
     * transition.
     */
    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(activity, HistoryDetailActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void fetchOrders(String startDate, String endDate) {
        // The spinner serves as the loading indicator for filter and reset fetches too, not only
        // for pull to refresh.
        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            jsonObject.put("provider_id", activity.userSession.getProviderId());
            jsonObject.put("server_token", activity.userSession.getServerToken());

        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with the fields put before
            // it.
            AppLogger.logException(OrderHistoryFragment.class.getName(),e);
        }

        ApiClient.getRetrofit(getContext())
                .create(ApiInterface.class)
                .getOrdersHistory(ApiClient.jsonObjectRequestBody(jsonObject))
                .enqueue(new Callback<OrderHistoryResponse>() {
                    @Override
                    public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                        // The refresh spinner is stopped on every answer, and when the call fails.
                        swipeRefresh.setRefreshing(false);
                        // If checkResponse rejects the reply, only the spinner is stopped, and the
                        // list and filter panel stay as they were.
                        if (activity.apiClient.checkResponse(response)) {
                            if (response.body().isSuccess()) {
                                // The list is replaced, not merged, so a filtered reply shows only
                                // the orders it returns.
                                orders.clear();
                                orders.addAll(response.body().getOrderList());
                            } else {
                                AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                            }
                            // Runs after a failure reply too, rebuilding from the previous orders;
                            // the panel is then closed and the icon reset, matching toggleFilter's
                            // closed state.
                            updateEmptyState();
                            updateAdapter();
                            filterLayout.setVisibility(View.GONE);
                            activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_icon_filter));
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                        AppLogger.logThrowable(OrderHistoryFragment.class.getName(),t);
                        // A network failure keeps the current list on screen.
                        AppUtils.dismissProgress();
                        swipeRefresh.setRefreshing(false);

                    }
                });
    }

    /**
     * Sets the millis back to 0 so Apply refuses to run until both dates are picked again.
     */
    private void resetFilters() {
        hasFromDate = false;
        hasToDate = false;
        toDateView.setText(getResources().getString(R.string.text_to));
        fromDateView.setText(getResources().getString(R.string.text_from));
        fromMillis=0;
        toMillis=0;
        // Moves the shared calendar back to now; the listeners clear it anyway before each use.
        calendar.setTimeInMillis(System.currentTimeMillis());
    }



    /**
     * Parses both strings with isoFormat and compares them as isoFormat text. The second
     * argument is formatted first, so the order is reversed from the string order. If either
     * string fails to parse, the result is 0 and the two orders count as equal.
     */
    private int compareDates(String first, String second) {
        int result = 0;
        try {
            // Sorting reads completedAt with isoFormat, while buildDisplayList groups it with
            // dateFormat. When the second value's text sorts after the first's, the result is
            // positive and Collections.sort places the second before the first.
            SimpleDateFormat simpleDateFormat = activity.apiClient.isoFormat;
            Date firstDate = simpleDateFormat.parse(first);
            Date secondDate = simpleDateFormat.parse(second);
            String secondText = simpleDateFormat.format(secondDate);
            String firstText = simpleDateFormat.format(firstDate);
            result = secondText.compareTo(firstText);
        } catch (ParseException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(),e);
        }
        return result;
    }

    private void updateAdapter() {
        // Builds the entries first so the adapter, new or reused, sees the current list.
        buildDisplayList();
        if (adapter != null) {
            // Later calls only redraw, because the adapter was built with these same displayList
            // and headerPositions objects, which buildDisplayList refills in place rather than
            // replacing.
            sectionDecoration.invalidate();
            adapter.notifyDataSetChanged();
        } else {
            // Runs only on the first reply, while adapter is still null.
            orderRecycler.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new OrderHistoryAdapter(OrderHistoryFragment.this, headerPositions, displayList);
            orderRecycler.setAdapter(adapter);
            sectionDecoration = new StickyHeaderDecoration();
            orderRecycler.addItemDecoration(sectionDecoration);

        }

    }

    // Groups orders by completion date, inserting a header entry before each date's orders.
    private void buildDisplayList() {
        displayList.clear();
        dates.clear();
        // All three are cleared together so header indices stay in step with displayList.
        headerPositions.clear();
        try {
            SimpleDateFormat simpleDateFormat = activity.apiClient.dateFormat;
            Date nextDate;
            Calendar current = Calendar.getInstance();
            Calendar next;
            // Sorting first makes dates, and so the header order, follow compareDates order.
            Collections.sort(orders, new Comparator<OrderHistory>() {
                public int compare(OrderHistory c1, OrderHistory c2) {
                    return compareDates(c1.getCompletedAt(), c2.getCompletedAt());
                }
            });
            Set<Date> allDates = new HashSet<>();
            for (int i = 0; i < orders.size(); i++) {
                AppLogger.logInfo(OrderHistoryFragment.class.getName(),""+ orders.get(i).getCompletedAt());
                // The set drops repeats, so only the first order with a given parsed date adds it
                // to dates, and orders whose dates parse equal share one header.
                if(allDates.add(simpleDateFormat.parse(orders.get(i).getCompletedAt())))
                dates.add(simpleDateFormat.parse(orders.get(i).getCompletedAt()));
            }


            for (int i = 0; i < dates.size(); i++) {
                current.setTime(dates.get(i));
                // A header is a bare OrderHistory holding only the formatted date; its index in
                // displayList goes into headerPositions.
                OrderHistory orderHistory = new OrderHistory();
                orderHistory.setCompletedAt(simpleDateFormat.format(dates.get(i)));
                displayList.add(orderHistory);
                headerPositions.add(displayList.size() - 1);

                // Every order is scanned for each date and parsed again, so each header is
                // followed by its orders in sorted order; a parse failure anywhere stops the
                // build, leaving only the entries added so far.
                for (int j = 0; j < orders.size(); j++) {
                    next = Calendar.getInstance();
                    next.setTime(simpleDateFormat.parse(orders.get(j).getCompletedAt()));
                    nextDate = next.getTime();
                    if (current.getTime().compareTo(nextDate) == 0) {
                        displayList.add(orders.get(j));
                    }
                }
            }
        } catch (ParseException e) {
            AppLogger.logException(OrderHistoryFragment.class.getName(),e);
        }
    }

    private void showFromDatePicker() {

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(activity, fromDateListener, initialYear, initialMonth, initialDay);
        fromDatePickerDialog.setTitle(getResources().getString(R.string.text_select_from_date));
        // A chosen to date is the latest from date allowed.
        if (hasToDate) {
            fromDatePickerDialog.getDatePicker().setMaxDate(toMillis);
        } else {
            // Without a to date, the latest from date allowed is now.
            fromDatePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        fromDatePickerDialog.show();

    }

    private void showToDatePicker() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, toDateListener, initialYear, initialMonth, initialDay);
        datePickerDialog.setTitle(getResources().getString(R.string.text_select_to_date));
        // With a from date, the to date can be any day from that date up to now.
        if (hasFromDate) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.getDatePicker().setMinDate(fromMillis);
        } else {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        datePickerDialog.show();


    }

    private void toggleFilter() {
        // The icon shows cancel while the panel is open and the filter icon while it is closed.
        if(filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_icon_filter));
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            activity.toolbarRightIcon.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_cancel));
        }
    }

    private void updateEmptyState() {
        // Checks orders, not displayList, since it runs before updateAdapter rebuilds displayList
        // from orders.
        if(orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            orderRecycler.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            orderRecycler.setVisibility(View.VISIBLE);
        }
    }
}
