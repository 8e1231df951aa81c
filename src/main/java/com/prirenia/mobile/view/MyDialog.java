package com.prirenia.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A dialog showing the given layout, without a title and over a clear window, so the layout's
 * own background is what shows. Its views can be looked up right after construction.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int layoutRes) {
        super(context);
        // A window feature must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a clear window, only what the layout itself draws shows around its content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(layoutRes);
    }
}
