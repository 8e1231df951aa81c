/*
 * Draws the entries top to bottom in equal-height cells and maps a touch back to a cell with the
 * same division, so drawing and touching agree at any view height. A press sets the pressed
 * background and reports onActionChanged(true). Each move into a new cell reports the search mark
 * or a letter once, and lifting or cancelling clears the choice and reports false. mChoose is the
 * only state carried between touch events.
 */
package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirenia.yiyi.R;

/**
 * The A-Z letter ruler beside the contact list. The top entry is a search mark, then the service
 * entry '★', the letters A-Z and '#', the same first letters ContactManager gives contacts.
 */
public class AlphaView extends View {

    private static final char SEARCH = '?';
    /**
     * onDraw and onTouchEvent both index this array of 29 entries, so its order is the on-screen
     * order. A 580 px view gets 20 px cells.
     */
    private static final char[] LETTERS = {SEARCH, '★', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
            'Z', '#'};

    private OnRulerChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Entry under the finger, -1 when not touched. */
    private int mChoose = -1;

    public interface OnRulerChangedListener {
        void onSearchPressed();

        void onTextChanged(char text);

        void onActionChanged(boolean isActionDown);
    }

    public AlphaView(Context context) {
        super(context);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRulerChangedListener(OnRulerChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        float x = getWidth() / 2f;
        mPaint.setColor(getResources().getColor(R.color.view_text_gray));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Text takes the smaller of 80% of a cell and 70% of the width, so a narrow ruler shrinks
        // its letters to fit.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            float cy = cell * i + cell / 2f;
            if (LETTERS[i] == SEARCH) {
                // A small magnifier: a ring and its handle.
                float r = mPaint.getTextSize() / 4f;
                // The magnifier is stroked with sizes taken from the text size, with r a quarter
                // of it. The paint goes back to fill afterwards for the letters that follow.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(r / 2f);
                canvas.drawCircle(x - r / 3f, cy - r / 3f, r, mPaint);
                canvas.drawLine(x + r / 3f, cy + r / 3f, x + r * 1.2f, cy + r * 1.2f, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            } else {
                // ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline and centres the glyph on cy.
                canvas.drawText(String.valueOf(LETTERS[i]), x,
                        cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch y is scaled to an entry index. For example, y 50 in a 580 px view gives (int)
        // 2.5 = 2, which is 'A'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A finger dragged above or below the view is clamped to the first or last entry, keeping
        // the index inside LETTERS.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundResource(R.color.view_ruler_pressed);
                if (mListener != null) {
                    mListener.onActionChanged(true);
                }
                choose(index);
                break;
            case MotionEvent.ACTION_MOVE:
                choose(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundResource(0);
                // Resetting to -1 lets the next touch report its entry even if it lands on the
                // same one.
                mChoose = -1;
                if (mListener != null) {
                    mListener.onActionChanged(false);
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the view keeps receiving move and up events.
        return true;
    }

    /** Reports an entry once when the finger reaches it. */
    private void choose(int index) {
        // Move events arrive many times within one cell; only a change of cell is reported.
        if (index == mChoose) {
            return;
        }
        mChoose = index;
        if (mListener == null) {
            return;
        }
        if (LETTERS[index] == SEARCH) {
            mListener.onSearchPressed();
        } else {
            mListener.onTextChanged(LETTERS[index]);
        }
    }
}
