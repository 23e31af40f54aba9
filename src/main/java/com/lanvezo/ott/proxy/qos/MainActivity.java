package com.lanvezo.ott.proxy.qos;

import android.app.Activity;

/**
 * Activity with no behaviour of its own.
 */
public class MainActivity extends Activity {
   private static String TAG = "BesTVBaseActivity";
}
