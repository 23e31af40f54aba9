/*
 * Holds one report's playback measurements as public fields that callers fill in directly. reset
 * clears the fields back to their starting values so an instance can be reused, print turns the
 * fields into one '|'-separated line and logs it, and clone gives an independent copy with its own
 * string objects.
 */
package com.lanvezo.ott.mediaplayer;

public class LogReport implements Cloneable {    
    private static final String TAG = "LogReport";

    /**
     * String fields start as empty strings and int fields as 0, so a new report holds the same
     * values as one that has just been reset.
     */
    public String beginTime     = new String();
    public String endTime       = new String();
    public int    pauseSumTime;
    public int    pauseCount;
    public int    firstLoadintTime;
    public int    loadingTime;
    public int    loadingCount;
    public int    downAvgRate;
    public int    downMaxRate;
    public int    downMinRate;
    public int    downRateShake;

    public String errorCode     = new String();
    public String taskID        = new String();

    public int    playAvgRate;
    public int    playMaxRate;
    public int    playMinRate;
    public int    playRateShake;
    public int    playRateShakeCount;

    public int    loadingType;

    public String cdnSource     = new String();

    /**
     * Restores every field to the value a new instance has, so the same object can be filled again
     * without leftovers from the previous values.
     */
    public void reset()
    {
        beginTime = "";
        endTime = "";

        pauseSumTime = 0;
        pauseCount = 0;

        firstLoadintTime = 0;

        loadingTime = 0;
        loadingCount = 0;

        downAvgRate = 0;
        downMaxRate = 0;
        downMinRate = 0;
        downRateShake = 0;

        errorCode = "";
        taskID = "";

        playAvgRate = 0;
        playMaxRate = 0;
        playMinRate = 0;
        playRateShake = 0;
        playRateShakeCount = 0;

        loadingType = 0;
        cdnSource = "";
    }

    /**
     * Joins all 20 fields with '|' in declaration order (19 separators), logs the line and returns
     * it; the order is the format, so adding or moving a field shifts every later position for
     * whoever splits the line. Right after reset the result is ||0|0|0|0|0|0|0|0|0|||0|0|0|0|0|0|.
     * A null string field is written as the text null.
     */
    public String print()
    {
        String str = new StringBuilder(String.valueOf(this.beginTime)).append("|")
                                        .append(this.endTime).append("|")
                                        .append(this.pauseSumTime).append("|")
                                        .append(this.pauseCount).append("|")
                                        .append(this.firstLoadintTime).append("|")
                                        .append(this.loadingTime).append("|")
                                        .append(this.loadingCount).append("|")
                                        .append(this.downAvgRate).append("|")
                                        .append(this.downMaxRate).append("|")
                                        .append(this.downMinRate).append("|")
                                        .append(this.downRateShake).append("|")
                                        .append(this.errorCode).append("|")
                                        .append(this.taskID).append("|")
                                        .append(this.playAvgRate).append("|")
                                        .append(this.playMaxRate).append("|")
                                        .append(this.playMinRate).append("|")
                                        .append(this.playRateShake).append("|")
                                        .append(this.playRateShakeCount).append("|")
                                        .append(this.loadingType).append("|")
                                        .append(this.cdnSource).toString();
        utils.LOGD(TAG, str);
        return str;
    }

    @Override
    public LogReport clone() throws CloneNotSupportedException
    {
        LogReport report = null;

        try {
            // super.clone copies the int fields; each string field is then copied into a new
            // String. A null string field makes new String throw NullPointerException, which the
            // catch below does not cover.
            report = (LogReport) super.clone();

            report.beginTime = new String(this.beginTime);
            report.endTime = new String(this.endTime);

            report.errorCode = new String(this.errorCode);
            report.taskID = new String(this.taskID);
            report.cdnSource = new String(this.cdnSource);
        } catch (CloneNotSupportedException e) {
             e.printStackTrace();
        }

        return report;
    }
}
