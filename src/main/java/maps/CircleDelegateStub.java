package maps;

import android.os.IBinder;
import android.os.IInterface;

import maps.j_2;

public abstract class CircleDelegateStub extends j_2 implements o_2 {

    // Returns the local delegate when the binder lives in this process, otherwise a proxy to it.
    public static o_2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // The descriptor must match the one CircleProxy sends.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (queryLocalInterface instanceof o_2) {
            return (o_2) queryLocalInterface;
        }
        return new CircleProxy(binder);
    }

    protected CircleDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
