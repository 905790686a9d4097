/*
 * LinearLayout that stores the system window insets it receives and, once an inset colour is set,
 * paints scrim strips over the top, bottom, left and right inset areas. A registered callback is
 * told of each new inset rectangle. Drawing stays switched off while no colour is set, and
 * setInsetColor switches it on or off to match.
 */
package com.cydavik.android.pdview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrimInsetsLinearLayout extends LinearLayout {

    private final Rect systemInsets = new Rect();
    private final Rect insetBounds = new Rect();
    private ColorDrawable insetDrawable;
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No scrim drawable exists yet, so drawing starts switched off.
        setWillNotDraw(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        if (this.insetsCallback != null) {
            // The callback runs before systemInsets is updated, so it receives the new rectangle
            // while this view still holds the old values.
            this.insetsCallback.onInsetsChanged(rect);
        }
        this.systemInsets.set(rect);

        // Returning true without calling super consumes the insets: no padding is applied and
        // children do not receive them.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (this.insetDrawable == null) {
            return;
        }
        int saveCount = canvas.save();
        // Shifting by the scroll position keeps the strips fixed to the view's edges while content
        // scrolls.
        canvas.translate(getScrollX(), getScrollY());
        this.insetBounds.set(0, 0, width, this.systemInsets.top);
        this.insetDrawable.setBounds(this.insetBounds);
        this.insetDrawable.draw(canvas);

        // Bottom strip, full width. With height 1920 and a bottom inset of 126 it covers y from
        // 1794 to 1920.
        this.insetBounds.set(0, height - this.systemInsets.bottom, width, height);
        this.insetDrawable.setBounds(this.insetBounds);
        this.insetDrawable.draw(canvas);

        // The side strips run only between the top and bottom strips, so corners are not painted
        // twice.
        this.insetBounds.set(0, this.systemInsets.top, this.systemInsets.left, height - this.systemInsets.bottom);
        this.insetDrawable.setBounds(this.insetBounds);
        this.insetDrawable.draw(canvas);

        this.insetBounds.set(width - this.systemInsets.right, this.systemInsets.top, width, height - this.systemInsets.bottom);
        this.insetDrawable.setBounds(this.insetBounds);
        this.insetDrawable.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    public void setInsetColor(int color) {
        if (color != Color.TRANSPARENT) {
            this.insetDrawable = new ColorDrawable(color);
        } else {
            // a transparent color draws no scrim at all
            this.insetDrawable = null;
        }
        // Drawing is enabled only while there is a drawable to paint.
        setWillNotDraw(this.insetDrawable == null);
        // postInvalidate may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect rect);
    }
}
