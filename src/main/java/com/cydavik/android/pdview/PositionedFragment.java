/*
 * Lets subclass fragments wrap their view in a frame whose horizontal translation is read and set
 * as a fraction of the frame's own width.
 */
package com.cydavik.android.pdview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

abstract class PositionedFragment extends Fragment {
    View wrapWithPositionFrame(View view) {
        final PositionFrameLayout frame = new PositionFrameLayout(view.getContext());
        frame.addView(view);
        return frame;
    }

    /** Frame whose horizontal position is expressed as a fraction of its width. */
    private static class PositionFrameLayout extends FrameLayout {
        private PositionFrameLayout(Context context) {
            super(context);
        }

        public float getPositionX() {
            final int width = getWidth();
            // A zero width, as before layout, returns 0 instead of dividing by zero; a translation
            // of 270 on a width of 540 gives 0.5.
            return width == 0 ? 0 : getTranslationX() / width;
        }

        public void setPositionX(float positionX) {
            // A value of 0.5 on a width of 540 translates the frame by 270 px; with width 0 the
            // translation becomes 0.
            setTranslationX(positionX * getWidth());
        }
    }
}
