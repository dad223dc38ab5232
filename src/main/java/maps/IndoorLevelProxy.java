package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import maps.a_2;
import maps.k_2;

// Binder proxy that forwards indoor level calls to the remote IIndoorLevelDelegate.
public final class IndoorLevelProxy extends a_2 implements IndoorLevelDelegate {
    IndoorLevelProxy(IBinder iBinder) {
        // The descriptor must match the name the remote IIndoorLevelDelegate uses, and the stub's
        // lookup string must stay identical.
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }

    /**
     * readString returns null when the remote side wrote a null string; getName has the same
     * behaviour.
     */
    @Override
    public final String getShortName() {
        Parcel transactForResult = x3(2, w3());
        String readString = transactForResult.readString();
        transactForResult.recycle();
        return readString;
    }

    @Override
    public final void activate() throws RemoteException {
        y3(3, w3());
    }

    /**
     * Equality is decided by the remote side from the parcelled delegate, not locally.
     */
    @Override
    public final boolean isSameAs(IndoorLevelDelegate indoorLevelDelegate) {
        Parcel obtainParcel = w3();
        k_2.c(obtainParcel, indoorLevelDelegate);
        Parcel transactForResult = x3(4, obtainParcel);
        boolean readBoolean = k_2.e(transactForResult);
        transactForResult.recycle();
        return readBoolean;
    }

    @Override
    public final int getLevelIndex() {
        Parcel transactForResult = x3(5, w3());
        int readInt = transactForResult.readInt();
        transactForResult.recycle();
        return readInt;
    }

    @Override
    public final String getName() {
        Parcel transactForResult = x3(1, w3());
        String readString = transactForResult.readString();
        transactForResult.recycle();
        return readString;
    }
}
