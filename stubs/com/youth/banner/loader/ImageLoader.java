// Stand-in for the youth Banner's image loader base: a Banner hands each of its images to displayImage to be drawn.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image at path (whatever item the Banner was given) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
