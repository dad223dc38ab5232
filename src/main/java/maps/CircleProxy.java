/*
 * Each setter takes a fresh parcel from obtainParcel, writes its one argument and sends it with
 * transact under a fixed code. Queries use transactForResult, read the value from the reply and
 * recycle the reply before returning.
 */
package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

// Binder proxy that forwards circle calls to the remote ICircleDelegate.
public final class CircleProxy extends DelegateProxy implements CircleDelegate {
    CircleProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final void setFillColor(int color) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeInt(color);
        // Each method's transaction code is fixed and must stay paired with the numbering on the
        // remote side.
        transact(11, data);
    }

    @Override
    public final void setStrokeWidth(float width) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeFloat(width);
        transact(7, data);
    }

    @Override
    public final void setRadius(double radius) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeDouble(radius);
        transact(5, data);
    }

    @Override
    public final int hashCodeRemote() {
        // No arguments are sent. The int is read before recycle, because a recycled parcel can be
        // reused.
        Parcel reply = transactForResult(18, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final void setCenter(LatLng latLng) throws RemoteException {
        Parcel data = obtainParcel();
        // LatLng goes through ParcelCodec.writeParcelable rather than a raw write, just as
        // GroundOverlayProxy sends LatLngBounds.
        ParcelCodec.writeParcelable(data, latLng);
        transact(3, data);
    }

    @Override
    public final void setZIndex(float zIndex) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeFloat(zIndex);
        transact(13, data);
    }

    @Override
    public final boolean isSameAs(CircleDelegate circleDelegate) {
        Parcel data = obtainParcel();
        // The other delegate is written as an interface, and the boolean answer is decoded with
        // ParcelCodec.readBoolean.
        ParcelCodec.writeInterface(data, circleDelegate);
        Parcel reply = transactForResult(17, data);
        boolean readBoolean = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return readBoolean;
    }

    @Override
    public final void setStrokeColor(int color) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeInt(color);
        transact(9, data);
    }

    @Override
    public final void remove() throws RemoteException {
        // remove carries no arguments, only the empty parcel.
        transact(1, obtainParcel());
    }
}
