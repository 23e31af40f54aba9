package stubs;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvezo.ott.aidl.IAidlOttCService;
import com.lanvezo.ott.aidl.OrderParam;
import com.lanvezo.ott.aidl.OttResult;
import com.lanvezo.ott.aidl.ResultParam;
import com.lanvezo.ott.aidl.SubsParam;
import com.lanvezo.ott.aidl.SubsProduct;
import com.lanvezo.ott.aidl.Terminal;
import com.lanvezo.ott.aidl.UserOrder;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the OTT platform apps that the framework SDK talks to (not the real platform): the
 * config, user, auth and module content providers and the V1 AIDL service, all answering from the
 * state below, which a run sets. It is a billing and sign-in stand-in: it answers unpaid (auth not
 * ordered, order refused) unless a test's own call sets {@link #paid}.
 */
public class OttPlatform {
    public static final String USER_PROFILE_URI = "content://com.lanvezo.ott.provider.user/userprofile";
    static final String[] AUTHORITIES = {"com.lanvezo.ott.configprovider", "com.lanvezo.ott.provider.config",
            "com.lanvezo.ott.provider.user", "com.lanvezo.ott.provider.auth", "com.lanvezo.ott.provider.module"};

    /** MiddlewareVersion of /getBesTVConfig; null answers no row. */
    public static String middlewareVersion;
    public static boolean opened;
    public static boolean logined;
    public static boolean paid;
    /** The profile columns (AuthenFieldDef's names) of /userprofile. */
    public static final Map<String, String> profile = new LinkedHashMap<>();
    /** Service code to {Result, AuthAddress} of /moduleservice. */
    public static final Map<String, String[]> modules = new HashMap<>();
    public static final Map<String, String> localConfig = new LinkedHashMap<>();
    public static final Map<String, String> sysConfig = new LinkedHashMap<>();
    public static final List<SubsProduct> products = new ArrayList<>();
    public static final List<UserOrder> orders = new ArrayList<>();

    public static void reset() {
        middlewareVersion = "2";
        opened = true;
        logined = true;
        paid = false;
        profile.clear();
        modules.clear();
        localConfig.clear();
        sysConfig.clear();
        products.clear();
        orders.clear();
    }

    /** Registers the providers under their authorities. */
    public static void installProviders() {
        for (String authority : AUTHORITIES) {
            Robolectric.buildContentProvider(PlatformProvider.class).create(authority);
        }
    }

    /** Registers the V1 service for its action and for the explicit intent that binds it. */
    public static void installV1Service(Application app) {
        String action = "com.lanvezo.ott.aidl.IAidlOttCService";
        ComponentName cn = new ComponentName(app.getPackageName(), OttCService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(cn), cn, new OttCService().onBind(null));
    }

    /** The platform logs the user in: the profile changes and the login broadcast goes out. */
    public static void login(Context ct) {
        logined = true;
        ct.getContentResolver().notifyChange(Uri.parse(USER_PROFILE_URI), null);
        ct.sendBroadcast(new Intent("bestv.ott.action.logined"));
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /** What the platform answers to an auth-provider path (or the V1 call of the same name). */
    static ResultParam answer(String path, String item, String clip, String product) {
        ResultParam r = new ResultParam();
        r.setReturnCode(paid ? 1 : 0);
        switch (path) {
            case "getProducts":
                r.setReturnCode(1);
                r.setOrderProduct(new ArrayList<>(products));
                break;
            case "getOrderRecord":
                r.setReturnCode(1);
                r.setUserOrders(new ArrayList<>(orders));
                break;
            case "order":
            case "orderInt":
                if (paid) {
                    UserOrder order = new UserOrder();
                    order.setProductCode(product);
                    order.setBeginTime(new Date());
                    orders.add(order);
                    r.setUserOrders(new ArrayList<>(orders));
                } else {
                    r.setReturnDec("order refused");
                }
                break;
            default: // localAuth, auth, operAuth, operBatchAuth, play
                if (paid) {
                    r.setPlayURL("stub://play/" + item + "/" + clip);
                } else {
                    r.setReturnDec("not ordered");
                    r.setOrderProduct(new ArrayList<>(products));
                }
        }
        return r;
    }

    static Cursor row(Map<String, String> values) {
        MatrixCursor c = new MatrixCursor(values.keySet().toArray(new String[0]));
        c.addRow(values.values().toArray());
        return c;
    }

    /** One provider class, registered under each authority, answering by authority and path. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Map<String, String> values = new LinkedHashMap<>();
            switch (uri.getAuthority() + uri.getPath()) {
                case "com.lanvezo.ott.configprovider/getBesTVConfig":
                    if (middlewareVersion == null) {
                        return null;
                    }
                    values.put("MiddlewareVersion", middlewareVersion);
                    break;
                case "com.lanvezo.ott.provider.config/local":
                    values.putAll(localConfig);
                    break;
                case "com.lanvezo.ott.provider.config/sys":
                    values.putAll(sysConfig);
                    break;
                case "com.lanvezo.ott.provider.user/userprofile":
                    values.put("IsOpened", flag(opened));
                    values.put("IsLogined", flag(logined));
                    values.put("IsOperOpened", flag(opened));
                    values.put("IsOperLogined", flag(logined));
                    values.put("IsFirstRun", "0");
                    values.putAll(profile);
                    break;
                case "com.lanvezo.ott.provider.module/moduleservice":
                    String[] module = modules.get(projection[0]);
                    if (module == null) {
                        return null;
                    }
                    values.put("Result", module[0]);
                    values.put("AuthAddress", module[1]);
                    break;
                default:
                    if (!"com.lanvezo.ott.provider.auth".equals(uri.getAuthority())) {
                        return null;
                    }
                    values.put("Result", authJson(uri.getLastPathSegment(), selection));
            }
            return values.isEmpty() ? null : row(values);
        }

        /** The BesTVResult JSON whose resultObj is the AuthResult of the answer. */
        static String authJson(String path, String selection) {
            JSONObject param;
            try {
                param = new JSONObject(selection == null ? "{}" : selection);
            } catch (Exception e) {
                return null;
            }
            ResultParam r = answer(path, param.optString("itemCode"), param.optString("clipCode"),
                    param.optString("productCode"));
            Gson gson = new Gson();
            JsonObject authResult = new JsonObject();
            authResult.addProperty("returnCode", r.getReturnCode());
            authResult.addProperty("returnDec", r.getReturnDec());
            authResult.addProperty("PlayURL", r.getPlayURL());
            authResult.add("OrderProduct", gson.toJsonTree(r.getOrderProduct()));
            authResult.add("OrderList", gson.toJsonTree(r.getUserOrders()));
            JsonObject result = new JsonObject();
            result.addProperty("retCode", 0);
            result.addProperty("resultCode", 0);
            result.add("resultObj", authResult);
            return result.toString();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The platform's V1 service, answering from the same state as the providers. */
    public static class OttCService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return new IAidlOttCService.Stub() {
                @Override
                public OttResult getProfile() {
                    Terminal t = new Terminal();
                    for (Map.Entry<String, String> e : profile.entrySet()) {
                        try {
                            Terminal.class.getMethod("set" + e.getKey(), String.class).invoke(t, e.getValue());
                        } catch (ReflectiveOperationException ignored) {
                            // a column that Terminal does not carry
                        }
                    }
                    return result(t);
                }

                @Override
                public OttResult queryStatus() {
                    return result(logined ? 3 : opened ? 2 : 1);
                }

                @Override
                public OttResult getOrdersByParam(OrderParam param) {
                    return result(new ArrayList<>(orders));
                }

                @Override
                public OttResult getProducts() {
                    return result(new ArrayList<>(products));
                }

                @Override
                public OttResult localAuth(SubsParam p) {
                    return result(answer("localAuth", p.getItemCode(), p.getClipCode(), p.getProductCode()));
                }

                @Override
                public OttResult auth(SubsParam p) {
                    return result(answer("auth", p.getItemCode(), p.getClipCode(), p.getProductCode()));
                }

                @Override
                public OttResult order(SubsParam p) {
                    return result(answer("order", p.getItemCode(), p.getClipCode(), p.getProductCode()));
                }

                @Override
                public OttResult play(String item, String clip, String category, int bitrate) {
                    return result(answer("play", item, clip, null).getPlayURL());
                }
            };
        }

        static OttResult result(Object obj) {
            OttResult r = new OttResult();
            r.setObj(obj);
            return r;
        }
    }
}
