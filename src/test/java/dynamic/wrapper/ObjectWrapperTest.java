/*
 * Covers the three paths of ObjectWrapper.Stub.fromBinder. A stub's own binder returns that very
 * stub, a plain Binder gets an ObjectWrapperProxy around it, and null returns null.
 */
package dynamic.wrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void fromBinderGivesLocalObjectProxyOrNull() {
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {
        };
        assertSame(local, ObjectWrapper.Stub.fromBinder(local.asBinder()));

        Binder foreign = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.fromBinder(foreign);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        // The proxy keeps the exact binder it was given.
        assertSame(foreign, proxy.asBinder());

        assertNull(ObjectWrapper.Stub.fromBinder(null));
    }
}
