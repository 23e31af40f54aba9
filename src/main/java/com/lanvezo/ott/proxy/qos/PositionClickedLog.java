/*
 * Holds one clicked-position record for the QoS log. Index and type values are kept as decimal
 * strings, and the URI passes through symbolFormat with ';' and '|'. setParamString copies the six
 * fields in fixed order into the inherited paramArray.
 */
package com.lanvezo.ott.proxy.qos;

import android.util.Log;

public class PositionClickedLog extends BuildLog {
    private final String TAG = "PositionClickedLog";
    /**
     * Total field count; setParamString subtracts the inherited HEAD_FIELD and SYSTEM_FIELD
     * counts, and the result must be at least 6.
     */
    private int fieldNumber = 14;

    String positionCode = null;
    String tabIndex = null;
    String itemIndex = null;
    String itemType = null;
    String itemContent = null;
    String itemUri = null;

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    /**
     * Like getItemIndex and getItemType, this parses the stored text, so the matching setter must
     * have run first.
     */
    public int getTabIndex() {
        return Integer.valueOf(tabIndex);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = Integer.toString(tabIndex);
    }

    public int getItemIndex() {
        return Integer.valueOf(itemIndex);
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = Integer.toString(itemIndex);
    }

    public int getItemType() {
        return Integer.valueOf(itemType);
    }

    public void setItemType(int itemType) {
        this.itemType = Integer.toString(itemType);
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemUri() {
        return itemUri;
    }

    public void setItemUri(String itemUri) {
        // The raw URI is not kept; getItemUri returns the converted text.
        this.itemUri = symbolFormat(itemUri, ';', '|');
    }

    public void setParamString() {
        String arr[] = new String[fieldNumber - HEAD_FIELD - SYSTEM_FIELD];
        Log.v(TAG, "" + fieldNumber);
        arr[0] = positionCode;
        arr[1] = tabIndex;
        arr[2] = itemIndex;
        arr[3] = itemType;
        arr[4] = itemContent;
        arr[5] = itemUri;
        paramArray = arr;
    }
}
