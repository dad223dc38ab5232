package maps;

import android.os.IBinder;
import android.os.IInterface;

public abstract class IndoorLevelDelegateStub extends DelegateStub implements IndoorLevelDelegate {

    // Returns the local delegate when the binder lives in this process, otherwise a proxy to it.
    public static IndoorLevelDelegate asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy, so callers must check the result before
        // use.
        if (iBinder == null) {
            return null;
        }
        // A binder from this process returns the local object directly; the descriptor must match
        // the one IndoorLevelProxy sends.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
        if (queryLocalInterface instanceof IndoorLevelDelegate) {
            return (IndoorLevelDelegate) queryLocalInterface;
        }
        return new IndoorLevelProxy(iBinder);
    }

    protected IndoorLevelDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }
}
