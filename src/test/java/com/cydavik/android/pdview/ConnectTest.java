package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import host.AndroidHost;
import host.StateLog;
import host.UsbDeviceStandIn;
import host.UsbManagerStandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private AndroidHost host;
    private final StateLog log = new StateLog();

    private UsbDeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        host = new AndroidHost();
        device = host.plugIn();
        // The log is bound before the activity starts, so it records the first state, 0.
        log.bind(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The log is unbound before the host shuts down, so states reported during shutdown do not
        // land in the next test.
        log.unbind();
        host.shutdown();
    }

    private String notificationTitle() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first posted notification, which assumes the service posts just one.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void attachedDeviceConnectsAndLogsIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status views are checked at state 2, before login finishes, so they show the login
        // stage.
        host.runUntil("logging in", () -> log.last() == 2);
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.connection_status)).getText().toString());
        assertEquals(activity.getString(R.string.status_message_login),
                ((TextView) activity.findViewById(R.id.status_message)).getText().toString());
        host.runUntil("connected", () -> log.last() == 3);
        // Every state change is recorded in order, so this also checks that no state was skipped
        // or repeated.
        assertEquals(Arrays.asList(0, 1, 2, 3), log.states);
        assertEquals(activity.getString(R.string.notif_connected_title), notificationTitle());
    }

    @Test
    public void deniedPermissionGivesState7() {
        // Set before the activity starts, so the permission request is answered with a refusal.
        UsbManagerStandIn.userGrants = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.runUntil("permission denied", () -> log.last() == 7);
        assertEquals("Disconnected", ((TextView) activity.findViewById(R.id.connection_status)).getText().toString());
        assertEquals(activity.getString(R.string.status_message_no_permission),
                ((TextView) activity.findViewById(R.id.status_message)).getText().toString());
    }

    @Test
    public void lostDeviceStopsTheService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connected", () -> log.last() == 3);
        host.unplug();
        host.runUntil("disconnected", () -> log.last() == 0);
        // Unplugging should not only return to state 0 but also stop the service itself.
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
    }

    @Test
    public void linkSplitAcrossReadsAndWritesConnects() {
        // Each read returns one byte and each write takes at most five, so every frame arrives and
        // leaves in pieces.
        device.maxChunk = 1;
        device.maxWrite = 5;
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connected", () -> log.last() == 3);
    }

    @Test
    public void packetInTheSameReadAsTheSwitchReplyIsHandled() {
        device.greets = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connected", () -> log.last() == 3);
        // The extra packet in the first read must be answered exactly once, neither dropped nor
        // handled twice.
        assertEquals(1, device.keepAliveAnswers);
    }

    @Test
    public void deviceLostDuringLoginStaysDisconnected() {
        // A 2000 ms login delay keeps the login pending while the device is unplugged.
        host.server().loginDelay = 2000;
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("login sent", () -> host.server().requests().contains("/cgi-bin/login_session.cgi"));
        host.unplug();
        // Waits 500 ms of wall-clock time after unplugging, so a late state after the lost device
        // would show up in the log.
        final long end = System.currentTimeMillis() + 500;
        host.runUntil("the login's end", () -> System.currentTimeMillis() > end);
        // State 3 must never follow the final 0, even if the delayed login still finishes.
        assertEquals(Arrays.asList(0, 1, 2, 0), log.states);
    }

    @Test
    public void silentDeviceIsRetriedThenGivesConnectError() {
        device.silent = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connect error", 200, () -> log.last() == 4);
        // A silent device is expected to cost exactly 12 control transfers before state 4 is
        // logged.
        assertEquals(12, device.controlTransfers);
    }
}
