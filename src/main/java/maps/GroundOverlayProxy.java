package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import maps.a_2;
import maps.k_2;
import com.google.android.gms.dynamic.IObjectWrapper;

// Binder proxy that forwards ground overlay calls to the remote IGroundOverlayDelegate.
public final class GroundOverlayProxy extends a_2 implements GroundOverlayDelegate {
    GroundOverlayProxy(IBinder iBinder) {
        // The descriptor must match the name the remote IGroundOverlayDelegate uses, and the
        // stub's lookup string must stay identical.
        super(iBinder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }

    /**
     * Each call number must stay in step with the remote interface; changing one invokes a
     * different remote method.
     */
    @Override
    public final void setBounds(LatLngBounds latLngBounds) throws RemoteException {
        Parcel obtainParcel = w3();
        k_2.d(obtainParcel, latLngBounds);
        y3(9, obtainParcel);
    }

    /**
     * Equality is decided by the remote side from the parcelled delegate, not by comparing proxies
     * locally.
     */
    @Override
    public final boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate) {
        Parcel obtainParcel = w3();
        k_2.c(obtainParcel, groundOverlayDelegate);
        Parcel transactForResult = x3(19, obtainParcel);
        boolean readBoolean = k_2.e(transactForResult);
        transactForResult.recycle();
        return readBoolean;
    }

    @Override
    public final void setImage(IObjectWrapper bitmapDescriptor) throws RemoteException {
        Parcel obtainParcel = w3();
        k_2.c(obtainParcel, bitmapDescriptor);
        y3(21, obtainParcel);
    }

    @Override
    public final int getZIndex() {
        Parcel transactForResult = x3(20, w3());
        int readInt = transactForResult.readInt();
        transactForResult.recycle();
        return readInt;
    }

    @Override
    public final void setZIndex(float f) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeFloat(f);
        y3(13, obtainParcel);
    }

    @Override
    public final void setClickable(boolean z) throws RemoteException {
        Parcel obtainParcel = w3();
        k_2.a(obtainParcel, z);
        y3(22, obtainParcel);
    }

    /**
     * The LatLng is rebuilt from the reply through its CREATOR before the reply is recycled, so it
     * stays valid afterwards.
     */
    @Override
    public final LatLng getPosition() {
        Parcel transactForResult = x3(4, w3());
        LatLng latLng = k_2.b(transactForResult, LatLng.CREATOR);
        transactForResult.recycle();
        return latLng;
    }

    @Override
    public final void setTransparency(float f) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeFloat(f);
        y3(17, obtainParcel);
    }

    @Override
    public final void remove() throws RemoteException {
        y3(1, w3());
    }

    @Override
    public final void setVisible(boolean z) throws RemoteException {
        Parcel obtainParcel = w3();
        k_2.a(obtainParcel, z);
        y3(15, obtainParcel);
    }
}
