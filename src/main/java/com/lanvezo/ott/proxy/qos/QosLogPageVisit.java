/*
 * Sends one page-visit broadcast as soon as it is constructed, carrying the record's flattened
 * parameters and the fixed version "001".
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class QosLogPageVisit extends QosLog {

    public final static String TAG = "SendPageVisit";
    public final static String ACTION = "com.lanvezo.msg.pagevisit";
    public final static String PARAM = "page visit";
    public final static String VER = "version";
    public final static String VER_NUM = "001";

    public void printfMyself(){
    }

    public QosLogPageVisit(Context context,PageVisitedLog pageVisitedLog) {
        // Must run before toParamString so that the record's paramArray reflects its current
        // fields.
        pageVisitedLog.setParamString();
        Intent intent = new Intent(ACTION);
        intent.putExtra(VER, VER_NUM);
        intent.putExtra(PARAM, pageVisitedLog.toParamString());
        Log.v(TAG,"send: "+pageVisitedLog.toParamString());
        send(context , intent);
    }
}
