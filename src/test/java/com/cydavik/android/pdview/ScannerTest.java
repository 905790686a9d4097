/*
 * Checks the QR scanner mode end to end by driving MainActivity under Robolectric against an
 * AndroidHost that plugs in a simulated device. The tests cover switching into the scanner,
 * decoding a sensor code from a camera frame built by hand, registering it with the host's server,
 * picking a slot, asking again for a refused camera permission and turning the torch on and off.
 * setUp gives the emulated device a back camera with flash before any activity is built, and
 * tearDown unbinds the StateLog and shuts the host down. Each test builds its own activity through
 * connect or startScanner, and both wait until the log's last value is 3.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.usb.UsbManager;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import host.AndroidHost;
import host.StateLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import rpc.SlotListUpdater;

/** The scanner mode and QR scanning, with the camera and a dongle that is active. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Base sensor code used by most tests; validCodeRegistersTheSensorOnce replaces its S: part so
     * that the device id has its top bit set.
     */
    static final String CODE = "G$K:ABC123$O:0123456789ABCDEF0123456789ABCDEF1A2B%H$S:0000BEEF";
    private AndroidHost host;
    private final StateLog log = new StateLog();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        host = new AndroidHost();
        Context app = RuntimeEnvironment.getApplication();
        // The camera and flash features and the camera info are all set before connect() builds
        // the activity, so any check the activity makes at start-up already sees them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing in Robolectric's camera shadow.
        ShadowCamera.addCameraInfo(0, info);
        // Bound before any activity exists, and unbound in tearDown.
        log.bind(app);
    }

    @After
    public void tearDown() {
        log.unbind();
        host.shutdown();
    }

    /**
     * Plugs the device in before the activity is set up, then blocks in host.runUntil until the
     * log's last recorded value is 3, the state every test waits on before it looks at the
     * screens.
     */
    private void connect() throws Exception {
        host.plugIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        host.runUntil("connected", () -> log.last() == 3);
    }

    /**
     * Returns the fragment now in R.id.container; the tests tell the status, web and scanner
     * screens apart by its class.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Finds an item in the toolbar's menu, which exists only once the activity has been set up.
     */
    private MenuItem menuItem(int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Starts in scanner mode, as after an earlier session, with the camera allowed. */
    private QrScannerFragment startScanner(boolean cameraAllowed) throws Exception {
        // Writes both flags to the "MainActivity" preferences before connect() builds the
        // activity, so it starts straight in scanner mode. commit() writes synchronously, so the
        // values are in place when the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("scanner_supported", true).putBoolean("scanner_mode", true).commit();
        // Without this grant the CAMERA permission is still missing at start, and
        // deniedCameraIsAskedForAgainFromTheSnackbar reads the request that results.
        if (cameraAllowed)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        connect();
        host.runUntil("scanner", () -> current() instanceof QrScannerFragment);
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric's SurfaceView never creates a surface by itself, so every callback on the
        // fake holder gets surfaceCreated by hand, as it would on a device.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        return (QrScannerFragment) current();
    }

    /**
     * getDeclaredField searches only the class it is called on, so type must be the class that
     * declares the field, not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Reaches the Camera behind the fragment's CameraSource through two private fields. The tests
     * use it to feed frames and to read and set parameters.
     */
    private Camera camera(QrScannerFragment scanner) throws Exception {
        Object source = field(scanner, QrScannerFragment.class, "cameraSource");
        return (Camera) field(source, CameraSource.class, "i");
    }

    /** Shows the camera a frame holding a QR code with this text. */
    private void showCode(QrScannerFragment scanner, String text) throws Exception {
        // Builds one NV21 frame at the camera's preview size. For a 640x480 preview the code is
        // 240 modules square, the buffer is 460800 bytes with 307200 of luminance, and the code
        // covers columns 160 to 399 and rows 120 to 359.
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Half the preview height, so the square code fits with a quarter of the height free above
        // and below.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        // NV21 holds a full-size luminance plane followed by interleaved chroma at a quarter of
        // the resolution, which gives 3/2 bytes per pixel.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        // Chroma bytes of 0x80 carry no colour, so the frame is grey-scale: white background,
        // black modules.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    nv21[(y + size.height / 4) * size.width + x + size.width / 4] = 0;
        // Delivers the frame to the preview callback the camera source registered, as a device
        // frame would arrive.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static DialogFragment slotList(QrScannerFragment scanner) {
        // Looked up by tag in the scanner's child fragment manager; null means the list is not
        // shown.
        return (DialogFragment) scanner.getChildFragmentManager().findFragmentByTag("slotListDialogTag");
    }

    private String snackbarText() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Gives the message only while the snackbar is on screen and null otherwise, so waits on a
        // message end only once it is visible.
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    /**
     * The mode item is checked only after the device is unplugged and the status screen shows.
     * Clicking it turns its title from the web UI to the scanner, the attach intent then
     * reconnects straight into the scanner, and switchToWebView returns to the web view.
     */
    @Test
    public void modeItemSwitchesToTheScannerOnceTheDongleWasActive() throws Exception {
        connect();
        assertTrue(current() instanceof MainViewFragment);
        host.unplug();
        host.runUntil("status", () -> log.last() == 0 && current() instanceof StatusFragment);
        MenuItem mode = menuItem(R.id.mode);
        assertTrue(mode.isVisible());
        assertEquals("Web UI", mode.getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.mode);
        assertEquals("Sensor scanner", mode.getTitle().toString());

        // The device comes back: connected in scanner mode
        host.plugIn();
        // Hands the USB attach intent to the running activity through newIntent, as the system
        // would when the device is plugged in again.
        controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, host.device().device()));
        host.runUntil("scanner", () -> log.last() == 3 && current() instanceof QrScannerFragment);
        shadowOf(activity).clickMenuItem(R.id.switchToWebView);
        // Runs the main looper so the fragment change from the click is committed before current()
        // reads the container.
        ShadowLooper.idleMainLooper();
        assertTrue(current() instanceof MainViewFragment);
    }

    /**
     * The same code is in view for two frames, yet the server must hold exactly one sensor.
     */
    @Test
    public void validCodeRegistersTheSensorOnce() throws Exception {
        QrScannerFragment scanner = startScanner(true);
        // A device id with its top bit set, in view for two frames
        String code = CODE.replace("S:0000BEEF", "S:8000BEEF");
        showCode(scanner, code);
        showCode(scanner, code);
        host.runUntil("registered", () -> "Sensor registered".equals(snackbarText()));
        // Waits a further 300 ms of wall time so that a second registration would have reached the
        // server before the count is checked.
        final long end = System.currentTimeMillis() + 300;
        host.runUntil("other answers", () -> System.currentTimeMillis() > end);
        assertEquals(1, host.server().sensors().size());
        JSONObject sensor = host.server().sensors().get(0);
        // Read as a long, 0x8000BEEF is 2147532527. Kept as a signed int, the top bit would make
        // it -2147434769, so this shows the id keeps its sign.
        assertEquals(0x8000BEEFL, sensor.getLong("sourceId"));
        assertEquals("0123456789ABCDEF0123456789ABCDEF1A2B", sensor.getString("key"));
    }

    @Test
    public void otherTextIsMalformedAndScanningResumesAfterTwoSeconds() throws Exception {
        QrScannerFragment scanner = startScanner(true);
        showCode(scanner, "hello");
        host.runUntil("malformed", () -> "This is not a sensor code".equals(snackbarText()));
        showCode(scanner, CODE);
        // Advancing the looper 1900 ms stays inside the two-second pause after the malformed code,
        // so the code shown just before has not been registered. Another 200 ms passes the pause,
        // and the next frame registers.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(host.server().sensors().isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        showCode(scanner, CODE);
        host.runUntil("registered", () -> host.server().sensors().size() == 1);
    }

    @Test
    public void chosenSlotIsUsed() throws Exception {
        QrScannerFragment scanner = startScanner(true);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.selectSlotSwitch, 0);
        assertEquals("Choose a slot", menuItem(R.id.selectSlotSwitch).getTitle().toString());
        showCode(scanner, CODE);
        host.runUntil("slot list", () -> slotList(scanner) != null);
        // Back closes the list, and the next code brings it up again
        slotList(scanner).requireDialog().cancel();
        host.runUntil("closed", () -> slotList(scanner) == null);
        showCode(scanner, CODE);
        host.runUntil("slot list again", () -> slotList(scanner) != null);
        AlertDialog dialog = (AlertDialog) slotList(scanner).requireDialog();
        ListView list = dialog.getListView();
        // Position 0 is "Automatic", and positions 1 to 4 are the four server slots, numbered from
        // 1. Clicking position 2 ("2 unused") therefore stores the key at index 1 of the server's
        // slots.
        assertEquals("Automatic", list.getAdapter().getItem(0));
        assertEquals("2 unused", list.getAdapter().getItem(2));
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        host.runUntil("registered", () -> "Sensor registered".equals(snackbarText()));
        assertEquals(Arrays.asList(null, "0123456789ABCDEF0123456789ABCDEF1A2B", null, null),
                Arrays.asList(host.server().slots()));
    }

    @Test
    public void slotListUpdatedAgainHoldsEachSlotOnce() throws Exception {
        connect();
        List<String[]> lists = new ArrayList<>();
        // Uses the port and token the log recorded, and collects each slot list the updater
        // delivers.
        SlotListUpdater updater = new SlotListUpdater(log.getPort(), log.getToken(), lists::add);
        updater.update();
        host.runUntil("slots", () -> lists.size() == 1);
        updater.update();
        host.runUntil("slots again", () -> lists.size() == 2);
        // The second update gives 4 entries, not 8, so nothing from the first update is carried
        // over.
        assertEquals(4, lists.get(1).length);
    }

    @Test
    public void deniedCameraIsAskedForAgainFromTheSnackbar() throws Exception {
        // The camera is not granted, so the activity's last permission request is for CAMERA. The
        // test refuses it through onRequestPermissionsResult, using that request's own code.
        startScanner(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        host.runUntil("snackbar", () -> "The scanner needs the camera".equals(snackbarText()));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar's action must start a new request, a different object from the first.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void flashlightTogglesTheTorchAndTheSessionIsTouched() throws Exception {
        QrScannerFragment scanner = startScanner(true);
        Camera camera = camera(scanner);
        Camera.Parameters params = camera.getParameters();
        // The shadow camera reports no flash modes until OFF and TORCH are set on the parameters
        // and applied back to the camera.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        View flashlight = activity.findViewById(R.id.btn_flashlight);
        assertEquals(View.VISIBLE, flashlight.getVisibility());
        flashlight.performClick();
        // Each click on the flashlight button switches the flash mode: the first to TORCH, the
        // second back to OFF.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Waits, with the limit of 1000 passed to runUntil, until the server has counted exactly
        // one touch.
        host.runUntil("touched", 1000, () -> host.server().touches() == 1);
    }
}
