package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String str) {
        attachInterface(this, str);
    }

    /**
     * Handles no codes by default; subclasses return true for codes they serve.
     */
    protected boolean onLocalTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
        // Codes up to 0x00FFFFFF are interface calls and must carry a matching interface token.
        // Higher codes go to Binder first, and only the ones it leaves unhandled reach
        // onLocalTransact.
        if (paramInt1 <= 16777215)
            paramParcel1.enforceInterface(getInterfaceDescriptor());
        else if (super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2))
            return true;

        return onLocalTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }
}
