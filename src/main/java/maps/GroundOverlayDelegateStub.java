package maps;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GroundOverlayDelegateStub extends DelegateStub implements GroundOverlayDelegate {

    // Returns the local delegate when the binder lives in this process, otherwise a proxy to it.
    public static GroundOverlayDelegate asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy, so callers must check the result before
        // use.
        if (binder == null) {
            return null;
        }
        // A binder from this process returns the local object directly; the descriptor must match
        // the one GroundOverlayProxy sends.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
        if (queryLocalInterface instanceof GroundOverlayDelegate) {
            return (GroundOverlayDelegate) queryLocalInterface;
        }
        return new GroundOverlayProxy(binder);
    }

    protected GroundOverlayDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }
}
