/*
 * Stand-in for Google Mobile Vision's Barcode (not served): a code's raw value and where it is.
 */
package l1;

import android.graphics.Rect;

public class a_2 {
    public final String f;
    private final Rect boundingBox;

    public a_2(String rawValue, Rect boundingBox) {
        this.f = rawValue;
        this.boundingBox = boundingBox;
    }

    public Rect b() {
        return boundingBox;
    }
}
