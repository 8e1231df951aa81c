/*
 * Base for the app's screens. It tracks every created instance in a static list so all of them can
 * be closed together, builds the shared title bar with an optional left icon and a right icon or
 * text, and offers start-activity and toast shortcuts. Subclasses assign loadingDialog before each
 * request. Default click handling only finishes on the left title icon, so subclasses call
 * super.onClick to keep that behavior.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 页面基类：标题栏、跳转、提示与加载框
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Filled in onCreate and emptied in onDestroy, so it holds the activities that have been
	 * created and not yet destroyed.
	 */
	private static final List<Activity> sActivityStack = new ArrayList<Activity>();

	protected Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivityStack.add(this);
	}

	@Override
	protected void onDestroy() {
		sActivityStack.remove(this);
		super.onDestroy();
	}

	/** 关闭所有打开的页面 */
	public static void finishActivityStack() {
		// Iterates over a copy so the list may change while activities finish; the list is cleared
		// afterward in any case.
		for (Activity activity : new ArrayList<Activity>(sActivityStack))
			activity.finish();
		sActivityStack.clear();
	}

	public void setTitle(int titleRes, int leftIconRes, int rightRes, View.OnClickListener listener) {
		setTitle(getString(titleRes), leftIconRes, rightRes, listener);
	}

	public void setTitle(String title, int leftIconRes, int rightRes, View.OnClickListener listener) {
		initTitle(title, leftIconRes, listener);
		// 0 means no right icon, and the view keeps its layout visibility.
		if (rightRes != 0) {
			ImageView ivRight = (ImageView) findViewById(R.id.iv_title_right);
			ivRight.setImageResource(rightRes);
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setOnClickListener(listener);
		}
	}

	public void setTitle(String title, int leftIconRes, String rightText, View.OnClickListener listener) {
		initTitle(title, leftIconRes, listener);
		// Null or empty text leaves the right text view untouched.
		if (!TextUtils.isEmpty(rightText)) {
			TextView tvRight = (TextView) findViewById(R.id.tv_title_right);
			tvRight.setText(rightText);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(listener);
		}
	}

	private void initTitle(String title, int leftIconRes, View.OnClickListener listener) {
		setTitle(title);
		ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
		if (leftIconRes != 0) {
			ivLeft.setImageResource(leftIconRes);
			ivLeft.setVisibility(View.VISIBLE);
			ivLeft.setOnClickListener(listener);
		} else {
			// INVISIBLE keeps the icon's space in the layout.
			ivLeft.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Screens without a title bar have no tv_title, so only the window title is set.
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}

	public void gotoActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void gotoActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		// Null or empty messages are skipped, so server messages can be passed straight through.
		if (!TextUtils.isEmpty(msg))
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
