/*
 * Drives the SDK end to end on Robolectric against stubs.OttPlatform, a fake platform whose
 * profile, products, config, login and payment flags each test fills in. connect() gets the
 * BesTVServicesMgr singleton, waits for its connect callback by idling the main looper, then has
 * BesTVFrameworkBuilder choose the V1 or V2 framework. The tests then query that framework for the
 * user, authentication, orders, modules, config and the loader. Because the SDK keeps singletons
 * in statics, setUp clears them by reflection and resets the stub before each test, so the version
 * is chosen afresh. The last tests cover uriForward's parsing and the V1 AIDL service through a
 * binder proxy.
 */
package com.lanvezo.ott.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanvezo.ott.aidl.IAidlOttCService;
import com.lanvezo.ott.aidl.OttResult;
import com.lanvezo.ott.aidl.ResultParam;
import com.lanvezo.ott.aidl.SubsParam;
import com.lanvezo.ott.aidl.SubsProduct;
import com.lanvezo.ott.aidl.Terminal;
import com.lanvezo.ott.aidl.UserOrder;
import com.lanvezo.ott.framework.adapter.BesTVFrameworkBuilder;
import com.lanvezo.ott.framework.adapter.BesTVFrameworkV1;
import com.lanvezo.ott.framework.adapter.BesTVFrameworkV2;
import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.proxy.authen.AuthenProxy;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.framework.proxy.config.ConfigProxy;
import com.lanvezo.ott.framework.proxy.loader.LoaderProxySDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import stubs.OttPlatform;

@RunWith(RobolectricTestRunner.class)
public class BesTVServicesMgrTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the connect lambda store the manager it is handed; connect() polls
     * it until it is set.
     */
    private final BesTVServicesMgr[] connected = new BesTVServicesMgr[1];

    /** The SDK keeps static singletons; each test starts from none. */
    public static void resetSdk() throws Exception {
        // The cached instances are nulled and mSDKVersion is put back to -1 so the next build
        // decides the version again; choosesV1OnlyWhenNoVersionIsGivenAndTheServiceResolves
        // depends on this between its two builds.
        setStatic(BesTVServicesMgr.class, "mInstance", null);
        setStatic(BesTVFrameworkBuilder.class, "mInstance", null);
        setStatic(BesTVFrameworkBuilder.class, "mSDKVersion", -1);
        setStatic(AuthenProxy.class, "mInstance", null);
        setStatic(ConfigProxy.class, "mInstance", null);
        setStatic(LoaderProxySDK.class, "mInstance", null);
    }

    /**
     * Static fields are written with a null target; setAccessible allows writing fields that are
     * not public, and a wrong name makes getDeclaredField throw.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
        // The stub's state is static too, so it is cleared before the default profile and one
        // product (P1, Movies, price 30) are added.
        OttPlatform.reset();
        OttPlatform.profile.put("UserID", "u1");
        OttPlatform.profile.put("UserToken", "t1");
        OttPlatform.profile.put("PlaySrvAddress", "http://127.0.0.1:1");
        SubsProduct product = new SubsProduct();
        product.setProductCode("P1");
        product.setProductName("Movies");
        product.setPrice(30);
        OttPlatform.products.add(product);
    }

    private IBesTVFramework connect() throws InterruptedException {
        BesTVServicesMgr mgr = BesTVServicesMgr.getInstance(app);
        // connect is expected to return true at once, while the callback arrives later through the
        // main looper.
        assertTrue(mgr.connect(m -> connected[0] = m));
        // Polls up to 400 rounds with a 5 ms sleep each, running queued main-looper tasks every
        // round, because the connect callback is only delivered when the looper is idled.
        for (int i = 0; i < 400 && connected[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertSame(mgr, connected[0]);
        // The framework is built only after the callback has fired, so the builder gets a
        // connected manager.
        return BesTVFrameworkBuilder.BuildBesTVFramework(mgr, app);
    }

    private static AuthParam param(String item, String product) {
        AuthParam p = new AuthParam();
        p.setItemCode(item);
        p.setClipCode("c1");
        p.setProductCode(product);
        return p;
    }

    /**
     * The test fails unless the call succeeded; the AuthResult it carries is then unwrapped.
     */
    private static AuthResult authResult(BesTVResult r) {
        assertTrue(r.isSuccessed());
        return (AuthResult) r.getResultObj();
    }

    @Test
    public void connectsOverV2ProvidersAndAuthenticates() throws Exception {
        // Only the content providers are installed, so the builder is expected to choose V2.
        OttPlatform.installProviders();
        IBesTVFramework fw = connect();
        assertTrue(fw instanceof BesTVFrameworkV2);
        assertEquals("u1", fw.getUserID());
        assertEquals("t1", fw.getUserToken());
        assertEquals("http://127.0.0.1:1", fw.getUserProfile().getPlaySrvAddress());
        assertTrue(fw.isOpened());
        assertTrue(fw.isLogined());

        // unpaid: not ordered, the products offered, the order refused
        AuthResult auth = authResult(fw.auth(param("i1", null), 1000));
        // Return code 0 marks not ordered; once OttPlatform.paid is set below, the same kinds of
        // calls return 1.
        assertEquals(0, auth.getReturnCode());
        assertEquals("not ordered", auth.getReturnDec());
        assertEquals("P1", auth.getOrderProduct().get(0).getProductCode());
        assertEquals(30, auth.getOrderProduct().get(0).getPrice());
        assertEquals(0, authResult(fw.order(param("i1", "P1"), 1000)).getReturnCode());
        assertEquals(0, authResult(fw.operAuth(param("i1", null), 1000)).getReturnCode());
        assertEquals(0, authResult(fw.getOrders(param(null, null), 1000)).getOrderList().size());

        // With the stub paid, play succeeds (1) with a URL built from the item and clip codes, and
        // getOrders now lists P1.
        OttPlatform.paid = true;
        AuthResult play = authResult(fw.play(param("i1", null), 1000));
        assertEquals(1, play.getReturnCode());
        assertEquals("stub://play/i1/c1", play.getPlayURL());
        assertEquals(1, authResult(fw.localAuth(param("i1", null), 1000)).getReturnCode());
        assertEquals(1, authResult(fw.operBatchAuth(param("i1", null), 1000)).getReturnCode());
        assertEquals(1, authResult(fw.orderInt(param("i1", "P1"), 1000)).getReturnCode());
        assertEquals("P1", authResult(fw.getOrders(param(null, null), 1000)).getOrderList().get(0).getProductCode());
        assertEquals("Movies", authResult(fw.getProducts(1000)).getOrderProduct().get(0).getProductName());
    }

    @Test
    public void connectsOverTheV1ServiceAndAuthenticates() throws Exception {
        // A middleware version of "1" together with the V1 service leads the builder to V1 even
        // though the providers are installed too.
        OttPlatform.middlewareVersion = "1";
        OttPlatform.installProviders();
        OttPlatform.installV1Service(app);
        IBesTVFramework fw = connect();
        assertTrue(fw instanceof BesTVFrameworkV1);
        assertEquals("u1", fw.getUserID());
        assertEquals("http://127.0.0.1:1", fw.getUserProfile().getPlaySrvAddress());
        assertTrue(fw.isLogined());

        AuthResult auth = authResult(fw.auth(param("i1", null), 1000));
        assertEquals(0, auth.getReturnCode());
        List<Product> offered = auth.getOrderProduct();
        assertEquals("P1", offered.get(0).getProductCode());
        assertEquals(30, offered.get(0).getPrice());
        // On V1 an unpaid play gives a result with no URL rather than a failure.
        assertNull(((AuthResult) fw.play(param("i1", null), 1000).getResultObj()).getPlayURL());
        OttPlatform.paid = true;
        assertEquals("stub://play/i1/c1", ((AuthResult) fw.play(param("i1", null), 1000).getResultObj()).getPlayURL());
        assertEquals(1, authResult(fw.order(param("i1", "P1"), 1000)).getReturnCode());
        List<?> orders = (List<?>) fw.getOrders(param(null, null), 1000).getResultObj();
        assertEquals("P1", ((com.lanvezo.ott.framework.proxy.authen.UserOrder) orders.get(0)).getProductCode());
        // operAuth and startLoader are expected to fail on V1.
        assertFalse(fw.operAuth(param("i1", null), 1000).isSuccessed());
        assertFalse(fw.startLoader(() -> { }));
        fw.disconnect(app);
    }

    @Test
    public void choosesV1OnlyWhenNoVersionIsGivenAndTheServiceResolves() throws Exception {
        OttPlatform.installV1Service(app);
        // With no manager and no version given, a resolvable V1 service selects V1; after resetSdk
        // clears the cached choice, the installed providers select V2.
        assertTrue(BesTVFrameworkBuilder.BuildBesTVFramework(null, app) instanceof BesTVFrameworkV1);
        resetSdk();
        OttPlatform.installProviders();
        assertTrue(BesTVFrameworkBuilder.BuildBesTVFramework(null, app) instanceof BesTVFrameworkV2);
    }

    @Test
    public void takesTheLoginThatComesLater() throws Exception {
        // The stub starts logged out, so the framework reports no user until the login below.
        OttPlatform.logined = false;
        OttPlatform.installProviders();
        IBesTVFramework fw = connect();
        assertFalse(fw.isLogined());
        assertNull(fw.getUserID());

        // Login and profile changes reach the framework through the main looper, so idle() must
        // run before the new state is visible.
        OttPlatform.login(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fw.isLogined());
        assertEquals("u1", fw.getUserID());

        OttPlatform.profile.put("UserToken", "t2");
        // A change notification on the profile URI makes the framework reload the profile and pick
        // up token t2.
        app.getContentResolver().notifyChange(android.net.Uri.parse(OttPlatform.USER_PROFILE_URI), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t2", fw.getUserToken());
    }

    @Test
    public void readsModulesConfigAndStartsTheLoader() throws Exception {
        // Module EPG gets a service and an auth address; OttMode is stored as text and read back
        // as the int 10.
        OttPlatform.modules.put("EPG", new String[] {"http://epg", "http://epg-auth"});
        OttPlatform.localConfig.put("OttMode", "10");
        OttPlatform.localConfig.put("TargetOEM", "SHYD");
        OttPlatform.sysConfig.put("Firmware", "1.2");
        OttPlatform.profile.put("ModuleAddress", "http://module");
        OttPlatform.installProviders();
        IBesTVFramework fw = connect();

        ModuleServiceInfo info = fw.getModuleServiceInfo("EPG");
        assertEquals("http://epg", info.getServiceAddress());
        assertEquals("http://epg-auth", info.getAuthAddress());
        // An unknown module gives an info object whose addresses are null rather than a null
        // object.
        assertNull(fw.getModuleServiceInfo("NONE").getServiceAddress());
        assertEquals("http://module", fw.getModuleAddress());
        assertEquals(10, fw.getLocalConfig().getOttMode());
        assertEquals("SHYD", fw.getLocalConfig().getTargetOEM());
        assertEquals("1.2", fw.getSysConfig().get("Firmware"));

        boolean[] loaded = new boolean[1];
        // startLoader returns true on V2, and the callback runs once the OTT_STARTED broadcast is
        // delivered on the idled main looper.
        assertTrue(fw.startLoader(() -> loaded[0] = true));
        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
    }

    @Test
    public void aMissingPlatformGivesTheErrorResults() throws Exception {
        // No providers or service are installed, so the builder falls back to V2 and the platform
        // reads below fail.
        IBesTVFramework fw = BesTVFrameworkBuilder.BuildBesTVFramework(BesTVServicesMgr.getInstance(app), app);
        assertTrue(fw instanceof BesTVFrameworkV2);
        // connect is started but the platform never answers; auth then gives -99 and the reads
        // return null or false.
        BesTVServicesMgr.getInstance(app).connect(m -> { });
        assertEquals(-99, fw.auth(param("i1", null), 1000).getRetCode());
        assertNull(fw.getModuleServiceInfo("EPG").getServiceAddress());
        assertNull(fw.getLocalConfig());
        assertNull(fw.getSysConfig());
        assertFalse(fw.isLogined());
        assertNull(fw.getUserID());
    }

    @Test
    public void uriForwardStartsTheActionOrRejectsTheUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URI is split at colons into action, param and activityId, and 1 means an activity
        // was started; the trailing extra part is not among the checked values.
        assertEquals(1, BesTVServicesMgr.uriForward(activity, "com.x.OPEN:p1:a9:extra"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.x.OPEN", started.getAction());
        assertEquals("p1", started.getStringExtra("param"));
        assertEquals("a9", started.getStringExtra("activityId"));
        // A null or empty string, an empty action before the first colon, or only separators each
        // give -1 and start nothing.
        assertEquals(-1, BesTVServicesMgr.uriForward(app, ""));
        assertEquals(-1, BesTVServicesMgr.uriForward(app, null));
        assertEquals(-1, BesTVServicesMgr.uriForward(app, ":p1"));
        assertEquals(-1, BesTVServicesMgr.uriForward(app, ":::"));
    }

    @Test
    public void theV1ServiceParcelsThroughProxyAndStub() throws RemoteException {
        OttPlatform.paid = true;
        OttPlatform.profile.put("UserGroup", "g1");
        // onBind(null) gives the service's Stub; the wrapping Binder forwards each transaction,
        // and since it has no local interface attached, asInterface returns a proxy, so every call
        // below is marshalled through Parcels.
        IBinder stub = new OttPlatform.OttCService().onBind(null);
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IAidlOttCService service = IAidlOttCService.Stub.asInterface(remote);
        assertFalse(service instanceof OttPlatform.OttCService);
        assertEquals("g1", ((Terminal) service.getProfile().getObj()).getUserGroup());
        // queryStatus answers 3 for this stub state.
        assertEquals(3, service.queryStatus().getObj());
        SubsParam sp = new SubsParam();
        sp.setItemCode("i1");
        sp.setClipCode("c1");
        sp.setProductCode("P1");
        ResultParam order = (ResultParam) service.order(sp).getObj();
        assertEquals(1, order.getReturnCode());
        assertEquals("P1", order.getUserOrders().get(0).getProductCode());
        // A null param still returns the stored order list.
        OttResult orders = service.getOrdersByParam(null);
        assertEquals("P1", ((UserOrder) ((List<?>) orders.getObj()).get(0)).getProductCode());
        assertEquals(30, ((SubsProduct) ((List<?>) service.getProducts().getObj()).get(0)).getPrice());
        // play's result object is the URL string itself.
        assertEquals("stub://play/i1/c1", service.play("i1", "c1", "cat", 0).getObj());
    }
}
