/*
 * Base for broadcast logs: subclasses build an Intent and send delivers it with sendBroadcast.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

public abstract class QosLog {

    protected static final String LOG_SEPARATOR = "|";
    private static final String TAG = "QosLog";

    public void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
    public abstract void printfMyself();
}
