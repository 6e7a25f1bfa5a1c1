/*
 * Robolectric tests of the earnings screen's day and week pages against the test server from
 * TestSupport. Each test logs a provider in and sets them online through provider(), which also
 * stores the shared id. completed() then moves the server clock to noon of a past day, runs an
 * order through its statuses and returns that order's provider income as the expected amount. The
 * tests open the screen from home and poll each page until its total matches money() of those
 * incomes. They then check row counts, chart bars and date labels, and use the day and week
 * pickers.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daba.drivers.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Earnings: J15 day tab, J16 week tab. */
public class EarningTest extends TestSupport {

    /**
     * The US locale keeps month abbreviations in English whatever the JVM default is, so expected
     * week labels are built the same way on every machine.
     */
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("dd MMM yy", Locale.US);
    /**
     * Read once when the class loads, so every day offset and expected label in a test uses the
     * same reference day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @After
    public void realClock() {
        // completed() clears the offset only when it returns normally, so this reset also covers a
        // test that failed while the clock was shifted.
        server().setClockOffset(0);
    }

    /** A logged-in provider, online and taking jobs. */
    private void provider(String email, String phone) throws Exception {
        // Every later helper that talks to the server for this provider reads this field.
        id = loggedIn(email, phone);
        call("changeProviderOnlineStatus", "is_online", true, "is_active_for_job", true);
    }

    /** An order taken through every status to completed at noon that many days back; returns the provider's income. */
    private double completed(int daysBack) {
        // The offset is the target instant minus the current wall time. For example, at 15:00 with
        // daysBack 0 the target is noon today and the offset is -10800000 ms, three hours back.
        server().setClockOffset(TODAY.minusDays(daysBack).atTime(12, 0).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli() - System.currentTimeMillis());
        String order = server().createOrder(id).id;
        // The statuses are sent in this order while the offset is still set, so the server stamps
        // each step, including completion, on the chosen day.
        for (int status : new int[]{11, 13, 15, 17, 19, 21, 25}) {
            call("setRequestStatus", "request_id", order, "delivery_status", status);
        }
        // Cleared before the detail request, so only the order's own steps use the shifted time.
        server().setClockOffset(0);
        // This is the same figure the earnings pages add up, so the tests can sum what this
        // returns to get an expected total.
        return call("getOrderDetail", "request_id", order).getAsJsonObject("order")
                .getAsJsonObject("order_payment").get("total_provider_income").getAsDouble();
    }

    private String money(double amount) {
        // The currency code is joined directly to the amount with two decimals in the US locale.
        // For example, 12.5 becomes the code followed by 12.50, which is the form compared with
        // tvOrderTotal.
        return server().provider(id).get("wallet_currency_code").getAsString() + String.format(Locale.US, "%.2f", amount);
    }

    /** Home's bottom menu Earnings item; the screen's day (0) and week (1) pages. */
    private static EarningActivity earnings() {
        Activity home = launch();
        click(home, R.id.action_earning);
        // next() hands back the activity that the menu click started, which the cast expects to be
        // the earnings screen.
        return (EarningActivity) next(home);
    }

    private static View page(EarningActivity earning, int position) {
        // The fragment's view is read directly from the activity's adapter, so a page can be
        // checked even when it is not the one currently shown.
        return earning.adapter.getItem(position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rows(View view, int id) {
        return ((RecyclerView) view.findViewById(id)).getAdapter().getItemCount();
    }

    private static boolean empty(View page) {
        // True only when both hold: the empty image is visible and the data layout is gone. If
        // either view is still in its data state, the result is false.
        return page.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.llData).getVisibility() == View.GONE;
    }

    /** Taps a page's date to open its picker. */
    private static Dialog picker(View page) {
        page.findViewById(R.id.tvOrderDate).performClick();
        // The click itself shows the picker, so the most recent dialog is the one just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void pickDay(View day, LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) picker(day);
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the minus
        // one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String dayLabel(LocalDate date) {
        // This builds a regular expression to use with matches, not literal text. Any ordinal
        // suffix is accepted, so for the 3rd the pattern reads 3(st|nd|rd|th) followed by the
        // month and year.
        return date.getDayOfMonth() + "(st|nd|rd|th) " + date.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US));
    }

    /** The Sunday starting the app's week (Sunday to Saturday) that holds this day. */
    private static LocalDate sunday(LocalDate date) {
        // getValue runs from Monday 1 to Sunday 7, so the modulo gives Sunday 0 through Saturday
        // 6. For example, a Wednesday (3) steps back three days, and a Sunday (7 % 7 = 0) stays
        // where it is.
        return date.minusDays(date.getDayOfWeek().getValue() % 7);
    }

    private static String weekText(LocalDate sunday) {
        // Matches the week row label and the week page's date text: the Sunday and the Saturday
        // six days later, joined by " - ".
        return sunday.format(SHORT) + " - " + sunday.plusDays(6).format(SHORT);
    }

    /** Picks in the open week picker the row of the week starting on that Sunday. */
    private static void pickWeek(Dialog picker, LocalDate start) {
        RecyclerView list = picker.findViewById(R.id.rcvCalender);
        // The loop has no upper bound and stops only on a match. Each row is tapped before its
        // label is checked, so the matching row is the last one tapped and stays selected.
        for (int i = 0; ; i++) {
            tapRow(list, i);
            if (weekText(start).equals(text(list.getLayoutManager().findViewByPosition(i), R.id.tvWeek))) {
                return;
            }
        }
    }

    private static float bar(BarChart chart, int index) {
        // Index 0 is Sunday, in the same numbering as sunday() and the weekday values in the
        // tests.
        return chart.getData().getDataSetByIndex(0).getEntryForIndex(index).getY();
    }

    /** Taps a bar where the chart draws it. */
    private static void tapBar(BarChart chart, int index) throws Exception {
        // Drawing onto an off-screen bitmap makes the chart compute its content area, which must
        // happen before that area is read below.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The view port handler is reached by reflection on BarLineChartBase, where the field is
        // declared.
        Field port = BarLineChartBase.class.getDeclaredField("mViewPortHandler");
        port.setAccessible(true);
        RectF area = ((ViewPortHandler) port.get(chart)).getContentRect();
        // The content area is split into seven equal slots, and the tap lands in the middle of the
        // chosen slot. For example, with left 0 and width 700, index 3 gives x = 3.5 * 100 = 350.
        float x = area.left + (index + 0.5f) * area.width() / 7, y = area.centerY();
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, form a tap rather than a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dayTabShowsTodaysTotalsThenAPickedDaysAndTheEmptyViewForADayWithoutOrders() throws Exception {
        provider("e15@example.com", "5551500001");
        // Two orders today and one two days back, so the two dates have different totals and row
        // counts.
        double today = completed(0) + completed(0);
        double back = completed(2);
        View day = page(earnings(), 0);
        waitFor(() -> money(today).equals(text(day, R.id.tvOrderTotal)));
        assertEquals(2, rows(day, R.id.rcvOrders));
        // The number of earning sections is stored so the test can show it stays the same for a
        // different day.
        int sections = rows(day, R.id.rcvOrderEarning);
        pickDay(day, TODAY.minusDays(2));
        waitFor(() -> money(back).equals(text(day, R.id.tvOrderTotal)));
        assertTrue(text(day, R.id.tvOrderDate).matches(dayLabel(TODAY.minusDays(2))));
        assertEquals(1, rows(day, R.id.rcvOrders));
        assertEquals(sections, rows(day, R.id.rcvOrderEarning));
        // No order was completed three days back, so this day must show the empty view.
        pickDay(day, TODAY.minusDays(3));
        waitFor(() -> empty(day));
        pickDay(day, TODAY);
        waitFor(() -> money(today).equals(text(day, R.id.tvOrderTotal)) && !empty(day));
        // Requests now go to a path where the server answers 404, so the next pick must fall back
        // to the empty view and show the 404 message as a toast.
        serverAt(server().baseUrl() + "gone/");
        pickDay(day, TODAY.minusDays(2));
        waitFor(() -> empty(day) && day.getContext().getString(R.string.http_error_404).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weekTabShowsTheBarsAndTotalsOfThisAndAPickedWeekAndABarOpensItsDay() throws Exception {
        provider("e16@example.com", "5551600001");
        // One order today and two exactly seven days back, so the two weeks have different totals
        // on the same weekday.
        double now = completed(0);
        LocalDate past = TODAY.minusDays(7), start = sunday(past);
        double before = completed(7) + completed(7);
        EarningActivity earning = earnings();
        ((TabLayout) earning.findViewById(R.id.earningTabsLayout)).getTabAt(1).select();
        View week = page(earning, 1);
        BarChart chart = week.findViewById(R.id.barChart);
        // Today's bar index, in the Sunday-0 numbering that bar() uses.
        int weekday = TODAY.getDayOfWeek().getValue() % 7;
        waitFor(() -> money(now).equals(text(week, R.id.tvOrderTotal)));
        assertEquals(now, bar(chart, weekday), 0.001);
        // The next weekday wraps from Saturday (6) to Sunday (0). Only today has an order in this
        // week, so that bar is zero either way.
        assertEquals(0, bar(chart, (weekday + 1) % 7), 0.001);

        Dialog picker = picker(week);
        // The picker lists a week under the year of its Saturday.
        if (start.plusDays(6).getYear() < TODAY.getYear()) {
            picker.findViewById(R.id.ivMin).performClick();
        }
        pickWeek(picker, start);
        // The right dialog button confirms the selected week.
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(() -> money(before).equals(text(week, R.id.tvOrderTotal)));
        assertEquals(weekText(start), text(week, R.id.tvOrderDate));
        // An order seven days back falls on the same weekday index in the earlier week.
        assertEquals(before, bar(chart, weekday), 0.001);

        // Tapping the bar must switch to the day page and load that date, which the next lines
        // check.
        tapBar(chart, weekday);
        View day = page(earning, 0);
        waitFor(() -> money(before).equals(text(day, R.id.tvOrderTotal)));
        assertEquals(0, earning.viewPager.getCurrentItem());
        assertTrue(text(day, R.id.tvOrderDate).matches(dayLabel(past)));
    }

    @Test
    public void weekPickerNeedsAWeekKeepsToThreeYearsAndAWeekWithoutOrdersShowsTheEmptyView() throws Exception {
        provider("e16b@example.com", "5551600002");
        double now = completed(0);
        EarningActivity earning = earnings();
        View week = page(earning, 1);
        waitFor(() -> money(now).equals(text(week, R.id.tvOrderTotal)));
        Dialog picker = picker(week);
        TextView year = picker.findViewById(R.id.tvYear);
        // Confirming before any row is tapped must show the select-date toast and leave the dialog
        // open.
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(earning.getString(R.string.msg_plz_select_date), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        RecyclerView list = picker.findViewById(R.id.rcvCalender);
        tapRow(list, 0);
        // The first row lists the week that holds today.
        assertEquals(weekText(sunday(TODAY)), text(list.getLayoutManager().findViewByPosition(0), R.id.tvWeek));
        // ivMax brings the list to the current year.
        picker.findViewById(R.id.ivMax).performClick();
        assertEquals(String.valueOf(TODAY.getYear()), year.getText().toString());
        for (int i = 0; i < 3; i++) {
            picker.findViewById(R.id.ivMin).performClick();
        }
        // Three presses go back only two years, so the picker stops at the current year and the
        // two before it.
        assertEquals(String.valueOf(TODAY.getYear() - 2), year.getText().toString());
        // No orders exist that far back, so picking this week must show the empty view, with the
        // row's own label as the page date.
        tapRow(list, 0);
        String row = text(list.getLayoutManager().findViewByPosition(0), R.id.tvWeek);
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        waitFor(() -> empty(week));
        assertEquals(row, text(week, R.id.tvOrderDate));
        assertFalse(picker.isShowing());
    }
}
