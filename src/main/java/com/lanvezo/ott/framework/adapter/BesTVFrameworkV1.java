/*
 * Serves the framework interface by forwarding calls to a bound IAidlOttCService. connect stores
 * the listener and starts an asynchronous bind. onServiceConnected saves the proxy in mCS and then
 * notifies the listener, and onServiceDisconnected clears mCS. Query methods call the proxy, cast
 * OttResult.getObj() to the type each call expects, and copy the value into framework beans.
 * Failures are printed and turned into defaults (null, false, or a BesTVResult never marked
 * successful), so calling before the connection exists yields those defaults instead of an error.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.lanvezo.ott.aidl.IAidlOttCService;
import com.lanvezo.ott.aidl.OrderParam;
import com.lanvezo.ott.aidl.OttResult;
import com.lanvezo.ott.aidl.ResultParam;
import com.lanvezo.ott.aidl.SubsParam;
import com.lanvezo.ott.aidl.SubsProduct;
import com.lanvezo.ott.aidl.Terminal;
import com.lanvezo.ott.aidl.UserOrder;
import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.proxy.authen.Product;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.framework.proxy.config.LocalConfig;
import com.lanvezo.ott.framework.proxy.config.SysConfig;
import com.lanvezo.ott.framework.proxy.loader.LoaderProxySDK;
import com.lanvezo.ott.framework.utils.BeanUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.ArrayList;
import java.util.List;

public class BesTVFrameworkV1 implements IBesTVFramework
{
	private static final String TAG = "BesTVFrameworkV1";

	public static final String C_INTERFACE_INTENT_NAME = "com.lanvezo.ott.aidl.IAidlOttCService";

	private BesTVServicesMgr mMgr = null;
	private IBesTVServicesConnListener mListener = null;
	/**
	 * Replaced on every bindCServerService call. disconnect unbinds only the most recent one.
	 */
	private ServiceConnection mConn = null;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected. Every dereference sits
	 * inside a try, so a null proxy ends up as a caught exception and a default result.
	 */
	private IAidlOttCService mCS = null;

	public BesTVFrameworkV1(BesTVServicesMgr mgr) 
	{
		mMgr = mgr;
	}

	/**
	 * Returns bindService's answer, or false when the manager has no context. True only means the
	 * request was accepted, because the proxy arrives later through mConn.
	 */
	private boolean bindCServerService()
	{
		utils.LOGD(TAG, "try to bind c serverservice ...");	
		boolean result = false;
		this.mConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName componentname) {
				if (componentname == null) {
					utils.LOGD(TAG, "componentname is null . c server service disconnected");
				} else {
					utils.LOGD(TAG, "Target:packageName="+componentname.getPackageName()+"  Current:packageName="
							+mMgr.getContext().getPackageName()+". c server service disconnected");
				}
				// Clearing the proxy makes later calls fall into their catch blocks instead of
				// using a dead binder.
				mCS = null;
			}

			@Override
			public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
				mCS = IAidlOttCService.Stub.asInterface(ibinder);
				if (componentname == null) {
					utils.LOGD(TAG, "componentname is null . c server service connect success");
				} else {
					utils.LOGD(TAG, "Target:packageName="+componentname.getPackageName()+"  Current:packageName="
							+mMgr.getContext().getPackageName()+". c server service connect success");
				}

				// The listener fires only after mCS is set, so it may call query methods right
				// away.
				if (mListener != null) {
					utils.LOGD(TAG, "end bindCServerService , current time is "
							+ System.currentTimeMillis());
					mListener.onBesTVServicesConnected(mMgr);
				}
			}
		};

		if (null != mMgr.getContext()) {
			Intent intent = new Intent(C_INTERFACE_INTENT_NAME);
			// Android 5+ binds only explicit intents: name the service that the action resolves to.
			List<ResolveInfo> services = mMgr.getContext().getPackageManager().queryIntentServices(intent, 0);
			// The first resolved service is used. If none resolves, the intent stays implicit and
			// bindService decides.
			if (services != null && services.size() > 0) {
				intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
			}
			// BIND_AUTO_CREATE starts the remote service if it is not already running.
			result = mMgr.getContext().bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		}
		return result;
	}

	/**
	 * A null list gives null and an empty list gives an empty list. Each SubsProduct is passed
	 * through BeanUtils.copyBean into a new Product, keeping the order.
	 */
	private List<Product> convertProducts(List<SubsProduct> src) {
		List<Product> desc = null;
		if (src != null) {
			desc = new ArrayList<Product>();
			for (SubsProduct sp : src) {
				Product pro = new Product();
				BeanUtils.copyBean(sp, pro, null);
				desc.add(pro);
			}
		}
		return desc;
	}

	/**
	 * Same mapping as convertProducts, from AIDL orders into framework UserOrder beans. Null stays
	 * null.
	 */
	private List<com.lanvezo.ott.framework.proxy.authen.UserOrder> convertUserOrders(List<UserOrder> src) {
		List<com.lanvezo.ott.framework.proxy.authen.UserOrder> desc = null;
		if (src != null) {
			desc = new ArrayList<com.lanvezo.ott.framework.proxy.authen.UserOrder>();
			for (UserOrder uo : src) {
				com.lanvezo.ott.framework.proxy.authen.UserOrder order = new com.lanvezo.ott.framework.proxy.authen.UserOrder();
				BeanUtils.copyBean(uo, order, null);
				desc.add(order);
			}
		}
		return desc;
	}

	/**
	 * Null gives null. Nested order and product lists go through the converters above, so a null
	 * list in src stays null in the result.
	 */
	private AuthResult convertResult(ResultParam src) {
		AuthResult desc = null;
		if (src != null) {
			desc = new AuthResult();
			desc.setReturnCode(src.getReturnCode());
			desc.setReturnDec(src.getReturnDec());
			desc.setPlayURL(src.getPlayURL());
			desc.setOrderList(convertUserOrders(src.getUserOrders()));
			desc.setOrderProduct(convertProducts(src.getOrderProduct()));
			desc.setTrySeeTime(src.getTrySeeTime());
		}
		return desc;
	}

	/**
	 * src must not be null. localAuth, auth and order call this before their try blocks, so a null
	 * param throws out of those methods.
	 */
	private SubsParam convertParam(AuthParam src) {
		SubsParam sp = new SubsParam();
		sp.setItemType(src.getItemType());
		sp.setItemCode(src.getItemCode());
		sp.setClipCode(src.getClipCode());
		sp.setServiceType(src.getServiceType());
		sp.setStartTime(src.getStartTime());
		sp.setEndTime(src.getEndTime());
		sp.setProductCode(src.getProductCode());
		sp.setServiceCodes(src.getServiceCodes());
		sp.setCategoryCode(src.getCategoryCode());
		sp.setAuthType(src.getAuthType());
		sp.setBitrate(src.getBitrate());
		sp.setOrderType(src.getOrderType());
		sp.setItemName(src.getItemName());
		sp.setBizType(src.getBizType());
		sp.setAppCode(src.getAppCode());
		sp.setCategoryName(src.getCategoryName());
		sp.setAppPlayProfile(src.getAppPlayProfile());
		return sp;
	}

	@Override
	public boolean connect(Context ct, IBesTVServicesConnListener listener) {
		mListener = listener;
		utils.LOGD(TAG, "start bindCServerService, current time is " + System.currentTimeMillis());
		boolean result = this.bindCServerService();
		if (!result) {
			utils.LOGD(TAG, "the aidlserverservice maybe not exist!");
		}
		return result;
	}

	@Override
	public void disconnect(Context ct) {
		// unbindService throws when mConn was never bound, as after a failed bind. That case is
		// only logged.
		try {
			if (ct != null && mConn != null) {
				ct.unbindService(mConn);
			}
		} catch (Exception e) {
			utils.LOGD(TAG, "unbind service fail, service not bind success");
		}
	}

	@Override
	public UserProfile getUserProfile() {
		Log.d(TAG, "enter getUserProfile.");
		UserProfile result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				Terminal cresult = (Terminal) or.getObj();
				if (cresult != null) {
					result = new UserProfile();
					result.setUserToken(cresult.getUserToken());
					result.setServerAuth(cresult.getServerAuth());
					result.setUserID(cresult.getUserID());
					result.setUserGroup(cresult.getUserGroup());
					result.setAAASrvAddress(cresult.getAAASrvAddress());
					result.setAAASrvAddress2(cresult.getAAASrvAddress2());
					result.setEpgSrvAddress(cresult.getEpgSrvAddress());
					result.setEpgSrvAddress2(cresult.getEpgSrvAddress2());
					result.setPlaySrvAddress(cresult.getPlaySrvAddress());
					result.setPlaySrvAddress2(cresult.getPlaySrvAddress2());
					result.setUpgradeSrvAddress(cresult.getUpgradeSrvAddress());
					result.setUpgradeSrvAddress2(cresult.getUpgradeSrvAddress2());
					result.setIMGSrvAddress(cresult.getIMGSrvAddress());
					result.setServiceAddress(cresult.getServiceAddress());
					result.setDRMSrvAddress(cresult.getDRMSrvAddress());
					result.setDRMSrvAddress2(cresult.getDRMSrvAddress2());
					result.setDTAlogAdress(cresult.getDTAlogAdress());
					result.setDTAlogAdress2(cresult.getDTAlogAdress2());
					result.setForcedUpgrade(cresult.getForcedUpgrade());
					result.setUserGroup2(cresult.getUserGroup2());
					result.setLogAddress(cresult.getLogAddress());
					result.setLogAddress2(cresult.getLogAddress2());
					result.setSmallThirdAddress(cresult.getSmallThirdAddress());
					result.setSmallThirdAddress2(cresult.getSmallThirdAddress2());
					result.setAAASrvAddress3(cresult.getAAASrvAddress3());
					result.setIMGSrvAddress2(cresult.getIMGSrvAddress2());
					result.setOperAAASrvAddress(cresult.getOperAAASrvAddress());
					result.setOperAAASrvAddress2(cresult.getOperAAASrvAddress2());
					result.setOperAAASrvAddress3(cresult.getOperAAASrvAddress3());
					result.setModuleAddress(cresult.getModuleAddress());
					result.setModuleAddress2(cresult.getModuleAddress2());
					result.setMsgSrvAddress(cresult.getMsgSrvAddress());
					result.setMsgSrvAddress2(cresult.getMsgSrvAddress2());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Log.d(TAG, "leave getUserProfile, return " + result);
		return result;
	}

	@Override
	public String getUserID() {
		utils.LOGD(TAG, "enter getUserID");
		String result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				// Unlike getUserProfile, there is no null check on the Terminal. A null object
				// throws here and the catch returns null. getUserGroup, getUserToken,
				// getUserGroup2 and getModuleAddress work the same way.
				Terminal cresult = (Terminal) or.getObj();
				result = cresult.getUserID();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave getUserID, return " + result);
		return result;
	}


	@Override
	public String getUserGroup() {
		utils.LOGD(TAG, "enter getUserGroup");
		String result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				Terminal cresult = (Terminal) or.getObj();
				result = cresult.getUserGroup();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave getUserGroup, return " + result);
		return result;
	}

	@Override
	public String getUserToken() {
		utils.LOGD(TAG, "enter getUserToken");
		String result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				Terminal cresult = (Terminal) or.getObj();
				result = cresult.getUserToken();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// the token itself is not logged
		utils.LOGD(TAG, "leave getUserToken, return " + (result == null ? "null" : "<token>"));
		return result;
	}

	@Override
	public String getUserGroup2() {
		utils.LOGD(TAG, "enter getUserGroup2");
		String result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				Terminal cresult = (Terminal) or.getObj();
				result = cresult.getUserGroup2();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave getUserGroup2, return " + result);
		return result;
	}

	@Override
	public ModuleServiceInfo getModuleServiceInfo(String ServiceCode) {
		return null;
	}

	@Override
	public String getModuleAddress() {
		utils.LOGD(TAG, "enter getModuleAddress");
		String result = null;
		try {
			OttResult or = mCS.getProfile();
			if (or != null) {
				Terminal cresult = (Terminal) or.getObj();
				result = cresult.getModuleAddress();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave getModuleAddress, return " + result);
		return result;
	}

	@Override
	public LocalConfig getLocalConfig() {
		return null;
	}

	@Override
	public boolean isOpened() {
		utils.LOGD(TAG, "enter isOpened");
		boolean result = false;
		try {
			OttResult or = mCS.queryStatus();
			if (or != null) {
				// queryStatus is expected to wrap an Integer. A non-Integer or null object throws
				// and gives false.
				int tempStatus = ((Integer) or.getObj()).intValue();

				// Status above 1 counts as opened. Example: status 2 makes isOpened true but
				// isLogined false, and status 3 makes both true.
				if (tempStatus > 1) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave isOpened, return " + result);
		return result;
	}

	@Override
	public boolean startLoader(LoaderProxySDK.ILoaderListener lis) {
		utils.LOGD(TAG, "startLoader return false");
		return false;
	}

	@Override
	public SysConfig getSysConfig() {
		return null;
	}

	@Override
	public boolean isLogined() {
		utils.LOGD(TAG, "enter isLogined");
		boolean result = false;
		try {
			OttResult or = mCS.queryStatus();
			if (or != null) {
				int tempStatus = ((Integer) or.getObj()).intValue();

				// A higher threshold than isOpened: only status 3 or more counts as logged in.
				if (tempStatus > 2) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave isLogined, return " + result);
		return result;
	}

	@Override
	public BesTVResult getOrders(AuthParam param, int timeout) {
		utils.LOGD(TAG, "enter getOrders, " + param);
		BesTVResult ret = new BesTVResult();
		List<UserOrder> result = new ArrayList<UserOrder>();
		OrderParam op = new OrderParam();
		// Order type is always 0 here; the remaining fields come from param.
		op.setOrderType(0);
		op.setBizType(param.getBizType());
		op.setBeginTime(param.getStartTime());
		op.setEndTime(param.getEndTime());
		op.setIncludeExpireOrder(param.getIncludeExpireOrder());
		try {
			OttResult or = mCS.getOrdersByParam(op);
			// A null OttResult leaves result as the empty list, so the call still succeeds with an
			// empty order list.
			if (or != null) {
				result = (List<UserOrder>) or.getObj();
			}
			// Success is marked before conversion. A failed cast of the list elements throws
			// inside convertUserOrders and leaves ret marked successful without a result object.
			ret.setSuccessReturn();
			ret.setResultObj(convertUserOrders(result));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave getOrders, return " + result);
		return ret;
	}

	@Override
	public BesTVResult getProducts(int timeout) {
		utils.LOGD(TAG, "getProducts");
		BesTVResult ret = new BesTVResult();

		try {
			OttResult ottResult = mCS.getProducts();

			if (ottResult != null) {
				List<SubsProduct> products = (List<SubsProduct>) ottResult.getObj();
				ret.setSuccessReturn();
				ret.setResultObj(convertProducts(products));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public BesTVResult localAuth(AuthParam param, int timeout) {
		utils.LOGD(TAG, "enter localAuth, " + param);
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		SubsParam sp = convertParam(param);
		try {
			OttResult or = mCS.localAuth(sp);
			if (or != null) {
				// A null ResultParam still gives success, with a null result object from
				// convertResult.
				ResultParam cresult = (ResultParam) or.getObj();
				ret.setSuccessReturn();
				ret.setResultObj(convertResult(cresult));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave auth, return " + result);
		return ret;
	}

	@Override
	public BesTVResult auth(AuthParam param, int timeout) {
		utils.LOGD(TAG, "enter auth, " + param);
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		SubsParam sp = convertParam(param);
		try {
			OttResult or = mCS.auth(sp);
			if (or != null) {
				ResultParam cresult = (ResultParam) or.getObj();
				ret.setSuccessReturn();
				ret.setResultObj(convertResult(cresult));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave auth, return " + result);
		return ret;
	}

	@Override
	public BesTVResult order(AuthParam param, int timeout) {
		utils.LOGD(TAG, "enter order, " + param);
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		SubsParam sp = convertParam(param);
		try {
			OttResult or = mCS.order(sp);
			if (or != null) {
				ResultParam cresult = (ResultParam) or.getObj();
				ret.setSuccessReturn();
				ret.setResultObj(convertResult(cresult));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave order, return " + result);
		return ret;
	}

	/**
	 * Delegates unchanged to order, so it goes through the same mCS.order call.
	 */
	@Override
	public BesTVResult orderInt(AuthParam param, int timeout) {
		return this.order(param, timeout);
	}

	@Override
	public BesTVResult operAuth(AuthParam param, int timeout) {
		
		BesTVResult ret = new BesTVResult();
		ret.setFailedReturn();
		return ret;
	}

	@Override
	public BesTVResult operBatchAuth(AuthParam param, int timeout) {

		BesTVResult ret = new BesTVResult();
		ret.setFailedReturn();
		return ret;
	}

	@Override
	public BesTVResult play(AuthParam param, int timeout) {
		utils.LOGD(TAG, "enter play, " + param);
		BesTVResult ret = new BesTVResult();
		ResultParam result = new ResultParam();
		try {
			OttResult or = mCS.play(param.getItemCode(), param.getClipCode(), param.getCategoryCode(), param.getBitrate());
			if (or != null) {
				String url = (String) or.getObj();
				// set return code and playurl
				AuthResult desc = new AuthResult();
				// Return code 1 is set on every URL received. Only the code and URL are filled;
				// the order lists and trial time stay unset.
				desc.setReturnCode(1);
				desc.setPlayURL(url);
				ret.setSuccessReturn();
				ret.setResultObj(desc);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		utils.LOGD(TAG, "leave play, return " + result);
		return ret;
	}
}
