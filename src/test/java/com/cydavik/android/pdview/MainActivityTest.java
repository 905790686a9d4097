/*
 * Starts MainActivity with no device plugged in. It checks the disconnected status texts, the
 * image view's class, the toolbar title and the settings item. It also checks that the proxy
 * service is stopped.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydavik.android.pdview.proxy.ProxyService;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnDisconnectedStatusScreen() {
        // The host is created but no device is plugged in, so the activity sees no device.
        new AndroidHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work posted during setup, so the status views are final before they
        // are read.
        ShadowLooper.idleMainLooper();

        TextView status = activity.findViewById(R.id.connection_status);
        TextView message = activity.findViewById(R.id.status_message);
        assertEquals("Disconnected", status.getText().toString());
        assertEquals(activity.getString(R.string.status_message_disconnected), message.getText().toString());
        assertTrue(activity.findViewById(R.id.usb_image) instanceof com.cydavik.android.pdview.widget.SquareImageView);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("PDView", toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());

        // No device: the proxy service is stopped
        assertEquals(ProxyService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
