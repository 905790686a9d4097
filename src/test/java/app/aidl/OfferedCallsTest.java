/*
 * Runs three groups of checks under Robolectric so Android classes work on the JVM. The first
 * sends a binder call from a RemoteProxy subclass straight to an InterfaceStub subclass in the
 * same process and checks the reply and the descriptor check. The second checks
 * SuppressedExceptionStrategy against Throwable.getSuppressed. The third checks what the n_2
 * helpers return and how a listener registered through n_2.b sees repeated inset dispatches.
 */
package app.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.PorterDuff;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.throwable.SuppressedExceptionStrategy;

import com.google.android.material.internal.n_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls the app offers to other code. */
@RunWith(RobolectricTestRunner.class)
public class OfferedCallsTest {
    /**
     * The same token is given to the stub and to the proxy that should be accepted. A proxy with
     * any other token should be refused.
     */
    static final String DESCRIPTOR = "app.aidl.Echo";

    static class Echo extends InterfaceStub {
        Echo() {
            super(DESCRIPTOR);
        }

        /**
         * Only transaction code 1 is handled. Returning false for other codes reports them as not
         * handled.
         */
        @Override
        protected boolean onLocalTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1)
                return false;
            String text = data.readString();
            // The reply carries a no-exception header and then the result string. For "hi" the
            // string is "hi!".
            reply.writeNoException();
            reply.writeString(text + "!");
            return true;
        }
    }

    static class EchoProxy extends RemoteProxy {
        EchoProxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        String echo(String text) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeString(text);
            // The stub is passed as the IBinder, so the call reaches onLocalTransact in the same
            // process.
            Parcel reply = transactAndRead(1, request);
            try {
                return reply.readString();
            } finally {
                // The reply is recycled in finally, so it goes back to the pool even when
                // readString throws.
                reply.recycle();
            }
        }
    }

    @Test
    public void proxyCallReachesTheStubAndAWrongTokenIsRefused() throws Exception {
        Echo stub = new Echo();
        assertEquals("hi!", new EchoProxy(stub, DESCRIPTOR).echo("hi"));
        // A proxy built with a different descriptor is expected to fail with SecurityException
        // before any reply is read.
        assertThrows(SecurityException.class, () -> new EchoProxy(stub, "app.aidl.Other").echo("hi"));
    }

    @Test
    public void suppressedExceptionIsAdded() {
        Throwable cause = new IllegalStateException();
        Throwable other = new RuntimeException();
        new SuppressedExceptionStrategy().addSuppressed(cause, other);
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
        // Throwable.addSuppressed rejects null with NullPointerException, and the strategy is
        // expected to pass that on.
        assertThrows(NullPointerException.class, () -> new SuppressedExceptionStrategy().addSuppressed(cause, null));
    }

    @Test
    public void viewUtilities() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Expects 16 units scaled by the display density, within a small float tolerance.
        assertEquals(16 * density, n_2.c(RuntimeEnvironment.getApplication(), 16), 0.001f);
        assertEquals(PorterDuff.Mode.SRC_IN, n_2.i(5, PorterDuff.Mode.DST));
        // An unknown first argument (99) is expected to return the given default mode unchanged.
        assertEquals(PorterDuff.Mode.DST, n_2.i(99, PorterDuff.Mode.DST));

        View view = new View(RuntimeEnvironment.getApplication());
        view.setPadding(1, 2, 3, 4);
        List<Integer> tops = new ArrayList<>();
        // The listener records the value it is given and adds the top system inset to it. The
        // assertions below show what it sees on each dispatch.
        n_2.b(view, (v, insets, padding) -> {
            tops.add(padding.b);
            padding.b += insets.getSystemWindowInsetTop();
            v.setPadding(padding.a, padding.b, padding.c, padding.d);
            return insets;
        });
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // The second dispatch checks that padding does not pile up across dispatches.
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // Both dispatches see 2, the top padding set at registration, and not 26 after the first
        // change. So the final top is 2 + 24 = 26, not 50.
        assertEquals(List.of(2, 2), tops);
        assertEquals(26, view.getPaddingTop());
    }
}
