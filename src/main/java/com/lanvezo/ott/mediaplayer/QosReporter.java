/*
 * Sends player status and event data to a remote service over the IPlayerEventService binder
 * interface. init binds to the service found for a fixed action, and the static ServiceConnection
 * stores the binder when the connection arrives; uninit, or finalize, unbinds. Binding is
 * asynchronous, so reports made before the connection exists, or after a disconnect, are only
 * logged and not sent. The binder and the connection are static and shared by all instances, while
 * each instance keeps its own context and reusable info objects.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dravador.ottstb.qosmonloader.aidl.IPlayerEventService;
import com.dravador.ottstb.qosmonloader.aidl.PlayerEventInfo;
import com.dravador.ottstb.qosmonloader.aidl.PlayerStatusInfo;

import java.util.List;

public class QosReporter {
    private static final String TAG = "QosReporter";
    
    private static final String stbServiceAction = "com.dravador.ottstb.qosmonloader.PlayerEventService";
    /**
     * Shared by every instance and replaced by each connect or disconnect callback, so all
     * reporters send through whichever binder connected last.
     */
    private static IPlayerEventService mIRemoteService = null;
    
    /**
     * One connection object for all instances, so each bindService and unbindService call names
     * the same connection.
     */
    private static ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            mIRemoteService = IPlayerEventService.Stub.asInterface(service);
            Log.i(TAG, "Service Connected---");
        }
        public void onServiceDisconnected(ComponentName className)
        {
            mIRemoteService = null;
            Log.i(TAG, "Service Disconnected---");
        }
    };

    Context mContext = null;
    /**
     * Both info objects are reused: each report overwrites their fields and sends the same object
     * again.
     */
    PlayerStatusInfo statusInfo = null;
    PlayerEventInfo eventInfo = null;
    
    public QosReporter()
    {
        statusInfo = new PlayerStatusInfo();
        eventInfo = new PlayerEventInfo();
    }
    
    public void init(Context context)
    {
        // A null context is ignored; a reporter that is already bound unbinds first, so one
        // instance holds at most one binding.
        if (context != null)
        {
            try
            {
                if (mContext != null)
                {
                    uninit();
                }

                mContext = context;
                // Binds the service that the action resolves to (Android 5+ binds only explicit
                // intents); without one installed bindService fails, and any throwable here is only
                // printed.
                Intent intent = new Intent(stbServiceAction);
                // The first matching service, if any, becomes the intent's explicit target; with
                // none, the intent stays implicit.
                List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && services.size() > 0) {
                    intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
                }
                mContext.bindService(intent,
                                     mConnection,
                                     Context.BIND_AUTO_CREATE);
            }
            catch (Throwable e)
            {
                // Nothing was bound, so uninit must not unbind.
                mContext = null;
                e.printStackTrace();
            }
        }
    }

    public void uninit()
    {
        // mContext is cleared after unbinding, so a second call does nothing.
        if (mContext != null)
        {
            mContext.unbindService(mConnection);
            mContext = null;
        }
    }

    public void reportStatusInfo(int playerStatus, int playTime)
    {
        // The status values are set even when no service is connected, so the object always holds
        // the latest values.
        statusInfo.setPlayerStatus(playerStatus);
        statusInfo.setPlayTime(playTime);

        if (mIRemoteService == null)
        {
            Log.i(TAG, "in reportStatusInfo mIRemoteService == null");
        }
        else
        {
            try {
                Log.i(TAG, "reportStatusInfo(" + playerStatus + "," + playTime + ")");
                mIRemoteService.setPeriodCollectParas(statusInfo);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void reportEventInfo(int eventCode, int offsetTime)
    {
        // Event code 4 puts the offset in the post field and zeroes the other; every other code
        // does the reverse. Example: reportEventInfo(4, 1500) sends offsetTimePost 1500 and
        // offsetTime 0, while reportEventInfo(2, 1500) sends offsetTime 1500 and offsetTimePost 0.
        if (4 == eventCode)
        {
            eventInfo.setOffsetTimePost(offsetTime);
            eventInfo.setOffsetTime(0);
        }
        else
        {
            eventInfo.setOffsetTime(offsetTime);
            eventInfo.setOffsetTimePost(0);
        }

        try
        {
            if (mIRemoteService == null)
            {
                Log.i(TAG, "in reportEventInfo mIRemoteService == null");
            }
            else
            {
                Log.i(TAG, "reportEventInfo(" + eventCode + "," + offsetTime + ")");
                mIRemoteService.setImmediateEventParas(eventCode, eventInfo);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize()
    {
        // Unbinds when the garbage collector finalizes a reporter that is still bound; when that
        // happens is not fixed, so callers should call uninit themselves.
        uninit();
    }
}
