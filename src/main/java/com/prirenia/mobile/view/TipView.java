package com.prirenia.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.mobile.data.TipInfo;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide overlay: dims the screen except the goal view of the current tip, and shows the tip
 * text (and its button, if it has one) next to the goal. Tips added with addTipInfo wait in page
 * order until changeGoal(null) or the end of the current tip shows the next one. While a tip is
 * shown the view carries it as its tag; with none left it hides and the tag is null.
 */
public class TipView extends FrameLayout {

    /** The guide pages, in the order their tips are shown. */
    public enum Page {
        /**
         * Tips are queued by ordinal, so reordering these constants changes the order tips show
         * in.
         */
        PULL_REFRESH_1, PULL_REFRESH_2, RECHARGE_2, TIP_2, ZQ_3, ZQ_4
    }

    private final List<TipInfo> mTipInfos = new ArrayList<TipInfo>();
    private TipInfo mCurrent;
    private LinearLayout mContent;
    private TextView mTvTip;
    private TextView mTvBtn;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // This is the 2 dp white outline drawn around the goal's hole.
        mPaint.setStrokeWidth(dp(2));

        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mContent.setPadding(dp(24), dp(12), dp(24), dp(12));
        mTvTip = new TextView(getContext());
        mTvTip.setTextColor(Color.WHITE);
        mTvTip.setTextSize(16);
        mTvTip.setGravity(Gravity.CENTER);
        mContent.addView(mTvTip);
        mTvBtn = new TextView(getContext());
        mTvBtn.setTextColor(Color.WHITE);
        mTvBtn.setTextSize(15);
        mTvBtn.setBackgroundResource(R.drawable.view_tip_btn_bg);
        mTvBtn.setPadding(dp(20), dp(6), dp(20), dp(6));
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = dp(12);
        mContent.addView(mTvBtn, btnParams);
        mTvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always ends the current tip and moves to the next queued one.
                changeGoal(null);
            }
        });
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Queues a tip; it shows after the tips of earlier pages. */
    public void addTipInfo(TipInfo info) {
        int i = 0;
        // Using <= puts a new tip after the tips of its own page. For example, adding TIP_2 to
        // [TIP_2, ZQ_3] inserts it at index 1.
        while (i < mTipInfos.size() && mTipInfos.get(i).page.ordinal() <= info.page.ordinal()) {
            i++;
        }
        mTipInfos.add(i, info);
    }

    /** Shows info now, or with null the next queued tip; with none left the overlay hides. */
    public void changeGoal(TipInfo info) {
        // A non-null info shows at once and leaves the queue as it is.
        if (info == null && !mTipInfos.isEmpty()) {
            info = mTipInfos.remove(0);
        }
        if (info == null) {
            hide();
            return;
        }
        mCurrent = info;
        setTag(info);
        mTvTip.setText(info.tipRes);
        // Without a button, a tap anywhere ends the tip, as onTouchEvent does.
        if (info.btnRes != null) {
            mTvBtn.setText(info.btnRes);
            mTvBtn.setVisibility(View.VISIBLE);
        } else {
            mTvBtn.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }

    /** Drops every tip and hides the overlay. */
    public void onDestroy() {
        mTipInfos.clear();
        hide();
    }

    private void hide() {
        mCurrent = null;
        setTag(null);
        setVisibility(View.GONE);
    }

    /**
     * mCurrent is tested first because goalRect reads it. Returning false leaves the touch to
     * views behind the overlay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Off its page the tip is not there: touches go to the tab below.
        return (mCurrent == null || goalRect() != null) && super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCurrent == null) {
            // With no tip shown, the overlay takes no touches.
            return false;
        }
        // A pull guide lets touches through, so the pull it asks for reaches the list below.
        if (mCurrent.page == Page.PULL_REFRESH_1 || mCurrent.page == Page.PULL_REFRESH_2) {
            return false;
        }
        // A tip with a button waits for the button; one without closes on a tap anywhere.
        if (event.getAction() == MotionEvent.ACTION_UP && mTvBtn.getVisibility() != View.VISIBLE) {
            changeGoal(null);
        }
        // Every other event is consumed, including those on the goal's area, so nothing under the
        // mask gets them.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCurrent != null) {
            Rect goal = goalRect();
            if (goal == null) {
                // The goal is on another page, so returning before super.dispatchDraw skips the
                // mask and the tip text as well.
                return;
            }
            canvas.save();
            if (!goal.isEmpty()) {
                canvas.clipOutRect(goal);
            }
            // The mask covers everything but the hole. With an empty goal it dims the whole view
            // and the tip is centred.
            canvas.drawColor(getResources().getColor(R.color.view_tip_mask));
            canvas.restore();
            if (!goal.isEmpty()) {
                canvas.drawRoundRect(new RectF(goal), dp(4), dp(4), mPaint);
            }
            // This runs during the draw, so the new position only applies on a later layout.
            placeContent(goal);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * The goal view's bounds in this view, empty when it is not laid out or not shown, null when it
     * is on a page that is off screen (another tab), where neither mask nor tip shows.
     */
    private Rect goalRect() {
        Rect rect = new Rect();
        View goal = mCurrent.goalView;
        // A hidden, unlaid-out or zero-width goal leaves the rect empty rather than null.
        if (goal != null && goal.isShown() && goal.getWidth() > 0) {
            int[] goalPos = new int[2];
            int[] myPos = new int[2];
            goal.getLocationInWindow(goalPos);
            getLocationInWindow(myPos);
            // The difference of the window positions is the goal's place inside this view.
            rect.set(goalPos[0] - myPos[0], goalPos[1] - myPos[1],
                    goalPos[0] - myPos[0] + goal.getWidth(), goalPos[1] - myPos[1] + goal.getHeight());
            // A goal wholly left or right of this view is on a page scrolled off screen.
            if (rect.right <= 0 || rect.left >= getWidth()) {
                return null;
            }
            // The hole grows by 4 dp on each side, so the outline clears the goal.
            rect.inset(-dp(4), -dp(4));
            // The hole is clipped to this view. A goal that does not overlap it becomes empty.
            if (!rect.intersect(0, 0, getWidth(), getHeight())) {
                rect.setEmpty();
            }
        }
        return rect;
    }

    /** Puts the tip below the goal when the goal is in the upper half, else above it. */
    private void placeContent(Rect goal) {
        int top;
        if (goal.isEmpty()) {
            top = (getHeight() - mContent.getHeight()) / 2;
        } else if (goal.centerY() < getHeight() / 2) {
            top = goal.bottom;
        } else {
            // This can come out negative when the tip is taller than the space above the goal. The
            // max(0, ...) below keeps it on screen.
            top = goal.top - mContent.getHeight();
        }
        final LayoutParams params = (LayoutParams) mContent.getLayoutParams();
        // The compare stops each layout's draw from posting another. The post moves the layout
        // request out of the draw.
        if (params.topMargin != Math.max(0, top)) {
            // The params are changed at once, so the next draw compares against the new margin
            // even before the post runs.
            params.topMargin = Math.max(0, top);
            post(new Runnable() {
                @Override
                public void run() {
                    mContent.setLayoutParams(params);
                }
            });
        }
    }

    private int dp(float value) {
        // The result is truncated. For example, 2 dp at density 1.5 gives 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
