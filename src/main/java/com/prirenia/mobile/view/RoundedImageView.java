/*
 * Clips an ImageView's normal drawing to a circle centered in the view, with the shorter side as
 * its diameter, rebuilt on every draw so it follows size changes.
 */
package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (contact photos, header icons).
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the smaller side of the view.
        mPath.reset();
        // A 200×120 view gives a circle centered at (100, 60) with radius 60; anything outside it
        // is not drawn.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        // save and restore keep the clip to this drawing only.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
