package maps;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import maps.a_2;
import maps.k_2;

// Binder proxy that forwards indoor building calls to the remote IIndoorBuildingDelegate.
public final class IndoorBuildingProxy extends a_2 implements IndoorBuildingDelegate {
    IndoorBuildingProxy(IBinder iBinder) {
        // The descriptor must match the name the remote IIndoorBuildingDelegate uses, and the
        // stub's lookup string must stay identical.
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    }

    @Override
    public final int getActiveLevelIndex() {
        Parcel transactForResult = x3(6, w3());
        int readInt = transactForResult.readInt();
        transactForResult.recycle();
        return readInt;
    }

    /**
     * createBinderArrayList builds a new list from the reply, so it outlives the recycle; it is
     * null if the remote side wrote a null list.
     */
    @Override
    public final List<IBinder> getLevels() {
        Parcel transactForResult = x3(3, w3());
        ArrayList<IBinder> createBinderArrayList = transactForResult.createBinderArrayList();
        transactForResult.recycle();
        return createBinderArrayList;
    }

    @Override
    public final int getDefaultLevelIndex() {
        Parcel transactForResult = x3(1, w3());
        int readInt = transactForResult.readInt();
        transactForResult.recycle();
        return readInt;
    }

    @Override
    public final boolean isUnderground() {
        Parcel transactForResult = x3(4, w3());
        boolean readBoolean = k_2.e(transactForResult);
        transactForResult.recycle();
        return readBoolean;
    }

    /**
     * Equality is decided by the remote side from the parcelled delegate, not locally.
     */
    @Override
    public final boolean isSameAs(IndoorBuildingDelegate indoorBuildingDelegate) {
        Parcel obtainParcel = w3();
        k_2.c(obtainParcel, indoorBuildingDelegate);
        Parcel transactForResult = x3(5, obtainParcel);
        boolean readBoolean = k_2.e(transactForResult);
        transactForResult.recycle();
        return readBoolean;
    }
}
