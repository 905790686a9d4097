/*
 * Stand-in for Google Mobile Vision's FocusingProcessor (not served): gets each frame's detections
 * and lets the subclass pick the item to focus on.
 */
package k1;

public abstract class c_2<T> {
    /**
     * The tracker would follow the focused item; the app's does nothing, so it is not kept.
     */
    public c_2(b_2<T> detector, f_2<T> tracker) {
    }

    /**
     * Returns the id of the item to focus on, or -1 for none.
     */
    public abstract int c(b_2.a_2<T> detections);

    /**
     * A frame with no items is passed over: there is nothing to focus on.
     */
    public void receiveDetections(b_2.a_2<T> detections) {
        if (detections.a().size() > 0)
            c(detections);
    }
}
