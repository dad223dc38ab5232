package maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * The circle delegate: what CircleProxy sends to the remote map.
 */
public interface o_2 extends IInterface {
    void A(int strokeColor) throws RemoteException;

    void B(float strokeWidth) throws RemoteException;

    void X2(double radius) throws RemoteException;

    int a();

    void b3(LatLng center) throws RemoteException;

    void c(float zIndex) throws RemoteException;

    boolean c3(o_2 other);

    void f(int fillColor) throws RemoteException;

    void remove() throws RemoteException;
}
