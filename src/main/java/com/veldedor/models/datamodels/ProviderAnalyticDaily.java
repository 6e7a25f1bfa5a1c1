/*
 * Holds one block of provider statistics that Gson fills from JSON through the @SerializedName
 * keys. The class has no setters and no logic, so every value, the ratios included, is the
 * server's value read back through the getters. Keys missing from the JSON leave the Java
 * defaults: 0 for counts and times and 0.0 for ratios.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Provider analytics of a day or week (times in seconds, ratios in percent).
 */
public class ProviderAnalyticDaily {

    /**
     * A long count of seconds, so 3600 reads as one hour; any screen that shows hours or minutes
     * has to divide the value itself.
     */
    @SerializedName("total_online_time")
    private long totalOnlineTime;
    @SerializedName("total_active_job_time")
    private long totalActiveJobTime;
    @SerializedName("received")
    private int received;
    @SerializedName("not_answered")
    private int notAnswered;
    @SerializedName("accepted")
    private int accepted;
    @SerializedName("completed")
    private int completed;
    @SerializedName("rejected")
    private int rejected;
    @SerializedName("cancelled")
    private int cancelled;
    /**
     * Read as sent: nothing here derives the four ratios from the counts above, so they are not
     * recomputed when a count changes.
     */
    @SerializedName("acception_ratio")
    private double acceptionRatio;
    @SerializedName("completed_ratio")
    private double completedRatio;
    @SerializedName("rejection_ratio")
    private double rejectionRatio;
    @SerializedName("cancellation_ratio")
    private double cancellationRatio;

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public long getTotalActiveJobTime() {
        return totalActiveJobTime;
    }

    public int getReceived() {
        return received;
    }

    public int getNotAnswered() {
        return notAnswered;
    }

    public int getAccepted() {
        return accepted;
    }

    public int getCompleted() {
        return completed;
    }

    public int getRejected() {
        return rejected;
    }

    public int getCancelled() {
        return cancelled;
    }

    public double getAcceptionRatio() {
        return acceptionRatio;
    }

    public double getCompletedRatio() {
        return completedRatio;
    }

    public double getRejectionRatio() {
        return rejectionRatio;
    }

    public double getCancellationRatio() {
        return cancellationRatio;
    }
}
