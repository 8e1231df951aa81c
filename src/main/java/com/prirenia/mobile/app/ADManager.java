/*
 * Singleton that builds ad views from JSON ad descriptions and pre-downloads ad images. getAdView
 * routes an ad with ad_type "sdk" to a class loaded by name from the app's class loader, and any
 * other ad to an ImageView built from a cached image file. A self-drawn ad appears only if a file
 * named by the base-36 MD5 of its image URL exists in the image directory. downAds walks a fixed
 * set of page keys, loads each image synchronously with disk caching and publishes an AdsEvent to
 * subscribers. Dynamically loaded ads are kept per page in dynamicMap so that onDestroy(page) can
 * release them.
 */
package com.prirenia.mobile.app;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.data.AdsEvent;
import com.prirenia.mobile.view.DynamicImageView;
import com.prirenia.yiyi.R;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADManager {
    private static final String TAG = "ADManager";
    public final static String TYPE_APP = "in-app";
    public final static String TYPE_OUTER = "outer";
    public final static String TYPE_INNER = "inner";
    public final static String TYPE_JAR = "loadjar";
    /**
     * Page codes serve both as keys in the JSON passed to downAds and as the page argument;
     * PAGE_LOAD selects splash and full-screen handling.
     */
    public final static String PAGE_TAB_DIAL = "001";
    public final static String PAGE_TAB_SHOP = "013";
    public final static String PAGE_TAB_FIND = "008";
    public final static String PAGE_TAB_FIND_TOP = "010";
    public final static String PAGE_TAB_ACCOUNT = "009";
    public final static String PAGECALL = "002";
    public final static String PAGE_LOAD = "003";
    public final static String PAGE_CALLLOG_DETAIL = "007";

    public final static String PAGEMORE = "006";

    /**
     * The ad_type value that routes an ad to createAdFromJar instead of createSelfAd.
     */
    private final static String TYPE_SDK = "sdk";

    public final static String PAGERECHARGE = "004";
    public final static String PAGERECHATRECORD = "005";

    private DisplayImageOptions options;

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public static volatile ADManager INSTANCE = new ADManager();
    }

    private ADManager() {
    }

    public static ADManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Subscribers receive the AdsEvent published at the end of each downImg call.
     */
    public void subscriber(Subscriber<AdsEvent> subscriber) {
        NotificationCenter.defaultCenter().subscriber(AdsEvent.class, subscriber);
    }

    public void unsubscriber(Subscriber<AdsEvent> subscriber) {
        NotificationCenter.defaultCenter().unsubscribe(AdsEvent.class, subscriber);
    }

    public enum AdType {
        SPLASH, BANNER, INTERSTITIAL;
    }

    public View getAdView(Activity context,
                          ViewGroup group,
                          Handler handler,
                          String page, JSONObject adjson) {
        try {
            // Missing or JSON-null fields become empty strings, so an ad without ad_type goes to
            // createSelfAd.
            String adType = adjson.isNull("ad_type") ? "" : adjson.getString("ad_type");
            String url = adjson.isNull("url") ? "" : adjson.getString("url");
            String img = adjson.isNull("img") ? "" : adjson.getString("img");
            if (adType.equals(TYPE_SDK)) {
                return createAdFromJar(context, group, page, url, handler);
            } else {
                return createSelfAd(context, page, adType, url, img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                // On any exception the caller's handler gets an empty message with what 119, and
                // null is returned.
                handler.sendEmptyMessage(119);
            }
        }
        return null;
    }

    private View createAdFromJar(Activity context, ViewGroup group, String page, String jars, Handler handler) {
        try {
            // url holds comma-separated class-name suffixes, and one is chosen at random: for
            // "A,B" the index is 0 or 1, because Math.random() is below 1. An empty string splits
            // into one empty element, giving the bare class name.
            String[] splits = jars.split(",");
            int index = (int) (Math.random() * splits.length);
            String nameJar = splits[index];
            NLog.d(TAG, "createAdFromJar page=%1$s, jar=%2$s, jars=%3$s", page, nameJar, jars);
            // The class must be visible to the app's class loader, have a public no-argument
            // constructor and implement IDynamic; otherwise the handler gets 119 and null is
            // returned.
            Class<?> dexClass = context.getClassLoader()
                    .loadClass("com.prirenia.mobile.dynamicad.DynamicImpl" + nameJar);
            IDynamic dex = (IDynamic) dexClass.newInstance();
            // Registered before createAdView runs, so onDestroy(page) can still reach it if
            // createAdView throws; a later ad for the same page replaces this entry.
            addDynamic(page, dex);
            AdType adType = AdType.BANNER;
            // Only the load page gets a splash ad; every other page gets a banner.
            if (PAGE_LOAD.equals(page)) {
                adType = AdType.SPLASH;
            }
            return dex.createAdView(context, group, adType, page, handler);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.sendEmptyMessage(119);
        }
        return null;
    }

    private ImageView createSelfAd(final Activity context,
                                   String page, final String adType, final String url, String img)
            throws Exception {
        ImageView adview = null;
        // Returns null when the image file is not already under the image directory; unlike the
        // failure paths, this case does not notify the handler.
        String imgPath = AppConfigure.getDir("image") + File.separator + generate(img);
        File file = new File(imgPath);
        if (!file.exists()) {

            return adview;
        }
        // The load page gets a full-screen ImageView stretched with FIT_XY, and other pages get a
        // DynamicImageView.
        if (page.equals(PAGE_LOAD)) {
            adview = new ImageView(context);
            adview.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adview.setScaleType(ImageView.ScaleType.FIT_XY);
            // Ad type and target url travel on the view as tags keyed by string resource ids.
            adview.setTag(R.string.tag_adtype, adType);
            adview.setTag(R.string.tag_adurl, url);
            ImageLoader.getInstance().displayImage(img,
                    adview,
                    new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.tab_bg)
                            .resetViewBeforeLoading(false)
                            .build()
            );
        } else {
            adview = new DynamicImageView(context, null);
            adview.setTag(R.string.tag_adtype, adType);
            adview.setTag(R.string.tag_adurl, url);
            ImageLoader.getInstance().displayImage(img, adview);
        }
        return adview;
    }


    public void downAds(JSONObject ads) {
        try {
            // Only these six pages are pre-downloaded; others such as PAGE_TAB_FIND and PAGEMORE
            // never are here.
            String[] adkeys = new String[]{PAGE_LOAD, PAGE_TAB_DIAL, PAGE_TAB_SHOP, PAGE_TAB_ACCOUNT, PAGE_TAB_FIND_TOP, PAGECALL};
            JSONArray items = null;
            for (String key : adkeys) {
                items = ads.isNull(key) ? null : ads.getJSONArray(key);
                if (items != null) {
                    // The catch sits outside the loop, so an exception for one key skips all
                    // remaining keys.
                    downImg(items, "img");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downImg(JSONArray items, String key) throws JSONException {
        final int size = items.length();
        String img = "";
        for (int i = 0; i < size; i++) {
            JSONObject adjson = items.getJSONObject(i);
            img = adjson.isNull(key) ? "" : adjson.getString(key);
            // URLs of ten characters or fewer are skipped, which includes the empty string used
            // for a missing key.
            if (img != null && img.length() > 10) {
                loadImg(img);
            }
        }
        // Published once per array even when no image loaded, so one downAds call can publish up
        // to six events.
        NotificationCenter.defaultCenter().publish(new AdsEvent());
    }

    private boolean loadImg(String url) {
        // Blocks until the image is loaded and reports whether a bitmap came back; downImg ignores
        // this result.
        return ImageLoader.getInstance().loadImageSync(url, getOptions()) != null;
    }

    /**
     * Built lazily once and shared by every loadImg call.
     */
    private DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions
                    .Builder()
                    .cacheOnDisk(true).build();
        }
        return options;
    }

    public String generate(String imageUri) {
        byte[] md5 = getMD5(imageUri.getBytes());
        // BigInteger reads the digest as a signed two's-complement number; abs removes any minus
        // sign, so the name uses only the digits 0-9 and letters a-z.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(36);
    }

    /**
     * Returns the 16-byte MD5 digest of data, or null if the algorithm is unavailable.
     */
    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }


    /**
     * Contract for dynamically loaded ad classes: createAdView supplies the view, and onDestroy is
     * reached through ADManager.onDestroy(page).
     */
    public interface IDynamic {
        public String helloDynamic();

        public View createAdView(Activity context, ViewGroup group,
                                 final AdType adtype,
                                 final String page,
                                 final Handler handler);

        public void onDestroy();
    }

    /**
     * Null until the first addDynamic call, which is why onDestroy checks for null.
     */
    public LinkedHashMap<String, IDynamic> dynamicMap;

    private void addDynamic(String page, IDynamic dex) {
        try {
            if (dynamicMap == null) {
                dynamicMap = new LinkedHashMap<String, ADManager.IDynamic>();
            }
            dynamicMap.put(page, dex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(String page) {
        try {
            NLog.d(TAG, "onDestroy %s", page);
            // Only the instance last registered for the page is destroyed, and its entry stays in
            // the map, so a second call for the same page calls onDestroy on it again.
            if (dynamicMap != null && dynamicMap.containsKey(page)) {
                dynamicMap.get(page).onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
