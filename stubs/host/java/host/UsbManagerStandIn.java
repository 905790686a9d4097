/*
 * Stand-in for the system's USB permission dialog: Robolectric's UsbManager records nothing when
 * the app asks. This answers as the user would (userGrants), grants the permission when given, and
 * sends the app's PendingIntent with the device and the answer, as the system does.
 */
package host;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbManagerStandIn extends ShadowUsbManager {
    /** What the user answers in the permission dialog. */
    public static volatile boolean userGrants = true;

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        final boolean granted = userGrants;
        if (granted)
            grantPermission(device);
        final Intent answer = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            // The app no longer waits for the answer
        }
    }
}
