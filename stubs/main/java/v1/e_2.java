/*
 * Stand-in for Material's DrawableUtils.getColorStateListOrNull, which the Material release that
 * links here (1.4.0) lacks. Written from its caller, n_2.d.
 */
package v1;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public abstract class e_2 {
    /**
     * The colours of a plain colour drawable, or null for any other drawable.
     */
    public static ColorStateList f(Drawable drawable) {
        if (drawable instanceof ColorDrawable)
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable)
            return ((ColorStateListDrawable) drawable).getColorStateList();
        return null;
    }
}
