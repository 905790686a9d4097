/*
 * Base Binder for a service interface: it registers itself under the given descriptor, then routes
 * each incoming transaction. Call codes up to LAST_CALL_TRANSACTION must carry the matching
 * interface token before reaching onLocalTransact. Higher system codes go to Binder's own handling
 * first.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Returns false unless a subclass overrides it, so any code not handled here makes the
     * transaction report failure.
     */
    protected boolean onLocalTransact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= IBinder.LAST_CALL_TRANSACTION)
            data.enforceInterface(getInterfaceDescriptor());
        else if (super.onTransact(code, data, reply, flags))
            return true;

        return onLocalTransact(code, data, reply, flags);
    }
}
