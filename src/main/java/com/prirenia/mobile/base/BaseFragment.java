/*
 * Base fragment giving subclasses a title bar setup, activity navigation, short toasts and a no-op
 * click handler to override.
 */
package com.prirenia.mobile.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenia.yiyi.R;

/**
 * @Description 标签页基类：标题栏、跳转、提示与加载框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected Dialog loadingDialog;

	/**
	 * Returns the host activity, so this is null while the fragment is detached.
	 */
	public Context getContext() {
		return getActivity();
	}

	/**
	 * The root must contain tv_title, iv_title_left and iv_title_right; one listener serves both
	 * icons, so it must tell them apart by view.
	 */
	public void setTitle(View root, int titleRes, int leftIconRes, int rightRes, View.OnClickListener listener) {
		((TextView) root.findViewById(R.id.tv_title)).setText(titleRes);
		ImageView ivLeft = (ImageView) root.findViewById(R.id.iv_title_left);
		if (leftIconRes != 0) {
			ivLeft.setImageResource(leftIconRes);
			ivLeft.setOnClickListener(listener);
		} else {
			// INVISIBLE keeps the icon's space in the layout.
			ivLeft.setVisibility(View.INVISIBLE);
		}
		// With 0, the right icon keeps whatever visibility the layout gives it.
		if (rightRes != 0) {
			ImageView ivRight = (ImageView) root.findViewById(R.id.iv_title_right);
			ivRight.setImageResource(rightRes);
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setOnClickListener(listener);
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void gotoActivity(Class<?> clazz) {
		startActivity(new Intent(getActivity(), clazz));
	}

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void gotoActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		// Null or empty messages are skipped; the resource overload has no such check.
		if (!TextUtils.isEmpty(msg))
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
