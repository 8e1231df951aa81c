/*
 * Sizes an image view to the width it is offered and the height that keeps the drawable's
 * width-to-height ratio, with FIT_XY stretching the picture to fill exactly that box.
 */
package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ad picture that fills its width and takes the height the picture's proportions give it.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // With no drawable or a non-positive intrinsic width there is no ratio to keep, so the
        // normal measure is used.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math, multiplying first: a 300 px width and a 600×400 drawable give 300*400/600
        // = 200.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
