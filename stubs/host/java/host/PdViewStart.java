/*
 * The start: runs PDView under Robolectric (Android's stand-in here). It launches MainActivity as
 * the launcher does, prints what the status screen shows and saves a picture of the screen as
 * target/pdview-start.png. Run it with: mvn -q test -Dtest=PdViewStart
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydavik.android.pdview.MainActivity;
import com.cydavik.android.pdview.R;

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
        new AndroidHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        printScreen(activity);
        saveScreen(activity, "target/pdview-start.png");
    }

    static void printScreen(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TextView status = activity.findViewById(R.id.connection_status);
        TextView message = activity.findViewById(R.id.status_message);
        if (status != null)
            System.out.println("Status: " + status.getText() + " - "
                    + (message.getVisibility() == View.VISIBLE ? message.getText() : ""));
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
