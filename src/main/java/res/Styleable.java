package res;

import com.cydavik.android.pdview.R;

/**
 * Attribute arrays for the app's own styled views.
 */
public abstract class Styleable {
    /**
     * Position 0 is squareMode: 0 keeps the view square, 1 lets it take its own height.
     */
    public static final int[] SQUARE_IMAGE_VIEW = R.styleable.SquareImageView;
}
