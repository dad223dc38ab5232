/*
 * Implements each GroundOverlayDelegate method as one binder call. Arguments go into a parcel from
 * obtainParcel; setters send it with transact, and queries read their result from the
 * transactForResult reply and then recycle it. Booleans and interfaces pass through ParcelCodec,
 * so they are encoded the same way in both directions.
 */
package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

// Binder proxy that forwards ground overlay calls to the remote IGroundOverlayDelegate.
public final class GroundOverlayProxy extends DelegateProxy implements GroundOverlayDelegate {
    GroundOverlayProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }

    @Override
    public final void setBounds(LatLngBounds latLngBounds) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelCodec.writeParcelable(data, latLngBounds);
        // Bounds are written as a Parcelable through ParcelCodec; the code 9 must stay paired with
        // the remote numbering.
        transact(9, data);
    }

    @Override
    public final boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate) {
        Parcel data = obtainParcel();
        ParcelCodec.writeInterface(data, groundOverlayDelegate);
        Parcel reply = transactForResult(19, data);
        boolean readBoolean = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return readBoolean;
    }

    @Override
    public final void setImage(IObjectWrapper bitmapDescriptor) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelCodec.writeInterface(data, bitmapDescriptor);
        // The wrapper goes through writeInterface, the same path isSameAs uses for the other
        // delegate.
        transact(21, data);
    }

    @Override
    public final int hashCodeRemote() {
        Parcel reply = transactForResult(20, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeFloat(zIndex);
        transact(13, data);
    }

    @Override
    public final void setClickable(boolean clickable) throws RemoteException {
        Parcel data = obtainParcel();
        // Booleans go through ParcelCodec.writeBoolean, as in setVisible.
        ParcelCodec.writeBoolean(data, clickable);
        transact(22, data);
    }

    @Override
    public final LatLng getPosition() {
        Parcel reply = transactForResult(4, obtainParcel());
        // LatLng.CREATOR rebuilds the position from the reply, and the value is taken before the
        // reply is recycled.
        LatLng latLng = ParcelCodec.readParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final void setTransparency(float transparency) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeFloat(transparency);
        transact(17, data);
    }

    @Override
    public final void remove() throws RemoteException {
        // No arguments: the empty parcel from obtainParcel is sent as it is.
        transact(1, obtainParcel());
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelCodec.writeBoolean(data, visible);
        transact(15, data);
    }
}
