package stubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dravador.ottstb.qosmonloader.aidl.IPlayerEventService;
import com.dravador.ottstb.qosmonloader.aidl.PlayerEventInfo;
import com.dravador.ottstb.qosmonloader.aidl.PlayerStatusInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the set-top box's QoS monitor service (action
 * com.dravador.ottstb.qosmonloader.PlayerEventService), not the real one: it keeps what the
 * player reports, as "status:playTime" and "event:offset:offsetPost" lines.
 */
public class QosMonitorService extends Service {
    public static final String ACTION = "com.dravador.ottstb.qosmonloader.PlayerEventService";
    public static final List<String> statuses = new CopyOnWriteArrayList<>();
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new IPlayerEventService.Stub() {
            @Override
            public int setPeriodCollectParas(PlayerStatusInfo info) {
                statuses.add(info.getPlayerStatus() + ":" + info.getPlayTime());
                return 0;
            }

            @Override
            public int setImmediateEventParas(int eventCode, PlayerEventInfo info) {
                events.add(eventCode + ":" + info.getOffsetTime() + ":" + info.getOffsetTimePost());
                return 0;
            }
        };
    }

    /** Registers the service for its action and for the explicit intent that binds it. */
    public static void install(Application app) {
        statuses.clear();
        events.clear();
        ComponentName cn = new ComponentName(app.getPackageName(), QosMonitorService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(cn), cn, new QosMonitorService().onBind(null));
    }
}
