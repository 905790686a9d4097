/*
 * Stand-in for Google Mobile Vision's Detector (not served): finds items in camera frames and hands
 * them to its processor.
 */
package k1;

import android.util.SparseArray;

public abstract class b_2<T> {
    private c_2<T> processor;

    /**
     * Items found in one frame, keyed by id.
     */
    public static class a_2<T> {
        private final SparseArray<T> items;

        public a_2(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> a() {
            return items;
        }
    }

    /**
     * Finds the items in an NV21 frame.
     */
    protected abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void f(c_2<T> processor) {
        this.processor = processor;
    }

    /**
     * Runs detection on one preview frame and passes the result to the processor, if one is set.
     */
    public void receiveFrame(byte[] nv21, int width, int height) {
        final SparseArray<T> items = detect(nv21, width, height);
        if (processor != null)
            processor.receiveDetections(new a_2<>(items));
    }
}
