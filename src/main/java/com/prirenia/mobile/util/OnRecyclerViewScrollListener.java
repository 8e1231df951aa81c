/*
 * Subclasses override onBottom, which fires each time a list with a LinearLayoutManager comes to
 * rest with its last item on screen. Other layout managers never trigger it.
 */
package com.prirenia.mobile.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表停止滚动时, 若最后一项已露出则回调 onBottom()
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // The child-count check keeps an empty list from counting as bottomed, since there
            // last is -1 and getItemCount() - 1 is also -1. With 20 items, a last visible position
            // of 19 fires onBottom.
            if (layoutManager.getChildCount() > 0 && last >= layoutManager.getItemCount() - 1) {
                onBottom();
            }
        }
    }

    /**
     * 滑到底部
     */
    public void onBottom() {
    }
}
