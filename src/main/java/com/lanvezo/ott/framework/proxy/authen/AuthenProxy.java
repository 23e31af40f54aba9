/*
 * Reads login state and a user profile from a content provider, and forwards authentication,
 * ordering and playback requests to provider URIs. Callers get the one instance from getInstance
 * and must call init first, because every query uses the Context that init stores. A background
 * thread then refreshes the status flags. If the user is already logged in, listeners are
 * notified; otherwise a broadcast receiver waits for the login action, refreshes, notifies every
 * listener and unregisters itself. A content observer re-reads the profile whenever the profile
 * URI changes.
 */
package com.lanvezo.ott.framework.proxy.authen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.utils.DBUtils;
import com.lanvezo.ott.framework.utils.JsonUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.ArrayList;
import java.util.List;

public class AuthenProxy {
	// Log Tag
	private static final String TAG = "AuthenProxy";
	// Singlton
	private static AuthenProxy mInstance = null;
	// Context
	Context mCT = null;
	/**
	 * Listeners added by init, without duplicates; doAfterLogined notifies them.
	 */
	List<IAuthenListener> mListeners = new ArrayList<IAuthenListener>();
	// User Profile
	UserProfile mUserProfile = new UserProfile();
	/**
	 * These four flags are copied from the profile row by refreshStatus. Once mbOssLogined becomes
	 * true, no further reads happen, so all four keep their last values.
	 */
	boolean mbOperOpened = false;
	boolean mbOperLogined = false;
	boolean mbOssOpened = false;
	boolean mbOssLogined = false;
	// Auth Status Receiver
	AuthenStatusReceiver mReceiver = null;
	/**
	 * Loaded only when the row reports a completed login.
	 */
	boolean mbFirstRun = false;
    // UserProfile Observer
    UserProfileObserver mObserver = null;
    // URI for observer
    final Uri mUserProfileUri = Uri.parse(USER_PROFILE_URI);
    // URIs
	static final String AUTH_BASE_URI = "content://com.lanvezo.ott.provider.auth";
	static final String MODULE_URI = "content://com.lanvezo.ott.provider.module";
	static final String MODULE_SERVICE_URI = "content://com.lanvezo.ott.provider.module/moduleservice";
	static final String USER_URI = "content://com.lanvezo.ott.provider.user";
	static final String USER_PROFILE_URI = "content://com.lanvezo.ott.provider.user/userprofile"; 
	
	static final String LOCAL_AUTH_URI = "content://com.lanvezo.ott.provider.auth/localAuth";	

	static final String AUTH_URI = "content://com.lanvezo.ott.provider.auth/auth"; 
		
	static final String ORDER_URI = "content://com.lanvezo.ott.provider.auth/order";
	
	static final String GET_PRODUCTS_URI = "content://com.lanvezo.ott.provider.auth/getProducts";

	static final String GET_ORDER_RECORD_URI = "content://com.lanvezo.ott.provider.auth/getOrderRecord";

	static final String OPER_AUTH_URI = "content://com.lanvezo.ott.provider.auth/operAuth";

	static final String OPER_BATCH_AUTH_URI = "content://com.lanvezo.ott.provider.auth/operBatchAuth";
	
	static final String ORDER_INT_URI = "content://com.lanvezo.ott.provider.auth/orderInt";

	static final String PLAY_URI = "content://com.lanvezo.ott.provider.auth/play";
	
	// KEY
	static final String KEY_RESULT = "Result";
	/**
	 * Column name that getModuleServiceInfo reads the auth address from.
	 */
	static final String KEY_AUTH_ADDRESS = "AuthAddress";
	// CONSTS
	public static final int AUTHEN_STATUS_NOT_OPEN = 1;
	public static final int AUTHEN_STATUS_OPENED = 2;
	public static final int AUTHEN_STATUS_LOGINED = 3;
	
	private AuthenProxy(){
		// Created once here, but registered only by asyncInit and only while not logged in.
		mReceiver = new AuthenStatusReceiver();
	}
	
	/**
	 * 获取AuthenProxy实例
	 * @return AuthenProxy实例
	 */
	public static AuthenProxy getInstance(){
		// Creates the instance on the first call and returns that same object afterwards.
		if ( mInstance == null ) {
			mInstance = new AuthenProxy();
		}
		return mInstance;
	}	
	/**
	 * 打印鉴权信息
	 */
	public void printAuthInfo () {
		try {
			utils.LOGD(TAG, "UserProfile : " + utils.objToString(mUserProfile));
		}catch (Throwable e){
			utils.LOGD(TAG, "Fail to printAuthInfo, because of " + e.toString());
		}		
	}
	
	/**
	 * 当完成OSS登录后处理
	 * @param listener
	 * @param all
	 * true : 如果listener不为null，那么调用它；否则调用全部；
	 * false：只有listener不为null时，才调用它 
	 */
	void doAfterLogined(IAuthenListener listener, boolean all) {
		utils.LOGD(TAG, "doAfterLogin(" + listener + ", " + all + ").");
		// Does nothing before login. With a null listener and all true, it notifies every
		// registered listener; with a non-null listener, it notifies only that one whatever all
		// is; with null and false, it notifies nobody.
		if ( mbOssLogined ) {
			if ( listener == null && all ) {
				for (IAuthenListener ls : mListeners ) {
					if ( ls != null ) {
						ls.onOssLogined();
					}
				}				
			}else if ( listener != null ) {
				listener.onOssLogined();
			}
		}		
	}
	/**
	 * 刷新状态信息
	 */
	private synchronized void refreshStatus(){
		// After login this becomes a no-op, so the is* getters and getUserProfile return cached
		// values. It is synchronized so that the init thread and callers do not update the flags
		// at the same time.
		if ( !mbOssLogined ) {
			Cursor cursor = null;
			utils.LOGD(TAG, "enter refreshStatus");
			try {
				// 还未登录
				cursor = getUserProfileCursor();
				
				if ( cursor != null ) {
					//取第一条数据
					cursor.moveToFirst(); 
					// Reads the first row only, passing false as each default.
					mbOperOpened = 		DBUtils.getStringToBoolean(cursor, "IsOperOpened", false);
					mbOperLogined = 	DBUtils.getStringToBoolean(cursor, "IsOperLogined", false);
					mbOssOpened = 		DBUtils.getStringToBoolean(cursor, "IsOpened", false);
					mbOssLogined = 		DBUtils.getStringToBoolean(cursor, "IsLogined", false);
					// The profile and the first-run flag are loaded only once the row says the
					// user is logged in.
					if ( mbOssLogined ) {
						mUserProfile.init(cursor);
						mbFirstRun = 	DBUtils.getStringToBoolean(cursor, "IsFirstRun", false);
						cursor.close();
					}
				}
			}catch (Throwable e) {
				e.printStackTrace();
			}finally{
				if ( cursor != null ) {
					cursor.close();
				}
			}				
			utils.LOGD(TAG, "leave refreshStatus");
		}
	}
	public void init(Context ct){
		init(ct, null, true);
	}
	public void init(Context ct, IAuthenListener listener){
		init(ct, listener, true);
	}
	/**
	 * 根据给出的Context构建AuthenProxy实例初始化内容
	 * @param ct
	 * Context 内容
	 */
	public void init(Context ct, IAuthenListener listener, boolean observe){
		try {
			mCT = ct;
			// Checking contains keeps a listener that passes through init twice from being
			// notified twice.
			if ( listener != null && !mListeners.contains(listener) ) {
				mListeners.add(listener);
			}
			// Only the first init with observe true registers the observer; later ones keep it.
			if (observe && mObserver == null) {
			    try {
	                // 注册了数据库观察，当数据库发生变化是，刷新数据
	                mObserver = new UserProfileObserver(new Handler());
	                // Passing true for notifyForDescendants means changes to child URIs of the
	                // profile URI also trigger onChange.
	                mCT.getContentResolver().registerContentObserver(mUserProfileUri,true,mObserver);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
			}
			// 启动异步初始化任务
			asyncInit(listener);
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	/**
	 * 异步初始化AuthenProxy
	 * @param listener
	 * IAuthenListener 接口回调实现实例
	 */
	private void asyncInit (final IAuthenListener listener){
		// Runs on a new thread, so both listener callbacks arrive off the caller's thread.
		new Thread (new Runnable() {
			@Override
			public void run() {
				try {
					// 刷新状态
					refreshStatus();				
					
					// 如果已经OSS登陆，则启动登陆后处理
					if ( mbOssLogined ) {
						// Passing false notifies only the listener given to this init call, and
						// nobody if it is null.
						doAfterLogined(listener, false);
					}else {
						// 使用广播，自动监控Auth Status
						mReceiver.register(mCT);
					}
				}catch (Throwable e){
					e.printStackTrace();
				}finally {
					// This runs in finally, so onAuthenInited fires even when the refresh throws.
					if (listener != null) {
						listener.onAuthenInited();
					}					
				}
			}	
		}).start();		
	}
	/**
	 * 转换鉴权结果
	 * @param result
	 * @return
	 */
	private BesTVResult convertAuthResult (BesTVResult result) {
		// Results that are not successful pass through unchanged. On success, a String payload is
		// parsed directly, while any other object is first serialised to JSON; either way it
		// becomes an AuthResult. Any failure marks the result as an exception return.
		try {
			// 转化鉴权信息
			if ( result.isSuccessed() ) {
				Object resultObj = result.getResultObj(); 
				String authenJson = null;
				if ( result.getResultObj() instanceof String ) {
					authenJson = (String) resultObj;
				}else {
					authenJson = JsonUtils.ObjToJson(resultObj);
				}
				AuthResult authResult = JsonUtils.ObjFromJson(authenJson, AuthResult.class);
				result.setResultObj(authResult);
			}
		}catch (Throwable e){
			e.printStackTrace();
			result.setExceptionReturn();
		}
		return result;
	}
	
	private BesTVResult doAuthen(Uri uri, Object param, long timeout) {
		utils.LOGD(TAG, "enter doAuthen");
		// The result starts as an exception return, so a null cursor or a thrown error returns
		// that state.
		BesTVResult ret = new BesTVResult();
		ret.setExceptionReturn();
		Cursor cursor = null;
		try {
			// 构建参数
			String selection = null;
			if ( param != null ) {
				// The request parameter travels as JSON in the selection, not as SQL.
				selection= JsonUtils.ObjToJson(param);
			}
			// The timeout is the single selection argument, as text; for example, 5000 becomes
			// {"5000"}.
			String[] args = { "" + timeout };
			// 使用CP提供的鉴权Provider
			cursor = mCT.getContentResolver().query(
					uri, 
					null, 
					selection, 
					args, 					
					null);

			if ( cursor != null ) {
				// 阻塞等待，鉴权完成
				cursor.moveToFirst();
				// 从数据库获取
				String resultJson = cursor.getString(cursor.getColumnIndex(KEY_RESULT));
				ret = JsonUtils.ObjFromJson(resultJson, BesTVResult.class);				
			}
		}catch (Throwable e){
			e.printStackTrace();
		}finally{
			if ( cursor != null ) {
				cursor.close();
			}	
		}
		utils.LOGD(TAG, "leave doAuthen");
		return ret;
	}	
	/**
	 * Every public request method funnels through here: it runs the provider query, then converts
	 * the payload to an AuthResult.
	 */
	private BesTVResult doPsAuthen(Uri uri, Object param, long timeout) {
		// 调用鉴权Provider
		BesTVResult ret = doAuthen(uri, param, timeout);
		// 转化鉴权信息
		ret = convertAuthResult(ret);
		return ret;
	}	
	private Cursor getUserProfileCursor () {
		return mCT.getContentResolver().query(
				mUserProfileUri, 
				null, 
				null, 
				null, 
				null);		
	}	
	/**
	 * After login, this returns the cached profile, which the observer keeps updated.
	 */
	public UserProfile getUserProfile() {
		// 刷新状态
		refreshStatus();
		return mUserProfile;
	}
	public String getModuleService (String serviceCode) {
		String ret = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);
			// The projection carries the service code rather than column names; the address comes
			// back in the Result column.
			String[] projection = { serviceCode };
			cursor = mCT.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				ret = cursor.getString(cursor.getColumnIndex(KEY_RESULT));
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when the cursor is null or the query fails.
		return ret;
	}
	public ModuleServiceInfo getModuleServiceInfo(String serviceCode) {
		ModuleServiceInfo ret = new ModuleServiceInfo();
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(MODULE_SERVICE_URI);
			String[] projection = { serviceCode };
			cursor = mCT.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				ret.setServiceAddress(cursor.getString(cursor.getColumnIndex(KEY_RESULT)));
				ret.setAuthAddress(cursor.getString(cursor.getColumnIndex(KEY_AUTH_ADDRESS)));
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null; on failure the caller gets an info object with nothing set.
		return ret;
	}	
	public boolean isOssOpened () {
		utils.LOGD(TAG, "call isOssOpened");
		refreshStatus();
		utils.LOGD(TAG, "isOssOpened : " + mbOssOpened);
		return mbOssOpened;
	}
	public boolean isOssLogined () {
		refreshStatus();
		return mbOssLogined;
	}
	public boolean isOperOpened () {
		refreshStatus();
		return mbOperOpened;
	}

	public boolean isOperLogined () {
		refreshStatus();
		return mbOperLogined;
	}
	
	/**
	 * The nine request methods below differ only in the provider URI they query.
	 */
	public BesTVResult localAuth(Object param, long timeout) {
		Uri URI = Uri.parse(LOCAL_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}	
	
	public BesTVResult auth(Object param, long timeout) {
		Uri URI = Uri.parse(AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public BesTVResult order(Object param, long timeout) {
		Uri URI = Uri.parse(ORDER_URI);
		return doPsAuthen(URI, param, timeout);
	}

	public BesTVResult getProducts(Object param, long timeout) {
		Uri URI = Uri.parse(GET_PRODUCTS_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public BesTVResult getOrderRecord(Object param, long timeout) {
		Uri URI = Uri.parse(GET_ORDER_RECORD_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	/**
	 * The operator and play variants take an AuthParam rather than a plain Object.
	 */
	public BesTVResult operAuth(AuthParam param, long timeout) {
		Uri URI = Uri.parse(OPER_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public BesTVResult operBatchAuth(AuthParam param, long timeout) {
		Uri URI = Uri.parse(OPER_BATCH_AUTH_URI);
		return doPsAuthen(URI, param, timeout);
	}	
	
	public BesTVResult orderInt(AuthParam param, long timeout) {
		Uri URI = Uri.parse(ORDER_INT_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	public BesTVResult play(AuthParam param, long timeout) {
		Uri URI = Uri.parse(PLAY_URI);
		return doPsAuthen(URI, param, timeout);
	}
	
	/**
	 * Auth Status Notifier
	 */
	class AuthenStatusReceiver extends BroadcastReceiver {
		/**
		 * bReg makes register idempotent, and regCT remembers which Context to unregister from.
		 */
		boolean bReg = false;
		Context regCT = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			utils.LOGD("enter AuthenStatusReceiver.onReceive action="+intent.getAction());
			try {
				// The action is compared ignoring case.
				if ("bestv.ott.action.logined".equalsIgnoreCase(intent.getAction())) {
					refreshStatus();
					// A null listener with true notifies every registered listener.
					doAfterLogined(null,true);
					// Listening stops after the first login broadcast.
					unregister();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			utils.LOGD("leave AuthenStatusReceiver.onReceive");			
		}
        public void register (Context ct) {
            if ( !bReg ) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("bestv.ott.action.logined");
				// 注册接收广播
				ct.registerReceiver(this, filter);
				regCT = ct;
				bReg = true;
            }
        }
        public void unregister () {
            // 注销接收广播
        	regCT.unregisterReceiver(this);
        	// Resetting the flag lets a later asyncInit register again.
        	bReg = false;
        }
	}
	// 注册了数据库观察，当数据库发生变化是，刷新数据
    class UserProfileObserver extends ContentObserver {

        public UserProfileObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            utils.LOGD(TAG, "AuthenInfo Changed, update info.");
            try {
                // Only the profile is re-read here; the status flags are left to refreshStatus.
                Cursor cursor = getUserProfileCursor();
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();// 提取第一个
                        mUserProfile.init(cursor);
                    } finally {
                        // The cursor is closed in finally even if profile parsing throws.
                        cursor.close();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
