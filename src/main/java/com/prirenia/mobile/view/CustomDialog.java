package com.prirenia.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.yiyi.R;

/**
 * A dialog with a title, a middle part (a message or any view) and a row of buttons. The cancel
 * button has index 0 and the other buttons 1, 2, ... in the order given. A click closes the
 * dialog, then tells the listener which button it was.
 */
public class CustomDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private FrameLayout mMidLayout;
    private LinearLayout mButtonLayout;
    private ActionListener mListener;

    public interface ActionListener {
        void onClick(CustomDialog dialog, int buttonIndex);
    }

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.view_custom_dialog);
        mTitleView = (TextView) findViewById(R.id.tv_dialog_title);
        mMessageView = (TextView) findViewById(R.id.tv_dialog_msg);
        mMidLayout = (FrameLayout) findViewById(R.id.fl_dialog_mid);
        mButtonLayout = (LinearLayout) findViewById(R.id.ll_dialog_buttons);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /** A dialog whose only text is its title. */
    public void setJustTitle(String title) {
        setTitle(title);
        mTitleView.setPadding(mTitleView.getPaddingLeft(), mTitleView.getPaddingTop() * 2,
                mTitleView.getPaddingRight(), mTitleView.getPaddingBottom() * 2);
        mMessageView.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
    }

    /** Puts view in the middle of the dialog in place of the message. */
    public void setmidconView(View view) {
        mMidLayout.removeAllViews();
        mMidLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The cancel button, index 0, always first in the row. */
    public void setCancelButton(int textId) {
        mButtonLayout.addView(createButton(textId, 0), 0);
    }

    /** The other buttons, index 1.. in the order given. */
    public void setOtherButtons(int[] textIds) {
        for (int i = 0; i < textIds.length; i++) {
            mButtonLayout.addView(createButton(textIds[i], i + 1));
        }
    }

    public void setListener(ActionListener listener) {
        this.mListener = listener;
    }

    private TextView createButton(int textId, final int index) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(getContext().getResources().getColor(
                index == 0 ? R.color.view_text_gray : R.color.view_highlight));
        button.setBackgroundResource(R.drawable.view_btn_bg);
        button.setLayoutParams(new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(CustomDialog.this, index);
                }
            }
        });
        return button;
    }
}
