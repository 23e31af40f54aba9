package com.lanvezo.ott.framework.adapter;

import android.content.Context;

import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.framework.proxy.config.LocalConfig;
import com.lanvezo.ott.framework.proxy.config.SysConfig;
import com.lanvezo.ott.framework.proxy.loader.LoaderProxySDK;

/**
 * 服务框架对外使用的接口
 */
public interface IBesTVFramework {

    /**
     * 连接到框架
     */
    boolean connect(Context ct, IBesTVServicesConnListener listener);

    /**
     * 从框架断开
     */
    public void disconnect(Context ct);

    /**
     * 取用户ID
     */
    public String getUserID();

    /**
     * 取用户的分组号
     */
    public String getUserGroup();

    /**
     * 取用户Token信息
     */
    public String getUserToken();

    /**
     * 取用户的第二分组号
     */
    public String getUserGroup2();

    /**
     * 取模块的连接地址
     */
    public String getModuleAddress();

    /**
     * OSS是否已打开
     */
    public boolean isOpened();

    /**
     * OSS是否已登陆
     */
    public boolean isLogined();

    /**
     * 开始Loader服务
     */
    public boolean startLoader(LoaderProxySDK.ILoaderListener listener);

    /**
     * 获取当前用户的订购信息
     */
    public BesTVResult getOrders(final AuthParam param, final int timeout);

    /**
     * 获取产品列表
     */
    BesTVResult getProducts(final int timeout);

    /**
     * 客户端本地鉴权
     */
    BesTVResult localAuth(final AuthParam param, final int timeout);

    /**
     * 鉴权
     */
    public BesTVResult auth(AuthParam param, final int timeout);

    /**
     * 订购
     */
    public BesTVResult order(final AuthParam param, final int timeout);

    /**
     * 获取模块服务信息
     */
    public ModuleServiceInfo getModuleServiceInfo(String serviceCode);

    /**
     * 获取用户信息
     */
    public UserProfile getUserProfile();

    /**
     * 获取本地配置信息
     */
    public LocalConfig getLocalConfig();

    /**
     * 获取系统配置信息
     */
    public SysConfig getSysConfig();

    /**
     * 发起订购
     */
    public BesTVResult orderInt(AuthParam param, int timeout);

    /**
     * 服务鉴权
     */
    public BesTVResult operAuth(AuthParam param, int timeout);

    /**
     * 批量鉴权
     */
    public BesTVResult operBatchAuth(AuthParam param, int timeout);

    /**
     * 播放
     */
    public BesTVResult play(AuthParam param, int timeout);
}
