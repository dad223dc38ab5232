/*
 * Answers each IndoorBuildingDelegate query with one transactForResult call. It reads an int, a
 * boolean or a binder list from the reply and recycles the reply before returning.
 */
package maps;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

// Binder proxy that forwards indoor building calls to the remote IIndoorBuildingDelegate.
public final class IndoorBuildingProxy extends DelegateProxy implements IndoorBuildingDelegate {
    IndoorBuildingProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    }

    @Override
    public final int getActiveLevelIndex() {
        Parcel reply = transactForResult(6, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final List<IBinder> getLevels() {
        Parcel reply = transactForResult(3, obtainParcel());
        // Levels come back as raw binders, and IndoorLevelDelegateStub.asInterface can wrap each
        // one as an IndoorLevelDelegate.
        ArrayList<IBinder> createBinderArrayList = reply.createBinderArrayList();
        reply.recycle();
        return createBinderArrayList;
    }

    @Override
    public final int getDefaultLevelIndex() {
        Parcel reply = transactForResult(1, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final boolean isUnderground() {
        Parcel reply = transactForResult(4, obtainParcel());
        // The reply's boolean is decoded through ParcelCodec, the same codec isSameAs uses.
        boolean readBoolean = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return readBoolean;
    }

    @Override
    public final boolean isSameAs(IndoorBuildingDelegate indoorBuildingDelegate) {
        Parcel data = obtainParcel();
        // The compared delegate is written as an interface, so this query is the only one here
        // that fills its request parcel.
        ParcelCodec.writeInterface(data, indoorBuildingDelegate);
        Parcel reply = transactForResult(5, data);
        boolean readBoolean = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return readBoolean;
    }
}
