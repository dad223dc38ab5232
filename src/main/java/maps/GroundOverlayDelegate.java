/*
 * Declares the ground overlay operations that GroundOverlayProxy carries over binder: the setters
 * declare RemoteException, while the queries and isSameAs do not.
 */
package maps;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface GroundOverlayDelegate extends IInterface {
    boolean isSameAs(GroundOverlayDelegate groundOverlayDelegate);

    LatLng getPosition();

    int hashCodeRemote();

    void remove() throws RemoteException;

    void setBounds(LatLngBounds latLngBounds) throws RemoteException;

    void setClickable(boolean clickable) throws RemoteException;

    /**
     * The image comes wrapped in an IObjectWrapper, which the proxy writes as an interface.
     */
    void setImage(IObjectWrapper bitmapDescriptor) throws RemoteException;

    void setTransparency(float transparency) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void setZIndex(float zIndex) throws RemoteException;
}
