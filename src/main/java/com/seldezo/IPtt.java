package com.seldezo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the client service (Svc). Clients bind to the service and get it
 * through {@link Stub#asInterface}; in the same process that is the service's own Stub.
 */
public interface IPtt extends IInterface {

	/**
	 * The service side: the binder that Svc returns from onBind.
	 */
	abstract class Stub extends Binder implements IPtt {
		private static final String DESCRIPTOR = "com.seldezo.IPtt";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local Stub when the binder is in this process, otherwise a proxy to the remote one.
		 */
		public static IPtt asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPtt) {
				return (IPtt) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPtt {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}
}
