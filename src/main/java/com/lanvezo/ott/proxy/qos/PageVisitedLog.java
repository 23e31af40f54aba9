/*
 * Holds one page-visit record for the QoS log. Type codes and times are stored already converted
 * to the text that will be sent: ints as decimal strings and times through the inherited
 * timeFormat. The int and long getters parse that text back. setParamString must be called before
 * the base class builds the output, because it copies the nine fields in fixed order into
 * paramArray.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class PageVisitedLog extends BuildLog {

    /**
     * Codes stored by setPageType; 99 is the catch-all.
     */
    public static final int PAGE_TYPE_HOME = 1;
    public static final int PAGE_TYPE_EPG = 2;
    public static final int PAGE_TYPE_PROGRAMME_DETAIL = 3;
    public static final int PAGE_TYPE_PLAY = 4;
    public static final int PAGE_TYPE_PRODUCT_LIST = 5;
    public static final int PAGE_TYPE_ORDER = 6;
    public static final int PAGE_TYPE_SEARCH = 7;
    public static final int PAGE_TYPE_RECORD = 8;
    public static final int PAGE_TYPE_OTHER = 99;

    /**
     * Codes stored by setContentType; 99 is again the catch-all.
     */
    public static final int CONTENT_TYPE_VIDEO = 1;
    public static final int CONTENT_TYPE_ALBUM = 2;
    public static final int CONTENT_TYPE_LIVE = 3;
    public static final int CONTENT_TYPE_JINGXUAN = 4;
    public static final int CONTENT_TYPE_OTHER = 99;

    private final String TAG = "PageVisitedLog";
    /**
     * Total field count of the record. setParamString subtracts the inherited HEAD_FIELD and
     * SYSTEM_FIELD counts to size its array.
     */
    private int fieldNumber = 17;

    String pageName = null;
    /**
     * Starts as "99", the same as PAGE_TYPE_OTHER and CONTENT_TYPE_OTHER, so an unset type still
     * parses in the getters.
     */
    String pageType = "99";//枚举值
    String pagePath = null;
    String content = null;
    String contentType = "99";//枚举值
    String contentCode = null;
    String contentCategory = null;
    String enterTime = null;
    String leaveTime = null;


    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Parses the stored decimal text, for example "4" gives PAGE_TYPE_PLAY.
     */
    public int getPageType() {
        return Integer.valueOf(pageType);
    }

    public void setPageType(int pageType) {
        this.pageType = Integer.toString(pageType);
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return Integer.valueOf(contentType);
    }

    public void setContentType(int contentType) {
        this.contentType = Integer.toString(contentType);
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    /**
     * Parses whatever timeFormat stored, so the setter must have run first; a null field throws
     * NumberFormatException.
     */
    public long getEnterTime() {
        return Long.valueOf(enterTime);
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = timeFormat(enterTime);
    }

    public long getLeaveTime() {
        return Long.valueOf(leaveTime);
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = timeFormat(leaveTime);
    }

    public void setParamString() {

        // The array must hold at least nine entries for the assignments below, so fieldNumber
        // minus the two inherited counts must be at least 9.
        String arr[] = new String[fieldNumber - HEAD_FIELD - SYSTEM_FIELD];
        Log.v(TAG, "" + fieldNumber);
        arr[0] = pageName;
        arr[1] = pageType;
        arr[2] = pagePath;
        arr[3] = content;
        arr[4] = contentType;
        arr[5] = contentCode;
        arr[6] = contentCategory;
        arr[7] = enterTime;
        arr[8] = leaveTime;
        // Replaces any earlier array, so later setter calls only take effect after calling this
        // again.
        paramArray = arr;
    }

}
