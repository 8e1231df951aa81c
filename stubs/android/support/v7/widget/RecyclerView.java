// Stand-in for the support library's RecyclerView: a vertical scrolling list that lays every adapter item out in one column and tells its scroll listeners as it scrolls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Time without scrolling after which the list counts as idle again. */
    private static final int IDLE_DELAY = 100;

    // every item view, in adapter order
    final LinearLayout mColumn;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private int mState = SCROLL_STATE_IDLE;
    private boolean mTouching;

    private final Runnable mIdle = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * A null adapter throws here, whereas the real RecyclerView accepts null and shows no items.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        mHolders.clear();
        mColumn.removeAllViews();
        scrollTo(0, 0);
        fill();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** The single listener of older versions; it is told beside the added ones. */
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    // (re)binds every position, keeping the views of positions whose view type is unchanged
    void fill() {
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mItemViewType != type) {
                holder = mAdapter.onCreateViewHolder(mColumn, type);
                holder.mItemViewType = type;
                if (i < mHolders.size()) {
                    mHolders.set(i, holder);
                    mColumn.removeViewAt(i);
                } else {
                    mHolders.add(holder);
                }
                mColumn.addView(holder.itemView, i);
            }
            mAdapter.onBindViewHolder(holder, i);
        }
        while (mHolders.size() > count) {
            mHolders.remove(count);
            mColumn.removeViewAt(count);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (mState == SCROLL_STATE_DRAGGING) {
                // a fling may follow; idle comes once the list stops
                setScrollState(SCROLL_STATE_SETTLING);
                removeCallbacks(mIdle);
                postDelayed(mIdle, IDLE_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mState == SCROLL_STATE_IDLE) {
            setScrollState(mTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
        }
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, l - oldl, t - oldt);
        }
        removeCallbacks(mIdle);
        if (!mTouching) {
            postDelayed(mIdle, IDLE_DELAY);
        }
    }

    private void setScrollState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
    }

    public abstract static class Adapter {
        RecyclerView mRecyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null && mRecyclerView.mAdapter == this) {
                mRecyclerView.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        /** Number of items in the adapter. */
        public int getItemCount() {
            return mRecyclerView.mAdapter.getItemCount();
        }

        /** Number of item views on screen. */
        public abstract int getChildCount();
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
