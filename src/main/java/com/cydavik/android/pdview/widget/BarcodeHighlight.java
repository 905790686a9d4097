/*
 * Overlay view that outlines rectangles in given colours and removes each one after a delay.
 * onDraw maps every rectangle through the scale and offset set by setTransform, so callers can
 * pass coordinates in another space, such as the source image, and have them line up with the
 * view.
 */
package com.cydavik.android.pdview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.cydavik.android.pdview.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BarcodeHighlight extends View {

    /**
     * Rect compares by coordinates, so adding an equal rectangle again only replaces its colour,
     * and whichever pending removal runs first deletes it.
     */
    private final HashMap<Rect, Integer> highlightColors = new HashMap<>();
    private final Paint outlinePaint = new Paint();
    private int offsetX = 0;
    private int offsetY = 0;
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Removal callbacks are posted to the main thread's looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addHighlight(final Rect rect, int color, int duration) {
        highlightColors.put(rect, color);
        invalidate();

        // duration is in milliseconds, and removal is scheduled even if the same rectangle is
        // added again later.
        handler.postDelayed(() -> removeHighlight(rect), duration);
    }

    private void removeHighlight(Rect rect) {
        highlightColors.remove(rect);
        invalidate();
    }

    public void setTransform(int offsetX, int offsetY, float scaleX, float scaleY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        invalidate();
    }

    public BarcodeHighlight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Makes sure onDraw is called so the stored highlights are painted.
        setWillNotDraw(false);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(getResources().getDimension(R.dimen.barcode_highlight_outline_width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<Map.Entry<Rect, Integer>> iterator = this.highlightColors.entrySet().iterator();
        
        // The loop ends only when every stored rectangle has been drawn.
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }

            Map.Entry<Rect, Integer> entry = iterator.next();
            Rect rect = entry.getKey();
            int color = entry.getValue();
            this.outlinePaint.setColor(color);
            // Each edge is scaled first and then shifted. For example, left 100 with scaleX 2 and
            // offsetX 30 is drawn at x = 170.
            canvas.drawRect(rect.left * this.scaleX - this.offsetX, rect.top * this.scaleY - this.offsetY, rect.right * this.scaleX - this.offsetX, rect.bottom * this.scaleY - this.offsetY, this.outlinePaint);
        }
    }
}
