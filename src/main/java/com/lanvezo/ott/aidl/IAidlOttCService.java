/*
 * Carries the OTT service's eight calls over Android Binder. On the client, a Proxy method writes
 * the interface token and its arguments into a Parcel, and `call` transacts it under that method's
 * code. The Stub's `onTransact` then checks the token, reads the arguments in the same order and
 * calls the server's implementation. It replies with a no-exception marker and a nullable
 * OttResult, which `call` reads back. A nullable Parcelable travels as an int flag followed by the
 * object.
 */
package com.lanvezo.ott.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The OTT platform's V1 service: profile, status, orders, products, auth and play. Each call
 * answers an OttResult.
 */
public interface IAidlOttCService extends IInterface {

	public OttResult getProfile() throws RemoteException;
	public OttResult queryStatus() throws RemoteException;
	public OttResult getOrdersByParam(OrderParam param) throws RemoteException;
	public OttResult getProducts() throws RemoteException;
	public OttResult localAuth(SubsParam param) throws RemoteException;
	public OttResult auth(SubsParam param) throws RemoteException;
	public OttResult order(SubsParam param) throws RemoteException;
	public OttResult play(String item, String clip, String category, int bitrate) throws RemoteException;

	/**
	 * Server-side base class. The transaction codes must match between this Stub and the Proxy.
	 */
	public abstract static class Stub extends Binder implements IAidlOttCService {
		/**
		 * The token that the Proxy writes at the start of every request and that
		 * `enforceInterface` checks; `attachInterface`, the Proxy and the Stub must all use this
		 * same string.
		 */
		private static final String DESCRIPTOR = "com.lanvezo.ott.aidl.IAidlOttCService";
		/**
		 * Codes start at 1, which is `IBinder.FIRST_CALL_TRANSACTION`. Each value identifies one
		 * method in `onTransact`, so renumbering breaks clients built with the old values.
		 */
		static final int TRANSACTION_getProfile = 1;
		static final int TRANSACTION_queryStatus = 2;
		static final int TRANSACTION_getOrdersByParam = 3;
		static final int TRANSACTION_getProducts = 4;
		static final int TRANSACTION_localAuth = 5;
		static final int TRANSACTION_auth = 6;
		static final int TRANSACTION_order = 7;
		static final int TRANSACTION_play = 8;

		public Stub() {
			// Registers this object under DESCRIPTOR, so `queryLocalInterface` in `asInterface`
			// finds it for callers in the same process; those callers then call it directly,
			// without parcels.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; a binder in the same process returns the local object; any
		 * other binder is wrapped in a Proxy.
		 */
		public static IAidlOttCService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAidlOttCService) {
				return (IAidlOttCService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Every method case sets this; the two early returns skip the reply writing below.
			OttResult _result;
			switch (code) {
				// Answers the framework's descriptor query with the name alone, with no token
				// check and no exception marker.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getProfile:
					// Throws if the request's first token is not DESCRIPTOR, before any argument
					// is read.
					data.enforceInterface(DESCRIPTOR);
					_result = this.getProfile();
					break;
				case TRANSACTION_queryStatus:
					data.enforceInterface(DESCRIPTOR);
					_result = this.queryStatus();
					break;
				case TRANSACTION_getOrdersByParam:
					data.enforceInterface(DESCRIPTOR);
					// Uses the same flag-then-object layout that `writeNullable` produces on the
					// Proxy side; a 0 flag passes null to the implementation.
					_result = this.getOrdersByParam(0 != data.readInt() ? OrderParam.CREATOR.createFromParcel(data) : null);
					break;
				case TRANSACTION_getProducts:
					data.enforceInterface(DESCRIPTOR);
					_result = this.getProducts();
					break;
				case TRANSACTION_localAuth:
					data.enforceInterface(DESCRIPTOR);
					_result = this.localAuth(readSubsParam(data));
					break;
				case TRANSACTION_auth:
					data.enforceInterface(DESCRIPTOR);
					_result = this.auth(readSubsParam(data));
					break;
				case TRANSACTION_order:
					data.enforceInterface(DESCRIPTOR);
					_result = this.order(readSubsParam(data));
					break;
				case TRANSACTION_play:
					data.enforceInterface(DESCRIPTOR);
					// Java evaluates arguments left to right, so the three strings and the int are
					// read in the order the Proxy's `play` wrote them.
					_result = this.play(data.readString(), data.readString(), data.readString(), data.readInt());
					break;
				default:
					// Unknown codes go to Binder, which answers its built-in transactions or
					// returns false.
					return super.onTransact(code, data, reply, flags);
			}
			// The no-exception marker comes first, then the null flag and the result.
			reply.writeNoException();
			writeNullable(reply, _result);
			return true;
		}

		private static SubsParam readSubsParam(Parcel data) {
			return 0 != data.readInt() ? SubsParam.CREATOR.createFromParcel(data) : null;
		}

		/**
		 * A leading int flag tells whether an object follows; 0 means null.
		 */
		static void writeNullable(Parcel dest, Parcelable obj) {
			if (obj != null) {
				dest.writeInt(1);
				obj.writeToParcel(dest, 0);
			} else {
				dest.writeInt(0);
			}
		}

		/**
		 * Client side: each method packs its arguments and hands the parcel to `call`, which takes
		 * ownership of it.
		 */
		private static class Proxy implements IAidlOttCService {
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

			/**
			 * Every request starts with the interface token, and arguments are appended after it.
			 */
			private Parcel data() {
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			private Parcel data(Parcelable arg) {
				Parcel _data = data();
				writeNullable(_data, arg);
				return _data;
			}

			/**
			 * Transacts with flags 0, so the calling thread waits for the server's reply.
			 */
			private OttResult call(int code, Parcel _data) throws RemoteException {
				Parcel _reply = Parcel.obtain();
				try {
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows any exception the server wrote; on success it consumes the
					// no-exception marker, so the null flag is read next.
					_reply.readException();
					return 0 != _reply.readInt() ? OttResult.CREATOR.createFromParcel(_reply) : null;
				} finally {
					// Both parcels go back to the pool even when transact or reading throws, so a
					// caller must not touch `_data` after `call`.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public OttResult getProfile() throws RemoteException {
				return call(TRANSACTION_getProfile, data());
			}

			@Override
			public OttResult queryStatus() throws RemoteException {
				return call(TRANSACTION_queryStatus, data());
			}

			@Override
			public OttResult getOrdersByParam(OrderParam param) throws RemoteException {
				return call(TRANSACTION_getOrdersByParam, data(param));
			}

			@Override
			public OttResult getProducts() throws RemoteException {
				return call(TRANSACTION_getProducts, data());
			}

			@Override
			public OttResult localAuth(SubsParam param) throws RemoteException {
				return call(TRANSACTION_localAuth, data(param));
			}

			@Override
			public OttResult auth(SubsParam param) throws RemoteException {
				return call(TRANSACTION_auth, data(param));
			}

			@Override
			public OttResult order(SubsParam param) throws RemoteException {
				return call(TRANSACTION_order, data(param));
			}

			@Override
			public OttResult play(String item, String clip, String category, int bitrate) throws RemoteException {
				Parcel _data = data();
				_data.writeString(item);
				_data.writeString(clip);
				_data.writeString(category);
				_data.writeInt(bitrate);
				return call(TRANSACTION_play, _data);
			}
		}
	}
}
