/*
 * Process-wide entry point to the framework. The first getInstance call stores a Context and
 * builds an IBesTVFramework through BesTVFrameworkBuilder. connect and disconnect forward to that
 * framework with the stored Context, and each service getter hands the same framework to that
 * service's own getInstance. uriForward is static and independent of the instance, turning a
 * colon-separated string into an Intent launch.
 */
package com.lanvezo.ott.framework;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.framework.adapter.BesTVFrameworkBuilder;
import com.lanvezo.ott.framework.adapter.IBesTVFramework;
import com.lanvezo.ott.framework.services.ConfigService;
import com.lanvezo.ott.framework.services.ModuleService;
import com.lanvezo.ott.framework.services.OrderService;
import com.lanvezo.ott.framework.services.UserService;
import com.lanvezo.ott.framework.utils.utils;

public class BesTVServicesMgr {
	private final static String TAG = "BesTVServicesMgr";
	
	private Context mCT = null;

	private static BesTVServicesMgr mInstance = null;	
	private IBesTVFramework mFramework = null;
	
	/**
	 * Any Throwable from building the framework is only printed, so the instance can exist with
	 * mFramework still null. In that case connect catches the resulting exception and returns
	 * false.
	 */
	private BesTVServicesMgr(Context ct) {
		try {
			mCT = ct;
			mFramework = BesTVFrameworkBuilder.BuildBesTVFramework(this, ct);
			utils.LOGD(TAG, "sdk-jar version is 2.0.6");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized lazy singleton, so concurrent first calls build one instance. Later calls
	 * ignore their Context argument and reuse the one given first.
	 */
	public static synchronized BesTVServicesMgr getInstance(Context ct) {
		if (mInstance == null) {
			mInstance = new BesTVServicesMgr(ct);
		}
		return mInstance;
	}
	
	//uri解析和启动页面
	public static  int uriForward(Context ct,String uri){
		int result=-1;
		utils.LOGD("uri:"+uri);
		String actionName=null;
		String param = null;
		String activityId = null;
		if(uri==null||"".equals(uri)){
			utils.LOGD(TAG,"the uri is null or empty");
			return result;
		}
		// Splits into action, param and activityId. For example, "a.b.ACTION:42:7" gives
		// actionName "a.b.ACTION", param "42" and activityId "7". Parts past the third are
		// ignored, and missing ones are sent as null extras.
		String[] temps= uri.split(":");

		int count=temps.length;
		// String.split drops trailing empty strings, so a uri of only colons such as "::" yields
		// zero parts and returns -1 here. A uri like ":42" instead yields an empty actionName,
		// which is caught below.
		if(count<1){
			utils.LOGD(TAG,"the uri is null or empty");
			return result;
		}
		if(count>2){
			activityId=temps[2];
		}
		
		if(count>1){
			param=temps[1];
		}
		
		if(count>0){
			actionName=temps[0];
		}
		
		if(actionName==null||"".equals(actionName)){
			utils.LOGD(TAG,"the uri actionName is null or empty");
			return result;
		}
		try {
			utils.LOGD(TAG,"the uri detail is: actionName="+actionName+",param="+param+",activityId="+activityId);
			Intent intent=new Intent();
			intent.setAction(actionName);
			intent.putExtra("param", param);
			intent.putExtra("activityId", activityId);
			ct.startActivity(intent);
			// The method returns 1 after a launch, and -1 for any rejected uri or an exception
			// from startActivity.
			result=1;
		} catch (Exception e) {
			utils.LOGD(TAG, "start activity fail , actionName is ="+actionName);
		}
		
		return result;
	}

	public Context getContext() {
		return mCT;
	}

	public boolean connect(IBesTVServicesConnListener lis) {
		boolean r = false;
		try {
			r = mFramework.connect(mCT, lis);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return r;
	}

	public void disconnect() {
		try {
			mFramework.disconnect(mCT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public UserService getUserService() {
		return UserService.getInstance(mFramework);
	}
	
	public OrderService getOrderService() {
		return OrderService.getInstance(mFramework);
	}
	
	public ModuleService getModuleService() {
		return ModuleService.getInstance(mFramework);
	}
	
	public ConfigService getConfigService() {
		return ConfigService.getInstance(mFramework);
	}
}
