/*
 * Defines the Binder contract through which a client pushes playback monitoring data to a service
 * and gets an int result back for each call. A client wraps the service's IBinder with
 * Stub.asInterface. In the same process it gets the Stub itself. Otherwise it gets a Proxy that
 * packs each call into a Parcel and sends it with transact. On the receiving side Stub.onTransact
 * unpacks the same layout and dispatches to the abstract methods that a service implements. Both
 * ends must agree on the descriptor, the two transaction codes and the order of fields, so a
 * change on one side must be mirrored on the other.
 */
package com.dravador.ottstb.qosmonloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * 类描述：播放监控数据回传接口
 */
public interface IPlayerEventService extends IInterface {
	
	/**
	 * Sends a periodic snapshot of player status; info may be null, which travels as a zero flag
	 * and arrives as null on the other side.
	 */
	public int setPeriodCollectParas(PlayerStatusInfo info) throws RemoteException;
	/**
	 * Reports one player event; eventCode is marshalled before the optional info, so the receiver
	 * must read them in that order.
	 */
	public int setImmediateEventParas(int eventCode, PlayerEventInfo info) throws RemoteException;

	public abstract static class Stub extends Binder implements IPlayerEventService {
		/**
		 * Interface token that each Proxy call writes first and onTransact checks with
		 * enforceInterface; a call carrying another token is rejected by that check.
		 */
		private static final String DESCRIPTOR = "com.dravador.ottstb.qosmonloader.aidl.IPlayerEventService";
		/**
		 * Transaction codes are each method's identity on the wire; both ends must use identical
		 * values, or calls reach the wrong method or none.
		 */
		static final int TRANSACTION_setPeriodCollectParas = 1;
		static final int TRANSACTION_setImmediateEventParas = 2;
		
		public Stub() {
            // Registering the descriptor lets queryLocalInterface on this Binder return this
            // object, so callers in the same process skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }
		
		public static IPlayerEventService asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        // A local match means the service lives in this process, so the object is returned
	        // directly and calls run without any Parcel copying.
	        if (iin != null && iin instanceof IPlayerEventService) {
	            return (IPlayerEventService) iin;
	        }
	 
	        // Otherwise the binder belongs to another process and every call goes through the
	        // Proxy.
	        return new Proxy(obj);
	    }

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR lets a peer check which interface this binder serves.
                case INTERFACE_TRANSACTION: 
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setPeriodCollectParas:
                    data.enforceInterface(DESCRIPTOR);
                    PlayerStatusInfo statusInfo;
                    // A leading int acts as a presence flag: zero means the caller passed null,
                    // and any other value means the object's fields follow.
                    if (0 != data.readInt()) {
                        statusInfo = PlayerStatusInfo.CREATOR.createFromParcel(data);
                    } else {
                        statusInfo = null;
                    }
                    int statusResult = this.setPeriodCollectParas(statusInfo);
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(statusResult);
                    return true;
                 case TRANSACTION_setImmediateEventParas:
                     data.enforceInterface(DESCRIPTOR);
                     // Read order mirrors the Proxy: token, then event code, then presence flag,
                     // then the object.
                     int eventCode = data.readInt();
                     PlayerEventInfo eventInfo;
                     if (0 != data.readInt()) {
                         eventInfo = PlayerEventInfo.CREATOR.createFromParcel(data);
                     } else {
                         eventInfo = null;
                     }
                     int eventResult = this.setImmediateEventParas(eventCode, eventInfo);
                     reply.writeNoException();
                     reply.writeInt(eventResult);
                     return true;
		    }
		    // Unknown codes fall back to Binder's default handling.
		    return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPlayerEventService {
		    private IBinder mRemote;
		    Proxy(IBinder remote) {
		        this.mRemote = remote;
		    }
		    public IBinder asBinder() {
		        return this.mRemote;
		    }
		    public String getInterfaceDescriptor() {
		        return DESCRIPTOR;
		    }
		    @Override
		    public int setPeriodCollectParas(PlayerStatusInfo info)
		            throws RemoteException {
		        // Both parcels come from a pool and are handed back by recycle in the finally
		        // block, even when transact throws.
		        Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        int _result;
		        try {
		            _data.writeInterfaceToken(DESCRIPTOR);
		            if (info != null) {
		                _data.writeInt(1);
		                info.writeToParcel(_data, 0);
		            } else {
		               _data.writeInt(0);
		            }
		            mRemote.transact(TRANSACTION_setPeriodCollectParas, _data,
		                _reply, 0);
		            // readException rethrows an exception reported by the service side; otherwise
		            // the int written after writeNoException is read as the result.
		            _reply.readException();
		            _result = _reply.readInt();
		        } finally {
		            _reply.recycle();
		            _data.recycle();
		        }
		        return _result;
		    }
		    @Override
		    public int setImmediateEventParas(int eventCode, PlayerEventInfo info)
		            throws RemoteException {
		        Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        int _result;
		        try {
		            _data.writeInterfaceToken(DESCRIPTOR);
		            // The event code is written before the presence flag to match the read order
		            // in onTransact.
		            _data.writeInt(eventCode);
		            if (info != null) {
		                _data.writeInt(1);
		                info.writeToParcel(_data, 0);
		            } else {
		               _data.writeInt(0);
		            }
		            mRemote.transact(TRANSACTION_setImmediateEventParas, _data,
		                _reply, 0);
		            _reply.readException();
		            _result = _reply.readInt();
		        } finally {
		            _reply.recycle();
		            _data.recycle();
		        }
		        return _result;
		    }
		}
	}

}
