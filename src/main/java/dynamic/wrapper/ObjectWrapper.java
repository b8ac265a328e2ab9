/*
 * Declares a binder interface whose Stub registers under a fixed descriptor and turns an IBinder
 * into an ObjectWrapper, reusing an object that queryLocalInterface returns for that descriptor
 * and wrapping any other binder in ObjectWrapperProxy.
 */
package dynamic.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import binder.BinderBase;

public interface ObjectWrapper extends IInterface {
    public static abstract class Stub extends BinderBase implements ObjectWrapper {
        public Stub() {
            // fromBinder queries the same descriptor string.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        // Returns the local implementation if the binder has one, otherwise a proxy for the remote binder.
        @RecentlyNonNull
        public static ObjectWrapper fromBinder(@RecentlyNonNull IBinder binder) {
            // A null binder returns null rather than a proxy.
            if (binder == null) return null;
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return localInterface instanceof ObjectWrapper ? (ObjectWrapper) localInterface : new ObjectWrapperProxy(binder);
        }
    }
}
