/*
 * Plain holder that pairs a View with a TipView page and two strings for the tip and button text.
 * It is filled either field by field or through the four-argument constructor.
 */
package com.prirenia.mobile.data;

import android.view.View;

import com.prirenia.mobile.view.TipView;

public class TipInfo {

    public View goalView;
    public TipView.Page page;
    public String tipRes;
    public String btnRes;

    public TipInfo() {
    }

    public TipInfo(View goalView, TipView.Page page, String tipRes, String btnRes) {
        this.goalView = goalView;
        this.page = page;
        this.tipRes = tipRes;
        this.btnRes = btnRes;
    }
}
