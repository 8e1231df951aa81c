/*
 * Offers a grid of keyboard backgrounds: a built-in default first, then the list stored as JSON
 * and read through OtherConfApp.getKeyBg. Tapping a cell saves its url as the chosen background
 * and closes the screen. The cell whose url equals the saved choice is shown activated.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.KeyBgPojo;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘背景：自带背景和服务端下发的背景(keybg)，选中即保存
 */
public class KeyboardBgActivity extends BaseActivity {

	private List<KeyBgPojo> mList = new ArrayList<KeyBgPojo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_bg);
		setTitle(R.string.set_keyboard_bg, R.drawable.ic_back, 0, this);

		KeyBgPojo def = new KeyBgPojo();
		def.url = "drawable://" + R.drawable.bg_keyboard_default;
		def.thumb = def.url;
		mList.add(def);
		String json = OtherConfApp.getKeyBg(this);
		// With no stored JSON, only the default is listed.
		if (!TextUtils.isEmpty(json)) {
			List<KeyBgPojo> list = new Gson().fromJson(json, new TypeToken<List<KeyBgPojo>>() {
			}.getType());
			mList.addAll(list);
		}

		GridView gv = (GridView) findViewById(R.id.gv_keyboard_bg);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OtherConfApp.saveKeyBoardBg(KeyboardBgActivity.this, mList.get(position).url);
				finish();
			}
		});
	}

	/**
	 * Reads mList at call time, so it sees the items added in onCreate.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; a row is inflated only when no convertView is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_keyboard_bg, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_keyboard_bg);
			KeyBgPojo bg = mList.get(position);
			// The thumbnail is what gets displayed, while the url is what gets saved and compared;
			// for the default the two are the same.
			ImageLoader.getInstance().displayImage(bg.thumb, iv);
			// 当前使用的背景
			convertView.setActivated(bg.url.equals(OtherConfApp.getKeyBoardBg(KeyboardBgActivity.this)));
			return convertView;
		}
	};
}
