/*
 * Stand-in for the parts of Android's system that Robolectric leaves out, as the app's host: a
 * fresh app process (the app's static caches emptied), the keystore, creating ProxyService when an
 * activity binds to it or starts it and delivering started intents to its onStartCommand, plugging
 * the device stand-in into the USB port, and time passing while the app's threads work. Used by the
 * tests and the start, never by the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.cydavik.android.pdview.preference.CredentialsStore;
import com.cydavik.android.pdview.proxy.ProxyService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<ProxyService> controller;
    private int startId;
    private DeviceWebServer server;
    private UsbDeviceStandIn device;

    /**
     * Creates the service, as the system does on the first BIND_AUTO_CREATE bind, and hands its
     * binder to every bindService call for it.
     */
    public AndroidHost() {
        SoftwareKeyStore.install();
        try {
            final Field prefs = CredentialsStore.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UsbManagerStandIn.userGrants = true;
        controller = Robolectric.buildService(ProxyService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProxyService.class),
                controller.get().onBind(new Intent(app, ProxyService.class)));
    }

    public ProxyService service() {
        return controller.get();
    }

    public DeviceWebServer server() {
        return server;
    }

    public UsbDeviceStandIn device() {
        return device;
    }

    /** Starts the device's web server with these settings and plugs the device in. */
    public UsbDeviceStandIn plugIn(DeviceWebServer server) {
        this.server = server;
        device = new UsbDeviceStandIn(server.port());
        UsbDeviceStandIn.attached = device;
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device.device(), false);
        return device;
    }

    /** Plugs in the device with its web server at the default settings. */
    public UsbDeviceStandIn plugIn() throws IOException {
        return plugIn(new DeviceWebServer());
    }

    public void unplug() {
        device.unplug();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device.device());
    }

    /**
     * Hands each intent started for the service since the last call to its onStartCommand.
     * Robolectric records every bindService intent as started too; the app binds with a bare
     * intent and never starts the service with one, so those are left out.
     */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ProxyService.class.getName().equals(intent.getComponent().getClassName())
                    && (intent.getAction() != null || intent.getExtras() != null))
                service().onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * Lets the app run, the clock moving step milliseconds at a time, until the condition holds.
     * Fails after 30 s of real time.
     */
    public void runUntil(String what, long step, BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (true) {
            deliverStartedServices();
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out waiting for " + what);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }

    public void runUntil(String what, BooleanSupplier condition) {
        runUntil(what, 10, condition);
    }

    /** The app's process ends: the service is destroyed and the device and its server go away. */
    public void shutdown() {
        // The device goes first, and its read thread is let go, so no data arrives for a
        // destroyed service.
        if (device != null) {
            device.unplug();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        controller.destroy();
        ShadowLooper.idleMainLooper();
        UsbDeviceStandIn.attached = null;
        if (server != null)
            server.stop();
    }
}
