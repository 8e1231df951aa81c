/*
 * Feeds banner slides to Glide. A banner bean is reduced to its img field, and the path is then
 * loaded as a string into the slide's image view.
 */
package com.prirenia.mobile.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.yiyi.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载: 图片地址或商城广告(取其 img)
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof MallDataBean.BannerBean) {
            path = ((MallDataBean.BannerBean) path).img;
        }
        // The cast requires path to be a String by now. The default banner drawable shows until
        // the image arrives.
        Glide.with(context).load((String) path).placeholder(R.drawable.bg_default_banner).into(imageView);
    }
}
