/*
 * Pager adapter with three pages titled from TITLE_STRS, whose length also sets the page count and
 * the sizes of IMGS and NUMS. Every position, including 1, gets a fresh RcmdExplainFragment.
 */
package com.prirenia.mobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirenia.mobile.activity.RcmdExplainFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount and getPageTitle both read this array, so adding a title adds a page and also
     * enlarges IMGS and NUMS.
     */
    public final String[] TITLE_STRS = {"消息", "联系人", "群组"};
    public final int[] IMGS = new int[TITLE_STRS.length];

    public final String[] NUMS = new String[TITLE_STRS.length];

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLE_STRS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLE_STRS[position];
    }

    @Override
    public Fragment getItem(int position) {
        RcmdExplainFragment fragment = null;
        // Both branches build the same fragment type, so every page gets an RcmdExplainFragment.
        switch (position) {
            case 1:
                fragment = new RcmdExplainFragment();
                break;
            default:
                fragment = new RcmdExplainFragment();
                break;
        }
        return fragment;
    }
}
