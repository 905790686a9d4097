/*
 * Stand-in for Google Mobile Vision's Detector (not served): finds items in camera frames and hands
 * them to its processor.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private FocusingProcessor<T> processor;

    /**
     * Items found in one frame, keyed by id.
     */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    /**
     * Finds the items in an NV21 frame.
     */
    protected abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void setProcessor(FocusingProcessor<T> processor) {
        this.processor = processor;
    }

    /**
     * Runs detection on one preview frame and passes the result to the processor, if one is set.
     */
    public void receiveFrame(byte[] nv21, int width, int height) {
        final SparseArray<T> items = detect(nv21, width, height);
        if (processor != null)
            processor.receiveDetections(new Detections<>(items));
    }
}
