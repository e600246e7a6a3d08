/*
 * STAND-IN for the AIDL interface of the USB-key (UKey) plug-in's service (another vendor's app;
 * outside code that no package registry serves). Only the members this project calls exist,
 * written as the AIDL tool writes a client: Stub.asInterface gives the local object, or a proxy
 * that calls the bound service through Binder transactions (in the order declared here).
 */
package com.midadex.ukeyesurfing.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUkeyService extends IInterface {

	String getVersion() throws RemoteException;

	GetCertOprResult getCertificate(String spUserId) throws RemoteException;

	abstract class Stub {
		static final String DESCRIPTOR = "com.midadex.ukeyesurfing.aidl.IUkeyService";
		static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getCertificate = IBinder.FIRST_CALL_TRANSACTION + 1;

		public static IUkeyService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IUkeyService) {
				return (IUkeyService) local;
			}
			return new Proxy(obj);
		}

		private static class Proxy implements IUkeyService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getVersion, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public GetCertOprResult getCertificate(String spUserId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(spUserId);
					remote.transact(TRANSACTION_getCertificate, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? GetCertOprResult.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
