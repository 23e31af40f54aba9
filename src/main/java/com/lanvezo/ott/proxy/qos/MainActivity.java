package com.lanvezo.ott.proxy.qos;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.utils.utils;
import com.lanvezo.ott.proxy.qos.keyutils.BesTVKeyUtil;

/**
 * The app's base activity: readies the QoS proxy, connects the OTT services, hands every remote
 * key to BesTVKeyUtil and sends the app's open/close log when it ends.
 */
public class MainActivity extends Activity {
   private static String TAG = "BesTVBaseActivity";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      QosProxy.getInstance().init(this);
      QosLogManager.setAppStartTime();
      BesTVServicesMgr.getInstance(this).connect(new IBesTVServicesConnListener() {
         @Override
         public void onBesTVServicesConnected(BesTVServicesMgr mgr) {
            utils.LOGD(TAG, "OTT services connected");
         }
      });
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      BesTVKeyUtil.getInstance(this).ProcessKey(event);
      return super.dispatchKeyEvent(event);
   }

   @Override
   protected void onDestroy() {
      QosLogManager.sendAppEndLog(this, TAG);
      BesTVServicesMgr.getInstance(this).disconnect();
      super.onDestroy();
   }
}
