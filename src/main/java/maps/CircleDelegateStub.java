package maps;

import android.os.IBinder;
import android.os.IInterface;

public abstract class CircleDelegateStub extends DelegateStub implements CircleDelegate {

    // Returns the local delegate when the binder lives in this process, otherwise a proxy to it.
    public static CircleDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // The descriptor must match the one CircleProxy sends.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (queryLocalInterface instanceof CircleDelegate) {
            return (CircleDelegate) queryLocalInterface;
        }
        return new CircleProxy(binder);
    }

    protected CircleDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
