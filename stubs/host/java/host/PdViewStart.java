/*
 * The start: runs PDView under Robolectric (Android's stand-in here). It plugs in the USB device
 * stand-in (with its web server on a free loopback port), launches MainActivity as the launcher
 * does, grants the USB permission as the user would, and lets the app run: each state change is
 * printed with what the status screen shows and the notification's title. Once Connected, it saves
 * a picture of the screen as target/pdview-start.png; without Connected within 30 s it says so
 * and fails. Run it with: mvn -q test -Dtest=PdViewStart
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydavik.android.pdview.MainActivity;
import com.cydavik.android.pdview.R;
import com.cydavik.android.pdview.proxy.ProxyService;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdViewStart {

    @Test
    public void start() throws IOException {
        final AndroidHost host = new AndroidHost();
        host.plugIn();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StateLog log = new StateLog();
        log.bind(activity);
        final int[] printed = {0};
        try {
            host.runUntil("Connected", 50, () -> {
                // Each new state is printed once the main looper has run, so the app has handled it
                while (printed[0] < log.states.size()) {
                    System.out.println("State " + log.states.get(printed[0]++));
                    printScreen(activity);
                }
                return log.last() == ProxyService.ProxyClient.STATE_CONNECTED
                        && activity.getSupportFragmentManager().findFragmentById(R.id.container) != null;
            });
            ShadowLooper.idleMainLooper();
            saveScreen(activity, "target/pdview-start.png");
        } catch (AssertionError e) {
            System.out.println("Not connected: " + e.getMessage());
            throw e;
        } finally {
            log.unbind();
            host.shutdown();
        }
    }

    static void printScreen(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TextView status = activity.findViewById(R.id.connection_status);
        TextView message = activity.findViewById(R.id.status_message);
        if (status != null)
            System.out.println("Status: " + status.getText() + " - "
                    + (message.getVisibility() == View.VISIBLE ? message.getText() : ""));
        final NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(notifications).getAllNotifications())
            System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE));
    }

    static void saveScreen(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + path);
    }
}
