/*
 * A Binder interface for a circle drawn by the remote map. CircleProxy sends these calls across
 * the process boundary. The setters declare RemoteException for a failed transport.
 */
package maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * The circle delegate: what CircleProxy sends to the remote map.
 */
public interface CircleDelegate extends IInterface {
    void setFillColor(int fillColor) throws RemoteException;

    void setStrokeWidth(float strokeWidth) throws RemoteException;

    void setRadius(double radius) throws RemoteException;

    /**
     * This method does not declare RemoteException. A proxy must therefore report a failed call as
     * an unchecked exception, as DelegateProxy.transactForResult does.
     */
    int hashCodeRemote();

    void setCenter(LatLng center) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;

    boolean isSameAs(CircleDelegate other);

    void setStrokeColor(int strokeColor) throws RemoteException;

    void remove() throws RemoteException;
}
