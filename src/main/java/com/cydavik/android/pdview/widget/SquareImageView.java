/*
 * Image view that measures itself as a square. It takes either the width or the height spec size
 * and passes it as an exact size for both dimensions. The squareMode attribute decides which side
 * is preferred when the width is not fixed.
 */
package com.cydavik.android.pdview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydavik.android.pdview.R;

import res.Styleable;

public class SquareImageView extends AppCompatImageView {
    private boolean keepSquare = true;

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SQUARE_IMAGE_VIEW, defStyle, 0);

        // The default of -1 means the attribute is absent and keepSquare stays true. Any value of
        // 0 or more sets it, and only 0 gives true.
        int orientation = typedArray.getInt(R.styleable.SquareImageView_squareMode, -1);
        if (orientation >= 0) {
            keepSquare = orientation == 0;
        }
        // A TypedArray must be recycled after reading.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // && binds tighter than ||, so the width wins when it is an exact positive size, or when
        // keepSquare is set and the height is not. Example: width AT_MOST 500 and height EXACTLY
        // 300 gives 300 by 300.
        if ((((widthMode == MeasureSpec.EXACTLY) && (widthSize > 0)) ||
                ((heightMode != MeasureSpec.EXACTLY) || (heightSize <= 0)) &&
                        (keepSquare))) {
            size = widthSize;
        }
        else {
            size = heightSize;
        }
        // Both sides get the same exact spec, which forces the square.
        int squareSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

        super.onMeasure(squareSpec, squareSpec);
    }
}
