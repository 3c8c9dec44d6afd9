/*
 * Binder interface with one call, performAction, laid out in the standard AIDL Stub and Proxy
 * pattern. A Stub subclass receives incoming transactions and runs its own performAction, while
 * asInterface hands callers either that local object or a Proxy2 that marshals the call across
 * processes. Both sides must use the same descriptor string and transaction code for a call to
 * match.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILockScreenLocalService extends IInterface {
    public static abstract class Stub extends Binder implements ILockScreenLocalService {
        public Stub() {
            attachInterface(this, "com.braroto.lockscreen.ILockScreenLocalService");
        }
        public static ILockScreenLocalService asInterface(IBinder obj) {
            if((obj == null)) {
                return null;
            }
            // In the same process queryLocalInterface returns the Stub itself, so calls skip
            // parceling entirely.
            IInterface iface = obj.queryLocalInterface("com.braroto.lockscreen.ILockScreenLocalService");
            if(((iface != null) && (iface instanceof ILockScreenLocalService))) {
                return ((ILockScreenLocalService)iface);
            }
            // A remote binder is wrapped so that each call goes through transact.
            return new Proxy2(obj);
        }
        public IBinder asBinder() {
            return this;
        }
        @Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    // Answers descriptor queries so a caller can confirm which interface this
                    // binder implements.
                    reply.writeString("com.braroto.lockscreen.ILockScreenLocalService");
                    return true;
                case TRANSACTION_performAction:
                    // Throws SecurityException if the caller's token differs, pairing with
                    // writeInterfaceToken in Proxy2.
                    data.enforceInterface("com.braroto.lockscreen.ILockScreenLocalService");
                    this.performAction();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        static final class Proxy2 implements ILockScreenLocalService {
            private IBinder mRemote;
            Proxy2(IBinder remote) {
                mRemote = remote;
            }
            public final IBinder asBinder() {
                return mRemote;
            }
            public final void performAction() throws RemoteException {
                final Parcel _data = Parcel.obtain(), _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.braroto.lockscreen.ILockScreenLocalService");
                    mRemote.transact(TRANSACTION_performAction, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply; the finally
                    // block recycles both parcels either way.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * User transaction codes must lie between FIRST_CALL_TRANSACTION and
         * LAST_CALL_TRANSACTION; this call takes the first.
         */
        static final int TRANSACTION_performAction = (IBinder.FIRST_CALL_TRANSACTION+0);
    }
    void performAction() throws RemoteException;
}
