// Stand-in for Baichuan's AlibcDetailPage: the Taobao detail page of one item, given by its id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }
}
