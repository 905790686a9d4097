/*
 * Measures, lays out and draws the app's own views into ARGB bitmaps and checks pixels and sizes.
 * ScrimInsetsLinearLayout must paint its inset strips and report the insets, BarcodeHighlight must
 * map a rectangle through its transform and drop it once its time is up, and SquareImageView is
 * measured with and without squareMode "free".
 */
package com.cydavik.android.pdview.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowInsets;

import com.cydavik.android.pdview.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The app's own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size, and layout places the view at the origin before it
        // draws into a fresh bitmap.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void scrimPaintsTheInsetStripsAndReportsTheInsets() {
        ScrimInsetsLinearLayout layout = new ScrimInsetsLinearLayout(activity, null);
        Rect[] reported = new Rect[1];
        layout.setOnInsetsCallback(insets -> reported[0] = new Rect(insets));
        layout.setInsetColor(Color.RED);
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 10)).build());
        // The callback gets the system window insets as a Rect: 24 at the top, 10 at the bottom.
        assertEquals(new Rect(0, 24, 0, 10), reported[0]);
        Bitmap bitmap = draw(layout, 100, 200);
        // With a 200-pixel height, y 10 lies in the 24-pixel top strip, y 195 in the strip from
        // 190 to 200, and y 100 in neither.
        assertEquals(Color.RED, bitmap.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 100));
        assertEquals(Color.RED, bitmap.getPixel(50, 195));
    }

    @Test
    public void highlightIsScaledOffsetAndExpires() {
        BarcodeHighlight highlight = new BarcodeHighlight(activity, null);
        highlight.setTransform(10, 20, 2f, 2f);
        // Through the transform the rectangle becomes left 10, top 20, right 50, bottom 60, and it
        // stays for 1500 ms.
        highlight.addHighlight(new Rect(10, 20, 30, 40), Color.GREEN, 1500);
        // Left edge at 10 * 2 - 10, from y 20 * 2 - 20 to 40 * 2 - 20
        assertEquals(Color.GREEN, draw(highlight, 200, 200).getPixel(10, 40));
        // Advancing the looper by the full 1500 ms removes the highlight, so the same pixel is
        // transparent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(Color.TRANSPARENT, draw(highlight, 200, 200).getPixel(10, 40));
    }

    @Test
    public void squareImageViewIsSquareUnlessFree() {
        // Both specs are AT_MOST: 100 wide and 300 high.
        int width = MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        SquareImageView square = new SquareImageView(activity, null);
        square.measure(width, height);
        // Without the attribute the view is square at the smaller bound, 100 by 100.
        assertEquals(100, square.getMeasuredWidth());
        assertEquals(100, square.getMeasuredHeight());

        SquareImageView free = new SquareImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.squareMode, "free").build());
        free.measure(width, height);
        // With squareMode "free" both sides come out at 300, the larger bound.
        assertEquals(300, free.getMeasuredWidth());
        assertEquals(300, free.getMeasuredHeight());
    }
}
