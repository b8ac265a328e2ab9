/*
 * Binder that registers itself as its own local interface, so an in-process lookup by descriptor
 * gets this object back with no proxy.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

// A local Binder that is its own interface, found again through queryLocalInterface(descriptor).
public class BinderBase extends Binder implements IInterface {
    public BinderBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
