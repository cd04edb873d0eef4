/*
 * Defines a Binder IPC interface that takes a name string and returns an IBinder, together with
 * its service-side stub and client-side proxy. asInterface returns the local stub for in-process
 * callers and otherwise wraps the binder in a proxy. The proxy writes the interface token and the
 * name, sends TRANSACTION_getPluginBinder and reads back a strong binder. The stub's onTransact
 * verifies the token, reads the name in the same order, calls the subclass's getPluginBinder and
 * replies with the result.
 */
package app.binder.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PluginService extends IInterface {

	public IBinder getPluginBinder(String name) throws RemoteException;

	abstract class PluginStub extends Binder implements PluginService {

		public static final String DESCRIPTOR = "com.qihoo360.loader2.IPlugin";
		public static final int TRANSACTION_getPluginBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

		public PluginStub() {
			// Attaching under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
			// stub without building a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static PluginService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof PluginService) {
				return (PluginService) iInterface;
			}
			return new PluginProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getPluginBinder:
				// A token mismatch throws here, before the name is read, so a caller using a
				// different descriptor never reaches getPluginBinder.
				data.enforceInterface(DESCRIPTOR);
				// The name must be read in exactly the order the proxy wrote it, right after the
				// token.
				String name = data.readString();
				IBinder _result = this.getPluginBinder(name);
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class PluginProxy implements PluginService {

			public IBinder mRemote;

			public PluginProxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public IBinder getPluginBinder(String name) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(name);
					mRemote.transact(TRANSACTION_getPluginBinder, _data, _reply, 0);
					// Rethrows any exception the remote side wrote into the reply before the
					// binder is read.
					_reply.readException();
					IBinder _result = _reply.readStrongBinder();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
