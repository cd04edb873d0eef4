/*
 * Defines a Binder IPC interface with one call that returns an IBinder, plus the service-side stub
 * and the client-side proxy that carry it across processes. A caller wraps a received IBinder with
 * asInterface. In the same process this yields the local stub itself; otherwise it yields a proxy
 * that sends TRANSACTION_getBinder and reads back a strong binder. The stub's onTransact checks
 * the interface token, calls the subclass's getBinder and writes the result, so both sides must
 * agree on DESCRIPTOR and the transaction code.
 */
package app.binder.getter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderGetter extends IInterface {
	
	public IBinder getBinder() throws RemoteException;

	public static abstract class BinderGetterStub extends Binder implements BinderGetter {
	

		public static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

		public static final String DESCRIPTOR = "com.qihoo360.replugin.IBinderGetter";

		public BinderGetterStub() {
			// Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
			// lets asInterface skip the proxy for in-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static BinderGetter asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (iInterface != null && iInterface instanceof BinderGetter) {
				return (BinderGetter) iInterface;
			}
			return new BinderGetterProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getBinder: {
				// Throws if the token the proxy wrote differs from DESCRIPTOR, rejecting parcels
				// built for another interface.
				data.enforceInterface(DESCRIPTOR);
				IBinder _result = this.getBinder();
				// The proxy calls readException before readStrongBinder, so the no-exception
				// header must be written first.
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			}
			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class BinderGetterProxy implements BinderGetter {

			public IBinder mRemote;

			public BinderGetterProxy(IBinder remote) {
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
			public IBinder getBinder() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getBinder, _data, _reply, 0);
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
