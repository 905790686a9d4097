/*
 * Stand-in for Google Mobile Vision's FocusingProcessor (not served): gets each frame's detections
 * and lets the subclass pick the item to focus on.
 */
package com.google.android.gms.vision;

public abstract class FocusingProcessor<T> {
    /**
     * The tracker would follow the focused item; the app's does nothing, so it is not kept.
     */
    public FocusingProcessor(Detector<T> detector, Tracker<T> tracker) {
    }

    /**
     * Returns the id of the item to focus on, or -1 for none.
     */
    public abstract int selectFocus(Detector.Detections<T> detections);

    /**
     * A frame with no items is passed over: there is nothing to focus on.
     */
    public void receiveDetections(Detector.Detections<T> detections) {
        if (detections.getDetectedItems().size() > 0)
            selectFocus(detections);
    }
}
