// Stand-in for the support library's LinearLayoutManager: answers which items of a RecyclerView's vertical column are on screen.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** Position of the first item at least partly on screen, or -1 when none is. */
    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < mRecyclerView.mColumn.getChildCount(); i++) {
            if (isVisible(mRecyclerView.mColumn.getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the last item at least partly on screen, or -1 when none is. */
    public int findLastVisibleItemPosition() {
        for (int i = mRecyclerView.mColumn.getChildCount() - 1; i >= 0; i--) {
            if (isVisible(mRecyclerView.mColumn.getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getChildCount() {
        int first = findFirstVisibleItemPosition();
        // Counts only the items on screen, whereas the real layout manager counts the child views
        // attached to the list.
        return first < 0 ? 0 : findLastVisibleItemPosition() - first + 1;
    }

    private boolean isVisible(View child) {
        int top = mRecyclerView.getScrollY();
        int bottom = top + mRecyclerView.getHeight();
        int childTop = mRecyclerView.mColumn.getTop() + child.getTop();
        int childBottom = mRecyclerView.mColumn.getTop() + child.getBottom();
        return child.getVisibility() != View.GONE && childBottom > top && childTop < bottom;
    }
}
