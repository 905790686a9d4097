/*
 * Stand-in for AndroidX core's ServiceCompat. The core release that links here (1.6.0) lacks
 * startForeground with a service type (core 1.12+, which aapt v1 can't link), so this class takes
 * the place of the library's, with the members the app calls.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

public final class ServiceCompat {
    public static final int STOP_FOREGROUND_REMOVE = 1;

    private ServiceCompat() {
    }

    /**
     * The service type is passed on where the platform takes one (API 29+).
     */
    public static void startForeground(Service service, int id, Notification notification,
            int foregroundServiceType) {
        if (Build.VERSION.SDK_INT >= 29)
            service.startForeground(id, notification, foregroundServiceType);
        else
            service.startForeground(id, notification);
    }

    public static void stopForeground(Service service, int flags) {
        if (Build.VERSION.SDK_INT >= 24)
            service.stopForeground(flags);
        else
            service.stopForeground((flags & STOP_FOREGROUND_REMOVE) != 0);
    }
}
