package com.prirenia.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.activity.WebViewActivity;
import com.prirenia.mobile.app.ADManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.data.AdsEvent;
import com.prirenia.yiyi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the ads of one page code, as saved by ads_conf (OtherConfApp.getADS), each built by
 * ADManager, flipping between them when there are several. The ad parent view shows only while
 * there is an ad. The page is built again when ad images have been downloaded (AdsEvent).
 * <p>
 * With a handler (the splash page): no ad sends 119; an ad sends 136, which cancels the splash's
 * own timed jump, and then 153 when the ad has been up SPLASH_AD_MILLIS since the splash started.
 */
public class AdsViewFliper extends ViewFlipper implements Subscriber<AdsEvent> {

    private static final long SPLASH_AD_MILLIS = 3000;
    private static final int FLIP_MILLIS = 5000;

    private String mPage;
    private Activity mActivity;
    private View mAdParent;
    private Handler mHandler;

    public AdsViewFliper(Context context) {
        super(context);
    }

    public AdsViewFliper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean initad(String page, Activity activity, View adParent) {
        return initad(page, activity, adParent, null);
    }

    /** Returns true when there is no ad to show, so the caller's own background shows. */
    public boolean initad(String page, Activity activity, View adParent, Handler handler) {
        mPage = page;
        mActivity = activity;
        mAdParent = adParent;
        mHandler = handler;
        NotificationCenter.defaultCenter().subscriber(AdsEvent.class, this);
        return !showAds();
    }

    @Override
    public void onEvent(AdsEvent event) {
        // A splash that is already leaving needs no new ad (nor a second jump).
        if (!mActivity.isFinishing()) {
            showAds();
        }
    }

    public void onDestroy() {
        NotificationCenter.defaultCenter().unsubscribe(AdsEvent.class, this);
        stopFlipping();
        ADManager.getInstance().onDestroy(mPage);
    }

    /** Builds the page's ad views; returns whether there is one. */
    private boolean showAds() {
        stopFlipping();
        removeAllViews();
        try {
            String ads = OtherConfApp.getADS(mActivity);
            if (!TextUtils.isEmpty(ads)) {
                JSONObject json = new JSONObject(ads);
                JSONArray array = json.isNull(mPage) ? new JSONArray() : json.getJSONArray(mPage);
                for (int i = 0; i < array.length(); i++) {
                    View adView = ADManager.getInstance().getAdView(mActivity, this, mHandler,
                            mPage, array.getJSONObject(i));
                    if (adView != null && adView.getParent() == null) {
                        adView.setOnClickListener(adClick);
                        addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasAd = getChildCount() > 0;
        if (mAdParent != null) {
            mAdParent.setVisibility(hasAd ? View.VISIBLE : View.GONE);
        }
        if (getChildCount() > 1) {
            setFlipInterval(FLIP_MILLIS);
            startFlipping();
        }
        if (mHandler != null) {
            if (hasAd) {
                mHandler.sendEmptyMessage(136);
                // Queued after 136, which removes every pending 153, so this jump is the one left.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long shown = System.currentTimeMillis() - OtherConfApp.adSplashTime;
                        mHandler.sendEmptyMessageDelayed(153, Math.max(0, SPLASH_AD_MILLIS - shown));
                    }
                });
            } else {
                mHandler.sendEmptyMessage(119);
            }
        }
        return hasAd;
    }

    /** A self ad carries its type and url as tags: "inner" opens in the app, others outside. */
    private final OnClickListener adClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = String.valueOf(v.getTag(R.string.tag_adurl));
            if (TextUtils.isEmpty(url) || url.length() < 10) {
                return;
            }
            final Intent intent;
            if (ADManager.TYPE_INNER.equals(v.getTag(R.string.tag_adtype))) {
                intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", url);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            UEManager.onClickEvent("ad");
            if (mHandler != null) {
                // On the splash the app moves on first, so the ad opens over the next screen.
                mHandler.removeMessages(153);
                mHandler.sendEmptyMessage(153);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                mActivity.startActivity(intent);
            }
        }
    };
}
