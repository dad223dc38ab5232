package maps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import maps.a_2;
import maps.k_2;
import maps.o_2;

// Binder proxy that forwards circle calls to the remote ICircleDelegate.
public final class CircleProxy extends a_2 implements o_2 {
    /**
     * The descriptor must match the name the remote side uses for ICircleDelegate, or calls will
     * not reach the right interface.
     */
    CircleProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    /**
     * Each call number must stay in step with the remote interface, and arguments must be written
     * in the order the remote side reads them.
     */
    @Override
    public final void A(int i) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeInt(i);
        y3(11, obtainParcel);
    }

    @Override
    public final void B(float f) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeFloat(f);
        y3(7, obtainParcel);
    }

    @Override
    public final void X2(double d) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeDouble(d);
        y3(5, obtainParcel);
    }

    /**
     * The int is read before the reply is recycled; reading after recycle would use a returned
     * parcel.
     */
    @Override
    public final int a() {
        Parcel transactForResult = x3(18, w3());
        int readInt = transactForResult.readInt();
        transactForResult.recycle();
        return readInt;
    }

    @Override
    public final void b3(LatLng latLng) throws RemoteException {
        Parcel obtainParcel = w3();
        k_2.d(obtainParcel, latLng);
        y3(3, obtainParcel);
    }

    @Override
    public final void c(float f) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeFloat(f);
        y3(13, obtainParcel);
    }

    /**
     * The comparison is done by the remote side, not by reference here; only its boolean answer
     * comes back.
     */
    @Override
    public final boolean c3(o_2 circleDelegate) {
        Parcel obtainParcel = w3();
        k_2.c(obtainParcel, circleDelegate);
        Parcel transactForResult = x3(17, obtainParcel);
        boolean readBoolean = k_2.e(transactForResult);
        transactForResult.recycle();
        return readBoolean;
    }

    @Override
    public final void f(int i) throws RemoteException {
        Parcel obtainParcel = w3();
        obtainParcel.writeInt(i);
        y3(9, obtainParcel);
    }

    @Override
    public final void remove() throws RemoteException {
        y3(1, w3());
    }
}
