/*
 * Base for local IndoorBuildingDelegate implementations; asInterface picks either an in-process
 * object or a binder proxy.
 */
package maps;

import android.os.IBinder;
import android.os.IInterface;

public abstract class IndoorBuildingDelegateStub extends DelegateStub implements IndoorBuildingDelegate {

    // Returns the local delegate when the binder lives in this process, otherwise a proxy to it.
    public static IndoorBuildingDelegate asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
        if (queryLocalInterface instanceof IndoorBuildingDelegate) {
            return (IndoorBuildingDelegate) queryLocalInterface;
        }
        return new IndoorBuildingProxy(iBinder);
    }

    protected IndoorBuildingDelegateStub() {
        // Uses the same descriptor string that asInterface queries and IndoorBuildingProxy sends.
        super("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    }
}
