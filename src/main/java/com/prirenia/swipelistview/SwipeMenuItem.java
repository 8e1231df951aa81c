/*
 * Stores the settings SwipeMenuLayout reads when it builds one menu button: title, title colour,
 * title size, background and width.
 */
package com.prirenia.swipelistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：标题、背景和宽度(px)
 */
public class SwipeMenuItem {
    private Context mContext;
    private String mTitle;
    private Drawable mBackground;
    /**
     * Titles are white unless setTitleColor is called.
     */
    private int mTitleColor = Color.WHITE;
    /**
     * Passed to TextView.setTextSize in sp units.
     */
    private int mTitleSize = 14;
    /**
     * A width in pixels that defaults to 0; an item left at 0 takes no horizontal space in the
     * menu row.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    /** 标题字号(sp) */
    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
