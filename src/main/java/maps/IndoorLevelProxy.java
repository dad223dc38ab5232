/*
 * Turns each IndoorLevelDelegate method into a single binder call. Queries read a string, int or
 * boolean from the transactForResult reply and recycle it, while activate only sends.
 */
package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Binder proxy that forwards indoor level calls to the remote IIndoorLevelDelegate.
public final class IndoorLevelProxy extends DelegateProxy implements IndoorLevelDelegate {
    IndoorLevelProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }

    @Override
    public final String getShortName() {
        Parcel reply = transactForResult(2, obtainParcel());
        // Parcel.readString may return null, so the short name can be null.
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void activate() throws RemoteException {
        // Sends the empty parcel with transact and reads nothing back.
        transact(3, obtainParcel());
    }

    @Override
    public final boolean isSameAs(IndoorLevelDelegate indoorLevelDelegate) {
        Parcel data = obtainParcel();
        ParcelCodec.writeInterface(data, indoorLevelDelegate);
        // The other level is written as an interface, and the boolean answer is read before the
        // reply is recycled.
        Parcel reply = transactForResult(4, data);
        boolean readBoolean = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return readBoolean;
    }

    @Override
    public final int getLevelIndex() {
        Parcel reply = transactForResult(5, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final String getName() {
        Parcel reply = transactForResult(1, obtainParcel());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
