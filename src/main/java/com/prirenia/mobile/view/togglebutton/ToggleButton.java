/*
 * Draws an on/off switch entirely in onDraw from one boolean: a rounded track in view_toggle_on or
 * view_toggle_off and a white knob at the left or right end. A click flips the boolean, requests a
 * redraw and passes the new state to the listener. The size defaults to 50 × 30 dp unless the
 * layout fixes or limits it.
 */
package com.prirenia.mobile.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prirenia.yiyi.R;

/**
 * An on/off switch: a rounded track with a round knob, right and coloured when on. A tap flips it
 * and tells the listener; setToggleOn/setToggleOff only set the state.
 */
public class ToggleButton extends View {

    /**
     * Starts false, so a new switch is drawn off until setToggleOn or a tap.
     */
    private boolean mToggleOn;
    private OnToggleChanged mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        super(context);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener is called, so onToggle receives the new
                // value.
                mToggleOn = !mToggleOn;
                invalidate();
                if (mListener != null) {
                    mListener.onToggle(mToggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50dp x 30dp unless the layout sets a size.
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the spec is EXACTLY or an AT_MOST limit is smaller;
        // at density 2 the default is 100 × 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        // Using half the height as the corner radius makes both ends of the track semicircles
        // whenever the width is at least the height.
        float r = h / 2f;
        mPaint.setColor(getResources().getColor(mToggleOn ? R.color.view_toggle_on : R.color.view_toggle_off));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob centre sits r in from whichever end is active, and its radius r - 2 leaves a 2
        // px ring of track colour around it.
        float cx = mToggleOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
