/*
 * Stacks a ViewPager and a bottom-centred row of dots in one FrameLayout. show() rebuilds both
 * from the list given to setBanners, with one image page and one dot per entry, and each image
 * loads its icon URL through the shared ImageLoader. A page-change listener recolours the dots
 * whenever the pager settles on a page, whether a swipe or code moved it. AutoPlayManager drives
 * the pager through the package-private getCurrentIndex, getTotalCount and setCurrentItem.
 */
package com.prirenia.mobile.view.imageindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: one page per BusinessPojo showing its icon, a row of dots marking the
 * current page, and a click on a picture reported with its position.
 */
public class ImageIndicatorView extends FrameLayout {

    /**
     * The pager and the dot row are created once in init() and are never replaced; show() only
     * refills them.
     */
    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private List<BusinessPojo> mList = new ArrayList<BusinessPojo>();
    /**
     * Holds the page views built by show(), in the same order as the dots; the adapter hands out
     * these views rather than creating new ones.
     */
    private final List<View> mPages = new ArrayList<View>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Images are cached in memory and on disk, and bg_default_banner stands in while loading, for
     * an empty URL and on failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.bg_default_banner)
            .showImageForEmptyUri(R.drawable.bg_default_banner)
            .showImageOnFail(R.drawable.bg_default_banner).build();

    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    public ImageIndicatorView(Context context) {
        super(context);
        init();
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mViewPager = new ViewPager(getContext());
        // The pager is added first and the dots second, so the FrameLayout draws the dots on top
        // of the pictures.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotLayout = new LinearLayout(getContext());
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(mDotLayout, dotParams);
        // Keeps the dot colours in step with the pager for every page change after show() has run.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** The pictures to show, by their icon urls; show() builds the pages. */
    public void setBanners(List<BusinessPojo> list) {
        // Only stores the list reference; nothing on screen changes until show() is called.
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /** Builds one page and one dot per picture and starts at the first. */
    public void show() {
        // Both lists are cleared so that calling show() again replaces the old pages and dots
        // instead of adding to them.
        mPages.clear();
        mDotLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            // A final copy of i is captured, so each click handler reports its own position.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.OnItemClick(v, position);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(mList.get(i).icon, iv, options);
            mPages.add(iv);

            // Each dot is a plain 6dp View with 3dp margins on either side; its colour comes only
            // from selectDot.
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDotLayout.addView(dot, params);
        }
        // A single picture needs no dots.
        mDotLayout.setVisibility(mPages.size() > 1 ? View.VISIBLE : View.GONE);
        // A new adapter is set on each show(). isViewFromObject compares identity because
        // instantiateItem returns the page view itself as the key.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view from the pager; it stays in mPages and is added again
                // when the page comes back into range.
                container.removeView((View) object);
            }
        });
        // Colours the newly created dots, which have no background yet, marking page 0 as current.
        selectDot(0);
    }

    /**
     * Used by AutoPlayManager to step to (current + 1) % total.
     */
    int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }

    int getTotalCount() {
        return mPages.size();
    }

    /**
     * With three pages the step from index 2 wraps to (2 + 1) % 3 = 0, which jumps back to the
     * start without scrolling past every page.
     */
    void setCurrentItem(int index) {
        // Going back to the first page jumps; every other step slides.
        mViewPager.setCurrentItem(index, index != 0);
    }

    /**
     * A new GradientDrawable is built for each dot, so the dots never share drawable state; a
     * position with no matching dot leaves every dot in view_dot_normal.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(getResources().getColor(
                    i == position ? android.R.color.white : R.color.view_dot_normal));
            mDotLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        // The result is truncated, not rounded: at density 1.5, dp(6) is 9 px and dp(3) is 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
