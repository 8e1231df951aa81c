// Stand-in for Baichuan's AlibcBasePage: a Taobao page to show.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
