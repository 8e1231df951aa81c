/*
 * Drives the referral tab: it shows registration and payment counts for three levels as numbers
 * and as two bar charts, a banner of ads, the invite link and the share controls. onCreateView
 * inflates the view once and fills it through initChart, initBanner and updateUI. updateUI always
 * reads the shared OtherConfApp.rcmdPojo. That data is refreshed in three ways: a pull gesture,
 * the static refresh flag checked in onResume, or a RcmdRefreshEvent received through
 * NotificationCenter. Each way ends in request or updateUI.
 */
package com.prirenia.mobile.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prirenia.libshare.UMShare;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.pojo.BusinessPojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.imageindicator.AutoPlayManager;
import com.prirenia.mobile.view.imageindicator.ImageIndicatorView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements Subscriber<BaseEvent> {
	private PullToRefreshView mPullToRefreshView;
	/**
	 * When this is true at resume, onResume clears it and reloads the data once.
	 */
	public static boolean refresh = false;

	private View rootView;
	private TextView tvAmt1;
	private TextView tvAmt2;
	private TextView tvAmt3;
	private TextView tvp1;
	private TextView tvp2;
	private TextView tvp3;
	private TextView tvUrl;
	private TextView tvRcmdInfo;
	private TextView tvGole;
	private BarChart mChart1;
	private BarChart mChart2;
	private ImageIndicatorView imageIndicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These subscriptions are paired with the two unsubscribe calls in onDestroy, so events
		// stop reaching a destroyed fragment.
		NotificationCenter.defaultCenter().subscriber(ConfEvent.class, this);
		NotificationCenter.defaultCenter().subscriber(RcmdRefreshEvent.class, this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept for the fragment's lifetime. On later calls it is detached
		// from its old parent so it can be attached again, and inflation and setup run only the
		// first time.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			
		} else {
			// 初始化 rootView
			rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
			
			imageIndicatorView = rootView.findViewById(R.id.ad_rcmd);

			mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
			mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Pulling reloads the data. Every callback of request stops the refreshing
					// indicator again.
					request(false);
				}
			});

			tvAmt1 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_1);
			tvAmt2 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_2);
			tvAmt3 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_3);
			tvp1 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_1);
			tvp2 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_2);
			tvp3 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_3);
			tvUrl = (TextView) rootView.findViewById(R.id.tv_rcmd_url);
			tvRcmdInfo = (TextView) rootView.findViewById(R.id.tv_rcmd_info);
			tvRcmdInfo.setOnClickListener(this);
			tvGole = (TextView) rootView.findViewById(R.id.tv_gole);

			rootView.findViewById(R.id.tv_rcmd_url).setOnClickListener(this);
			tvUrl.setOnClickListener(this);
			rootView.findViewById(R.id.tv_rcmd_copy).setOnClickListener(this);
			rootView.findViewById(R.id.tv_rcmd_share).setOnClickListener(this);
			rootView.findViewById(R.id.tv_recommend).setOnClickListener(this);
			rootView.findViewById(R.id.tv_recommend_info).setOnClickListener(this);
			rootView.findViewById(R.id.rl_exchange_rc).setOnClickListener(this);
			rootView.findViewById(R.id.tv_recommend_lower).setOnClickListener(this);

			mChart1 = (BarChart) rootView.findViewById(R.id.chart1);
			mChart2 = (BarChart) rootView.findViewById(R.id.chart2);

			initChart(mChart1);
			initChart(mChart2);
			
			initBanner();
			// Runs after the charts are configured. Before any request succeeds it shows the
			// cached data or the empty defaults.
			updateUI();
		}

		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (refresh) {
			refresh = false;
			request(false);
		}
	}

	/**
	 * Hides the axes, legend, grid and description, and disables touch and pinch zoom. What
	 * remains is a fixed display of bars only.
	 */
	private void initChart(BarChart mChart) {
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setTouchEnabled(false);

		mChart.setDescription("");
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(false);
		
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(false);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		Legend l = mChart.getLegend();
		l.setEnabled(false);
	}

	private void setData(BarChart mChart, int one, int two, int three) {
		
		mChart.getXAxis().setAxisMinimum(0);
		mChart.getXAxis().setAxisMaximum(4);

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		int p1 = 0, p2 = 0, p3 = 0, base = 0;
		// The sum is a double so that one / sum divides in floating point; with integer division
		// every share below the total would become 0.
		double sum = (one + two + three);
		
		// The colors map to the four entries by index. The first entry is white, and each level
		// turns grey when its count is zero.
		final int[] colors = new int[] {
				ColorTemplate.rgb("#ffffff"),
				ColorTemplate.rgb((one == 0) ? "#E2E2E2" : "#3FA9F5"),
				ColorTemplate.rgb((two == 0) ? "#E2E2E2" : "#11C796"),
				ColorTemplate.rgb((three == 0) ? "#E2E2E2" : "#F9B769")
		};
		
		// When every count is zero, all three bars get height 1 and the first entry gets 30.
		if (sum == 0) {
			base = 30;
			p1 = p2 = p3 = 1;
		} else {
			// Each share is scaled to 30 and truncated by the cast. For example, counts 2, 1, 1
			// give a sum of 4 and heights 15, 7, 7. A nonzero but tiny share can still truncate to
			// 0: with counts 1, 100, 0 the first bar gets 1/101*30 ≈ 0.3, which becomes 0.
			p1 = (int) ((one == 0) ? 1 : (one / sum * 30));
			p2 = (int) ((two == 0) ? 1 : (two / sum * 30));
			p3 = (int) ((three == 0) ? 1 : (three / sum * 30));
		}

		yVals1.add(new BarEntry(-1, base));
		yVals1.add(new BarEntry(1, p1));
		yVals1.add(new BarEntry(2, p2));
		yVals1.add(new BarEntry(3, p3));

		// A reused data set gets the colors again, as a count may have become zero or nonzero.
		if (mChart.getData() != null &&
				mChart.getData().getDataSetCount() > 0) {
			BarDataSet set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
			set1.setValues(yVals1);
			set1.setColors(colors);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();

		} else {
			// The first call per chart builds the data set with hidden values and a bar width of
			// 0.8, then animates the Y axis over 600 ms. Later calls take the branch above and do
			// not animate.
			BarDataSet set1 = new BarDataSet(yVals1, "");
			set1.setColors(colors);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setDrawValues(false);
			data.setBarWidth(0.8f);
			mChart.setData(data);
			mChart.setFitBars(true);
			mChart.animateY(600);
		}
	}

	/**
	 * Parses the cached ads JSON and reads the array under key "010". Each object becomes a
	 * BusinessPojo: ad_type goes to top_flag, url to url, and img to icon, with an empty string
	 * for a missing key. A parse error is printed, and entries added before it are kept.
	 */
	private void initBanner() {
		List<BusinessPojo> listBusinessBanner = new ArrayList<BusinessPojo>();
		String ads = OtherConfApp.getADS(AppConfigure.getAppContext());
		if (!TextUtils.isEmpty(ads)) {
			try {
				JSONObject json = new JSONObject(ads);
				if (!json.isNull("010")) {
					JSONArray array = json.getJSONArray("010");

					if (array != null && array.length() > 0) {
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject adjson = array.getJSONObject(i);
							BusinessPojo bp = new BusinessPojo();
							bp.top_flag = adjson.isNull("ad_type") ? "" : adjson.getString("ad_type");
							bp.url = adjson.isNull("url") ? "" : adjson.getString("url");
							bp.icon = adjson.isNull("img") ? "" : adjson.getString("img");
							listBusinessBanner.add(bp);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (listBusinessBanner != null && listBusinessBanner.size() > 0) {
			imageIndicatorView.setVisibility(View.VISIBLE);
			imageIndicatorView.setBanners(listBusinessBanner);
			imageIndicatorView.show();
			// Auto-play is turned on with 3000 ms for both timing values of
			// setBroadcastTimeIntevel.
			AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);
			autoBrocastManager.setBroadcastEnable(true);
			autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);
			autoBrocastManager.loop();
            imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
				@Override
				public void OnItemClick(View v, int position) {
					// A URL that is empty or shorter than 10 characters is ignored. An "inner" ad
					// opens in WebViewActivity and any other type goes to an ACTION_VIEW intent.
					// The "ad" click event is recorded only when a page was opened.
					BusinessPojo bp = listBusinessBanner.get(position);
					if (!TextUtils.isEmpty(bp.url)) {
						if (bp.url.length() < 10)
							return;

						if ("inner".equals(bp.top_flag)) {
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("url", bp.url);
							gotoActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bp.url));
							gotoActivity(intent);
						}

						UEManager.onClickEvent("ad");
					}
				}
			});
		} else {
			imageIndicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the texts and charts from the cached pojo, or from an empty one when none is cached.
	 * Any exception is printed, and views set before the failure keep their new values.
	 */
	private void updateUI() {
		try {
			RcmdUserPojo pojo = OtherConfApp.rcmdPojo;
			if (pojo == null)
				pojo = new RcmdUserPojo();

			tvGole.setText(String.valueOf(pojo.money));

			tvAmt1.setText(String.valueOf(pojo.reg_one));
			tvAmt2.setText(String.valueOf(pojo.reg_two));
			tvAmt3.setText(String.valueOf(pojo.reg_three));

			tvp1.setText(String.valueOf(pojo.pay_one));
			tvp2.setText(String.valueOf(pojo.pay_two));
			tvp3.setText(String.valueOf(pojo.pay_three));
			
			setData(mChart1, pojo.reg_one, pojo.reg_two, pojo.reg_three);
			setData(mChart2, pojo.pay_one, pojo.pay_two, pojo.pay_three);
			
			tvUrl.setText(pojo.invite_url);
			
			String tips = pojo.tips.replace(pojo.nickname, getString(R.string.rcmd_info, pojo.nickname));
			if (!TextUtils.isEmpty(pojo.father_uid) || !TextUtils.isEmpty(pojo.father_nickname))
				tips += getString(R.string.rcmd_info2,  pojo.father_nickname, pojo.father_uid);
			tvRcmdInfo.setText(Html.fromHtml(tips));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Share, copy and the divider are shown only when a cached pojo has a non-empty
		// invite_msg; the return then skips the hiding below. If a pojo exists without invite_msg,
		// tv_active is shown and made clickable. In both other cases share, copy and the divider
		// become INVISIBLE.
		if (OtherConfApp.rcmdPojo != null) {
			String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
			if (!TextUtils.isEmpty(appshare_content)) {
				rootView.findViewById(R.id.tv_active).setVisibility(View.GONE);
				rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.tv_rcmd_copy).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.v_rcmd_li).setVisibility(View.VISIBLE);
				return;
			} else {
				View active = rootView.findViewById(R.id.tv_active);
				active.setVisibility(View.VISIBLE);
				active.setOnClickListener(this);
			}
		}
		rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.tv_rcmd_copy).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.v_rcmd_li).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_recommend_lower:
			if (OtherConfApp.rcmdPojo != null) {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", OtherConfApp.rcmdPojo.stat_detail);
				gotoActivity(intent);
			}
			break;
		case R.id.rl_exchange_rc:
			// When no bank account is listed in AccountFragment.bankList, the user is sent to
			// RcmdSetFragment with a hint instead of the conversion screen.
			if (AccountFragment.bankList == null || AccountFragment.bankList.size()==0){
				gotoActivity(RcmdSetFragment.class);
				showToast(R.string.bank_add_tip);
			}else{
				gotoActivity(RcmdConvertActivity.class);
			}
			break;
		case R.id.tv_recommend:
			Intent detailInfoIntent=new Intent(getContext(),Recommend1Activity.class);
			// Opens Recommend1Activity with request code 100 and a right-to-left slide animation.
			startActivityForResult(detailInfoIntent,100);
			getActivity().overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
			break;
		case R.id.tv_recommend_info:
			if (OtherConfApp.rcmdPojo != null) {
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", OtherConfApp.rcmdPojo.help_desc);
				gotoActivity(intent);
			}
			break;
		case R.id.tv_rcmd_copy:
			try {
				// The displayed URL text is copied, not invite_msg; invite_msg only gates the
				// action. With no cached pojo the exception is caught and nothing is copied. Above
				// HONEYCOMB the content ClipboardManager is used, and the older text
				// ClipboardManager otherwise.
				if (!TextUtils.isEmpty(OtherConfApp.rcmdPojo.invite_msg)) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				        ClipboardManager c = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				        c.setPrimaryClip(ClipData.newPlainText("Label", tvUrl.getText()));
					} else {
						android.text.ClipboardManager c = (android.text.ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				        c.setText(tvUrl.getText());
					}

					showToast(R.string.copy_clipboard);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_rcmd_share:
			if (OtherConfApp.rcmdPojo != null) {
				String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
				if (!TextUtils.isEmpty(appshare_content)) {
					// Sharing needs a configured WeChat app id. The share sends the app name, the
					// invite URL, the invite message and the logo, and the return skips the
					// share_null toast.
					if (TextUtils.isEmpty(OtherConfApp.getWxAppid(getActivity()))) {
						showToast(R.string.share_appid_null);
						return;
					}
					UMShare.getInstance(
							OtherConfApp.getWxAppid(getActivity()),
							OtherConfApp.getWxKey(getActivity()),
							OtherConfApp.getShareQqId(getActivity()),
							OtherConfApp.getQqKey(getActivity())).share(getActivity(), getString(R.string.app_name),
									OtherConfApp.rcmdPojo.invite_url, appshare_content, R.drawable.logo, null);
					return;
				}
			}

			showToast(R.string.share_null);
			break;
		case R.id.tv_rcmd_url:
			try {
				// Opens the displayed URL in an external viewer. Any failure, including a missing
				// pojo, shows goto_webview_error.
				if (!TextUtils.isEmpty(OtherConfApp.rcmdPojo.invite_msg)) {
					intent = new Intent(Intent.ACTION_VIEW);
					Uri contentUrl = Uri.parse(tvUrl.getText().toString());
					intent.setData(contentUrl);
					gotoActivity(intent);
				}
			} catch (Exception e) {
				showToast(R.string.goto_webview_error);
			}
			break;
		case R.id.tv_active:
			gotoActivity(RechargeActivity.class);
			break;
		case R.id.tv_rcmd_info:
			gotoActivity(Recommend2Activity.class);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		NotificationCenter.defaultCenter().unsubscribe(ConfEvent.class, this);
		NotificationCenter.defaultCenter().unsubscribe(RcmdRefreshEvent.class, this);
	}

	@Override
	public void onEvent(BaseEvent event) {
		NLog.d(RecommendFragment.class.getSimpleName(), "onEvent %s", event);

		// Only refresh events with code 201 redraw the screen, and only when pojo data and the view
		// exist.
		if (!(event instanceof ConfEvent) && event instanceof RcmdRefreshEvent) {
			RcmdRefreshEvent e = (RcmdRefreshEvent) event;
			switch (e.eventCode) {
			case RcmdRefreshEvent.EVENT_CODE_REFRESH_USER:
				if (OtherConfApp.rcmdPojo != null && rootView != null) {
					updateUI();
				}
				break;
			}
		}
	}
	
	/** 拉取战绩 **/
	private void request(boolean auto) {
		// Sends the stored uid and password. All three callbacks stop the pull indicator, so it
		// never stays spinning after a reply, failure or cancel.
		RcmdUserInfoProtocol protocol = new RcmdUserInfoProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<RcmdUserPojo>() {
			@Override
			public void onSuccess(RcmdUserPojo pojo) {
				mPullToRefreshView.setRefreshing(false);
				// The screen may have been left while the request was pending.
				if (!isAdded())
					return;
				String msg = null;
				if (pojo != null) {
					msg = pojo.msg;
					// With code 0 the charts are cleared, so setData takes its create branch and
					// animates again. updateUI reads the shared OtherConfApp.rcmdPojo, not this
					// argument. A nonzero code shows the server's msg, and a null pojo shows
					// refresh_fail.
					if (pojo.code == 0) {
						mChart1.clear();
						mChart2.clear();
						updateUI();

						msg = getString(R.string.refresh_success);
					}
				} else {
					msg = getString(R.string.refresh_fail);
				}
				showToast(msg);
			}

			@Override
			public void onFailed(int code, String msg, Object data) {
				mPullToRefreshView.setRefreshing(false);
			}

			@Override
			public void onCancel() {
				mPullToRefreshView.setRefreshing(false);
			}
		});
		protocol.send();
	}
}
