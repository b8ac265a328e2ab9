/*
 * Wraps a binder that came from elsewhere; asBinder hands back that same binder, and that is all
 * this proxy does.
 */
package dynamic.wrapper;

import android.os.IBinder;

// Stands for an ObjectWrapper that lives behind a remote binder.
public class ObjectWrapperProxy implements ObjectWrapper {
    private final IBinder remote;

    public ObjectWrapperProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
