package com.prirenia.mobile.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header views above its items and footer views below them.
 * <p>
 * Each header or footer takes a whole row: the grid sees it as the first cell of the row, stretched
 * across the grid's width, followed by invisible filler cells of the same height. When there are
 * footers, fillers also complete the last row of items, so the footers start on a new row.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
    private final List<FullWidthLayout> mFooters = new ArrayList<FullWidthLayout>();
    private HeaderFooterAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The wrapper reads mHeaders directly, so a header added before setAdapter shows too. A header
     * added after it needs the grid told that the count changed.
     */
    public void addHeaderView(View v) {
        mHeaders.add(new FullWidthLayout(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        mFooters.add(new FullWidthLayout(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, and the inner adapter must not be null, since the wrapper
        // registers an observer on it.
        mAdapter = new HeaderFooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    /** Columns as last measured; the grid reports -1 before its first measure. */
    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds one header or footer. It measures as wide as the grid's inside, and as the first cell
     * of its row the grid lays it out from its left edge across the whole row.
     */
    private class FullWidthLayout extends FrameLayout {

        /** The filler cells that follow it in its row. */
        private final List<FillerView> mFillers = new ArrayList<FillerView>();

        FullWidthLayout(View v) {
            super(v.getContext());
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The holder always spans the full width. It keeps the view's own height from its
            // layout params, or wraps its content when it has none.
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
        }

        /**
         * Fillers are made on demand and kept for reuse. Index 0 is the second cell of the row.
         */
        FillerView filler(int index) {
            while (mFillers.size() <= index) {
                mFillers.add(new FillerView(getContext()));
            }
            return mFillers.get(index);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridView grid = GridViewWithHeaderAndFooter.this;
            // This is the width across all columns rather than the column width the grid offers,
            // taken from the grid's last measure.
            int width = grid.getMeasuredWidth() - grid.getListPaddingLeft() - grid.getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An invisible cell as tall as the cell before it in the grid. */
    private static class FillerView extends View {

        FillerView(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            // The filler copies the height of the grid child just before it, so a header's row is
            // as tall as the header. The first child on screen has nothing before it and gets 0.
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Positions: header rows, then the items, then fillers to the end of the last item row (only
     * with footers), then footer rows. Everything but the items is a fixed view of the
     * header/footer type, which the grid measures again at every layout.
     */
    private class HeaderFooterAdapter extends BaseAdapter {

        private final ListAdapter mInner;
        private final List<FillerView> mItemFillers = new ArrayList<FillerView>();

        HeaderFooterAdapter(ListAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        private int itemFillers() {
            // Fillers complete the last row of items. For example, 3 columns and 7 items give (3 -
            // 1) % 3 = 2 fillers, while 6 items give (3 - 0) % 3 = 0.
            return mFooters.isEmpty() ? 0 : (columns() - mInner.getCount() % columns()) % columns();
        }

        /** The position in the inner adapter, or -1 for a header, footer or filler. */
        private int innerPosition(int position) {
            int p = position - headerCells();
            return p >= 0 && p < mInner.getCount() ? p : -1;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 3 columns, 7 items and 1 footer give 3 + 7 + 2 + 3 = 15.
            return headerCells() + mInner.getCount() + itemFillers() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int p = innerPosition(position);
            return p >= 0 ? mInner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = innerPosition(position);
            return p >= 0 ? mInner.getItemId(p) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers, footers and fillers are disabled, so they take no clicks or selection.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = innerPosition(position);
            return p >= 0 && mInner.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            // Headers, footers and fillers use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which is not one
            // of the counted types, so the count is the inner adapter's.
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = innerPosition(position);
            return p >= 0 ? mInner.getItemViewType(p) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            if (position < headerCells()) {
                // The row number picks the header and the remainder picks the column. Column 0 is
                // the holder itself and the rest are its fillers.
                return rowCell(mHeaders.get(position / columns), position % columns);
            }
            int p = position - headerCells();
            if (p < mInner.getCount()) {
                // Only item positions are handed convertView, and they pass it to the inner
                // adapter.
                return mInner.getView(p, convertView, parent);
            }
            p -= mInner.getCount();
            if (p < itemFillers()) {
                while (mItemFillers.size() <= p) {
                    mItemFillers.add(new FillerView(parent.getContext()));
                }
                return fresh(mItemFillers.get(p));
            }
            p -= itemFillers();
            // Here p counts cells from the first footer row.
            return rowCell(mFooters.get(p / columns), p % columns);
        }

        private View rowCell(FullWidthLayout holder, int column) {
            return column == 0 ? holder : fresh(holder.filler(column - 1));
        }

        /** Makes the grid measure the filler again, so it follows the height before it. */
        private View fresh(FillerView filler) {
            // Marking the filler for layout makes the grid measure it again, and that measure
            // reads the height of the cell before it as it is now.
            filler.forceLayout();
            return filler;
        }
    }
}
