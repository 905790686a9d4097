/*
 * Stand-in for the parts of Android's system server that Robolectric leaves out: creating the
 * app's ProxyService when an activity binds to it or starts it, and delivering started intents to
 * its onStartCommand. Used by the tests and the start, never by the app.
 */
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cydavik.android.pdview.proxy.ProxyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<ProxyService> controller;
    private int startId;

    /**
     * Creates the service, as the system does on the first BIND_AUTO_CREATE bind, and hands its
     * binder to every bindService call for it.
     */
    public AndroidHost() {
        controller = Robolectric.buildService(ProxyService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProxyService.class),
                controller.get().onBind(new Intent(app, ProxyService.class)));
    }

    public ProxyService service() {
        return controller.get();
    }

    /**
     * Hands each intent started for the service since the last call to its onStartCommand.
     */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ProxyService.class.getName().equals(intent.getComponent().getClassName()))
                service().onStartCommand(intent, 0, ++startId);
        }
    }
}
