/*
 * Adapts the framework's public interface onto the authentication, configuration and loader proxy
 * singletons, and tells the caller once authentication has initialised. connect stores the
 * listener and creates a Handler on the Context's main looper. It then initialises ConfigProxy,
 * AuthenProxy (registering this object as its listener) and LoaderProxySDK, in that order.
 * AuthenProxy later calls onAuthenInited, which posts the connected callback, carrying the
 * manager, onto the main thread. Every query and request method forwards a single call to a proxy
 * and catches any Throwable, so callers get a default value instead of an exception.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.Context;
import android.os.Handler;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthenProxy;
import com.lanvezo.ott.framework.proxy.authen.IAuthenListener;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.framework.proxy.config.ConfigProxy;
import com.lanvezo.ott.framework.proxy.config.LocalConfig;
import com.lanvezo.ott.framework.proxy.config.SysConfig;
import com.lanvezo.ott.framework.proxy.loader.LoaderProxySDK;
import com.lanvezo.ott.framework.utils.utils;

/**
 * 版本2，服务框架对外使用的接口实现
 */
public class BesTVFrameworkV2 implements IBesTVFramework, IAuthenListener {
    private static final String TAG = "BesTVFrameworkV2";

    /**
     * 实例化
     */
    public BesTVFrameworkV2(BesTVServicesMgr mgr) {
        // The manager is not used by the forwarding methods; it is only handed to the listener in
        // the connected callback.
        mMgr = mgr;
    }

    @Override
    public void onOssLogined() {
    }

    /**
     * 初始化完成
     */
    @Override
    public void onAuthenInited() {
        // Runs when AuthenProxy, initialised in connect with this object as its listener, reports
        // that it is ready. The callback is posted to the main-looper handler rather than called
        // directly, so the listener runs on the main thread. If disconnect has already cleared the
        // handler, nothing is posted and the listener is never told.
        utils.LOGD(TAG, "onAuthenInited");
        if (mHandler != null){
            utils.LOGD(TAG, "mHandler is not null.");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    utils.LOGD(TAG, "connect callback.");
                    // mListener is read when the Runnable runs, not when it is posted, so a
                    // disconnect between posting and running suppresses the callback.
                    if (mListener != null){
                        utils.LOGD(TAG, "call onBesTVServicesCOnnected.");
                        mListener.onBesTVServicesConnected(mMgr);
                    }
                }
            });
        }
    }

    @Override
    public boolean connect(Context ct, IBesTVServicesConnListener listener) {
        utils.LOGD(TAG, "connect.");
        // The handler is created once and kept across repeated connect calls until disconnect
        // clears it.
        if (mHandler == null){
            mHandler = new Handler(ct.getMainLooper());
        }

        // The listener and handler are set before AuthenProxy.init registers this object, so an
        // onAuthenInited call triggered during or after that init already finds both in place.
        mListener = listener;
        ConfigProxy.getInstance().init(ct);
        AuthenProxy.getInstance().init(ct, this);
        LoaderProxySDK.getInstance().init(ct);

        // Always returns true; whether the connection is ready is only signalled later through
        // onBesTVServicesConnected.
        return true;
    }

    @Override
    public void disconnect(Context ct) {
        // The proxies initialised by connect are left as they are; only the callback path is cut,
        // so a later onAuthenInited posts nothing.
        mHandler = null;
        mListener = null;
    }

    @Override
    public String getUserID() {
        String ret = null;
        // Any Throwable along the getInstance, getUserProfile, getUserID chain is printed and
        // swallowed, giving null; the other user-profile getters below follow the same pattern.
        try {
            ret = AuthenProxy.getInstance().getUserProfile().getUserID();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getUserGroup() {
        String ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile().getUserGroup();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getUserToken() {
        String ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile().getUserToken();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getUserGroup2() {
        String ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile().getUserGroup2();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }


    @Override
    public String getModuleAddress() {
        utils.LOGD("enter getModuleAddress");
        String ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile().getModuleAddress();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        utils.LOGD("leave getModuleAddress, return " + ret);
        return ret;
    }

    @Override
    public boolean isOpened() {
        // Defaults to false, so a failure inside AuthenProxy reads the same as OSS not being open;
        // isLogined behaves the same way.
        boolean ret = false;
        try {
            ret = AuthenProxy.getInstance().isOssOpened();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean isLogined() {
        boolean ret = false;
        try {
            ret = AuthenProxy.getInstance().isOssLogined();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean startLoader(LoaderProxySDK.ILoaderListener listener) {
        utils.LOGD(TAG, "enter startLoader");
        boolean ret = false;
        try {
            // The listener is handed straight to LoaderProxySDK; false comes back both when the
            // loader reports it did not start and when the call throws.
            ret = LoaderProxySDK.getInstance().startLoader(listener);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        utils.LOGD(TAG, "leave startLoader, return " + ret);
        return ret;
    }

    @Override
    public BesTVResult getOrders(final AuthParam param, final int timeout) {
        // The result is preset to the generic failure (retCode -1, message 处理错误) and is only
        // replaced if the proxy call returns normally. On a Throwable the caller receives this
        // failure object. The other methods here that return BesTVResult use the same pattern.
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().getOrderRecord(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult getProducts(final int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            // No AuthParam is passed for the product list; only the timeout is forwarded.
            ret = AuthenProxy.getInstance().getProducts(null, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult localAuth(final AuthParam param, final int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().localAuth(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult auth(AuthParam param, final int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().auth(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult order(final AuthParam param, final int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().order(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public ModuleServiceInfo getModuleServiceInfo(String serviceCode) {
        // Null is returned when the lookup throws; the same default applies to getUserProfile and
        // both config getters.
        ModuleServiceInfo ret = null;
        try {
            ret = AuthenProxy.getInstance().getModuleServiceInfo(serviceCode);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public UserProfile getUserProfile() {
        UserProfile ret = null;
        try {
            ret = AuthenProxy.getInstance().getUserProfile();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public LocalConfig getLocalConfig() {
        LocalConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getLocalConfig();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public SysConfig getSysConfig() {
        SysConfig ret = null;
        try {
            ret = ConfigProxy.getInstance().getSysConfig();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult orderInt(AuthParam param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().orderInt(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult operAuth(AuthParam param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().operAuth(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult operBatchAuth(AuthParam param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().operBatchAuth(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult play(AuthParam param, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setFailedReturn();
        try {
            ret = AuthenProxy.getInstance().play(param, timeout);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Created in connect on the Context's main looper and cleared by disconnect; onAuthenInited
     * posts only while it is non-null.
     */
    private Handler mHandler = null;
    private BesTVServicesMgr mMgr = null;
    /**
     * Set by connect and cleared by disconnect; read on the main thread when the connected
     * callback runs.
     */
    private IBesTVServicesConnListener mListener = null;
}
