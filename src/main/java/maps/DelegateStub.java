package maps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the local delegate stubs: a Binder that answers queryLocalInterface for its descriptor
 * with itself.
 */
public class DelegateStub extends Binder implements IInterface {
    protected DelegateStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
