package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ServiceMsgProtocol;
import com.prirenia.mobile.view.TipView;
import com.prirenia.yiyi.R;

/**
 * @Description 主页面：底部标签切换各个页面
 */
public class MainTabActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy. It is null whenever no MainTabActivity is alive,
	 * so callers must check for null.
	 */
	public static TipView tipView;

	/**
	 * The order must match mFragments. There must be at least as many names as pages, or the tab
	 * loop in onCreate throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] TAB_NAMES = { R.string.maintab_dial, R.string.maintab_contact, R.string.maintab_flow,
			R.string.maintab_mall, R.string.maintab_square, R.string.maintab_rcmd, R.string.maintab_recommend,
			R.string.maintab_account };
	private ViewPager mViewPager;
	private TextView[] mTabs;
	private Fragment[] mFragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		tipView = (TipView) findViewById(R.id.tip_view);

		mFragments = new Fragment[] { new DialFragmentContainer(), new TabContactFragment(), new FlowFragment(),
				new Mall2Fragment(), new ShopFragment(), new RcmdFragment(), new RecommendFragment(), new AccountFragment() };
		mViewPager = (ViewPager) findViewById(R.id.vp_main);
		// The limit equals the page count, so every page stays within range of any selected page.
		// Fragment views are kept rather than rebuilt when switching tabs.
		mViewPager.setOffscreenPageLimit(mFragments.length);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return mFragments.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		LinearLayout llTabs = (LinearLayout) findViewById(R.id.ll_tabs);
		mTabs = new TextView[mFragments.length];
		for (int i = 0; i < mFragments.length; i++) {
			mTabs[i] = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, llTabs, false);
			mTabs[i].setText(TAB_NAMES[i]);
			// The tag is the page index that onClick reads back.
			mTabs[i].setTag(i);
			mTabs[i].setOnClickListener(this);
			llTabs.addView(mTabs[i]);
		}
		// ViewPager does not call onPageSelected for the initial page, so the first tab is marked
		// here.
		if (mFragments.length > 0)
			selectTab(0);

		// 取新的服务通知，账户页的角标由此而来
		new ServiceMsgProtocol(UserConfApp.getUid(this), OtherConfApp.getSMGLastTime(this), null).send();
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++)
			mTabs[i].setSelected(i == position);
		// 引导提示只在其所指视图所在的页面上显示，换页后重画
		tipView.invalidate();
	}

	/** 第一个标签显示拨号（0）或通话记录（1） */
	public void changeTabTv(int state) {
		mTabs[0].setText(state == 0 ? R.string.maintab_dial : R.string.maintab_calllog);
	}

	@Override
	public void onClick(View v) {
		// Views without an Integer tag are ignored. false jumps straight to the page without
		// scrolling through the pages in between.
		if (v.getTag() instanceof Integer)
			mViewPager.setCurrentItem((Integer) v.getTag(), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field would otherwise keep the destroyed activity's view hierarchy reachable.
		tipView = null;
	}
}
