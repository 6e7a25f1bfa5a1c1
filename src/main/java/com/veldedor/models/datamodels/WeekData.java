package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * Seven per-day values of a week (date1 = first day); particularDate is the
 * week's [start, end] for the week picker and is not part of the JSON.
 */
public class WeekData {

    /**
     * The seven days are fixed fields, not a list. A missing day is null, so callers reading them
     * in order must handle gaps.
     */
    @SerializedName("date1")
    private String date1;
    @SerializedName("date2")
    private String date2;
    @SerializedName("date3")
    private String date3;
    @SerializedName("date4")
    private String date4;
    @SerializedName("date5")
    private String date5;
    @SerializedName("date6")
    private String date6;
    @SerializedName("date7")
    private String date7;
    private transient ArrayList<Date> particularDate;

    public String getDate1() {
        return date1;
    }

    public String getDate2() {
        return date2;
    }

    public String getDate3() {
        return date3;
    }

    public String getDate4() {
        return date4;
    }

    public String getDate5() {
        return date5;
    }

    public String getDate6() {
        return date6;
    }

    public String getDate7() {
        return date7;
    }

    public ArrayList<Date> getParticularDate() {
        return particularDate;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setParticularDate(ArrayList<Date> particularDate) {
        this.particularDate = particularDate;
    }
}
