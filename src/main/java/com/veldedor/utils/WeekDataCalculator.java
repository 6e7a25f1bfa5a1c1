package com.veldedor.utils;

import com.veldedor.models.datamodels.WeekData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeekDataCalculator {
    ArrayList<WeekData> weekDataList = new ArrayList<>();


    private WeekData createWeekData(ArrayList<Date> particularDate) {

        WeekData weekData = new WeekData();
        weekData.setParticularDate(particularDate);
        return weekData;
    }

    /**
     * Returns two dates: the first and seventh day of the current week, both at the current time
     * of day.
     */
    public ArrayList<Date> getCurrentWeekBounds() {

        ArrayList<Date> arrayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int thisDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Steps back to the day before the week's first day, so the loop's first add lands on day
        // one.
        calendar.add(Calendar.DAY_OF_WEEK, -thisDay);

        for (int i = 1; i <= 7; i++) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            if (i == 1) {
                arrayList.add(calendar.getTime());
            }
            if (i == 7) {
                arrayList.add(calendar.getTime());

            }
        }
        return arrayList;
    }


    /**
     * Lists the weeks of the given year up to the current date, newest first; the list is cleared
     * and reused on every call.
     */
    public ArrayList<WeekData> getWeeksInYear(int year) {
        weekDataList.clear();
        // US week rules (weeks start on Sunday), like getCurrentWeekBounds, whatever the device
        // locale.
        Calendar weekCalendar = Calendar.getInstance(Locale.US);
        Calendar currentCal = Calendar.getInstance();
        weekCalendar.clear();
        weekCalendar.setTimeZone(TimeZone.getDefault());
        weekCalendar.set(Calendar.YEAR, year);
        weekCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        weekCalendar.set(Calendar.DAY_OF_MONTH, 31);  // new years eve
        // Number of weeks derived from the last day of the year
        int days = weekCalendar.get(Calendar.DAY_OF_YEAR) - (weekCalendar.get(Calendar.DAY_OF_WEEK) - 1);
        // Week count estimated from the last day's day of year and weekday, e.g. 365 - (4 - 1) =
        // 362, then (362 + 10) / 7 = 53.
        int noOfWeeks = (days + 10) / 7;


        for (int weekId = 1; weekId <= noOfWeeks; weekId++) {
            // The year is set again, since the week before may have ended in the next year.
            weekCalendar.set(Calendar.YEAR, year);
            weekCalendar.set(Calendar.WEEK_OF_YEAR, weekId);
            weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            // Stops at the first week that starts after now, so a future year yields an empty
            // list.
            if (weekCalendar.getTime().after(currentCal.getTime())) {
                break;
            }
            // One day back from the week's first day, so the first add below lands on day one.
            weekCalendar.add(Calendar.DAY_OF_MONTH, -1);
            ArrayList<Date> arrayList = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                weekCalendar.add(Calendar.DAY_OF_WEEK, 1);
                if (i == 1) {
                    arrayList.add(weekCalendar.getTime());
                }
                if (i == 7) {
                    arrayList.add(weekCalendar.getTime());

                }
            }
            weekDataList.add(createWeekData(arrayList));

        }
        // Reversed so the most recent week comes first.
        Collections.reverse(weekDataList);
        return weekDataList;
    }

}
