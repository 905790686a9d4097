package app.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * The interface token must be written first, before any arguments; the stub checks it.
     */
    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * Always recycles the request. The caller owns the returned reply and must recycle it.
     */
    protected final Parcel transactAndRead(int paramInt, Parcel paramParcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        IBinder iBinder = this.remote;
        try {
            // Flags 0 make a synchronous call that waits for the reply.
            iBinder.transact(paramInt, paramParcel, obtain, 0);
            // Rethrows any exception the remote side wrote into the reply.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            paramParcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
