/*
 * Builds a dialog with no title bar and a transparent window from the view_alert_view layout, and
 * fills its four text views from the constructor arguments. Both buttons follow the same path: the
 * dialog is dismissed first, then the listener, if one is set, hears which side was tapped.
 */
package com.prirenia.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prirenia.yiyi.R;

/**
 * A confirm dialog: title, message, a left and a right button. Either button closes the dialog,
 * then tells the listener.
 */
public class UIAlertView2 extends Dialog {

    /**
     * Read when a button is tapped, not when the dialog is built, so setClicklistener can be
     * called before or after show(); while it is null, a tap only closes the dialog.
     */
    private ClickListenerInterface mClickListener;

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    public UIAlertView2(Context context, String title, String msg, String leftBtn, String rightBtn) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background so that only the layout's own background is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.view_alert_view);
        ((TextView) findViewById(R.id.tv_alert_title)).setText(title);
        ((TextView) findViewById(R.id.tv_alert_msg)).setText(msg);
        TextView left = (TextView) findViewById(R.id.tv_alert_left);
        TextView right = (TextView) findViewById(R.id.tv_alert_right);
        left.setText(leftBtn);
        right.setText(rightBtn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that opens
                // another dialog or screen does so with this one already closing.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.doRight();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into plain close buttons.
     */
    public void setClicklistener(ClickListenerInterface clickListener) {
        this.mClickListener = clickListener;
    }
}
