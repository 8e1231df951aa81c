/*
 * Shows the user's referral figures, invite link and referral text from the static cache
 * OtherConfApp.rcmdPojo, and lets the user share the invite. initData draws whatever is cached;
 * refresh fetches fresh data through RcmdUserInfoProtocol, stores it in that cache on code 0 and
 * draws again. A RcmdRefreshEvent carrying EVENT_CODE_REFRESH_USER also redraws from the cache.
 * When the view is created, the first matching case of three runs: the share guide tip, the
 * pull-to-refresh guide, or a one-time automatic refresh.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.libshare.UMShare;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.data.TipInfo;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.TipView;
import com.prirenia.yiyi.R;

/**
 * 推荐有礼
 */
public class RcmdFragment extends BaseFragment implements Subscriber<RcmdRefreshEvent>{
	
	private View rootView;
	private TextView tvAmt1,tvAmt2,tvAmt3,tvPeople1,tvPeople2,tvPeople3,tvUrl,tvRcmdInfo;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * True until the first automatic refresh. Being an instance field, it prevents a second
	 * automatic refresh when the view is created again for the same fragment.
	 */
	private boolean initRefresh = true;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribed here and removed in onDestroy, so events are received for the fragment's
		// whole lifetime.
		NotificationCenter.defaultCenter().subscriber(RcmdRefreshEvent.class, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
		tvAmt1 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_1);
		tvAmt2 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_2);
		tvAmt3 = (TextView) rootView.findViewById(R.id.tv_rcmd_amt_3);
		tvPeople1 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_1);
		tvPeople2 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_2);
		tvPeople3 = (TextView) rootView.findViewById(R.id.tv_rcmd_people_3);
		tvUrl = (TextView) rootView.findViewById(R.id.tv_rcmd_url);
		tvRcmdInfo = (TextView) rootView.findViewById(R.id.tv_rcmd_info);
		// Drawing from the cache first shows the last known figures before any network call.
		initData();
		rootView.findViewById(R.id.tv_rcmd_share).setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refresh(false);
				// One pull marks the pull guide as seen, so later view creations skip that tip and
				// reach the automatic-refresh case.
				OtherConfApp.savePullGuide(getActivity(), 1);
				MainTabActivity.tipView.onDestroy();
			}
		});
		
		// Guide value 1 queues the share-button tip. A two-step Handler chain then sends message 0
		// and, 100 ms later, message 1, which calls changeGoal(null) about 200 ms after this
		// point.
		if(OtherConfApp.getGuide(getActivity()) == 1){
			MainTabActivity.tipView.addTipInfo(new TipInfo(rootView.findViewById(R.id.tv_rcmd_share), TipView.Page.ZQ_3, getString(R.string.tip_zq3), getString(R.string.next_text)));
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						sendEmptyMessageDelayed(1, 100);
						break;
					default:
						MainTabActivity.tipView.changeGoal(null);
						break;
					}
				}
			}.sendEmptyMessageDelayed(0, 100);
		}else if(OtherConfApp.getPullGuide(getActivity()) == 0){ //下拉引导
			// Only shown while the saved pull-guide value is 0; onRefresh saves 1.
			MainTabActivity.tipView.changeGoal(new TipInfo(rootView.findViewById(R.id.v_pull_refresh1), TipView.Page.PULL_REFRESH_1, getString(R.string.pull_refresh), null));
		}else if(initRefresh){ //初始化需刷新
			refresh(true);
			initRefresh = false;
		}
		return rootView;
	}
	
	private void initData() {
		try {
			// A missing cache is replaced by a new empty pojo so the labels are still filled. Any
			// exception stops the remaining setText calls and is only printed.
			RcmdUserPojo pojo = OtherConfApp.rcmdPojo;
			if (pojo == null) {
				pojo = new RcmdUserPojo();
			}
			tvAmt1.setText(getString(R.string.rcmd_achievement_1 , pojo.reg_one));
			tvAmt2.setText(getString(R.string.rcmd_achievement_2 , pojo.reg_two));
			tvAmt3.setText(getString(R.string.rcmd_achievement_3 , pojo.reg_three));
			// The paid counts reuse the same three format strings as the registration counts.
			tvPeople1.setText(getString(R.string.rcmd_achievement_1 , pojo.pay_one));
			tvPeople2.setText(getString(R.string.rcmd_achievement_2 , pojo.pay_two));
			tvPeople3.setText(getString(R.string.rcmd_achievement_3 , pojo.pay_three));
			tvUrl.setText(pojo.invite_url);
			// Each occurrence of the nickname in tips is replaced by its rcmd_info formatting; the
			// whole text is parsed as HTML below.
			String rcmd = pojo.tips.replace(pojo.nickname, getString(R.string.rcmd_info, pojo.nickname));

			// The inviter line is added when either the inviter uid or the inviter nickname is
			// present.
			if (!TextUtils.isEmpty(pojo.father_uid) || !TextUtils.isEmpty(pojo.father_nickname)) {
				rcmd = rcmd+ getString(R.string.rcmd_info2, pojo.father_nickname, pojo.father_uid);
			}
			
			tvRcmdInfo.setText(Html.fromHtml(rcmd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The share button shows only when invite_msg has text; INVISIBLE keeps its space in the
		// layout.
		if (OtherConfApp.rcmdPojo != null) {
			String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
			if (!TextUtils.isEmpty(appshare_content)) {
				rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.VISIBLE);
			}else {
				rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.INVISIBLE);
			}
		}else{
			rootView.findViewById(R.id.tv_rcmd_share).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rcmd_share:
			if (OtherConfApp.rcmdPojo != null) {
				String appshare_content = OtherConfApp.rcmdPojo.invite_msg;
				if (!TextUtils.isEmpty(appshare_content)) {
					// Shares the app name, invite URL and invite message with the logo, using the
					// app ids and keys kept in OtherConfApp.
					UMShare.getInstance(OtherConfApp.getWxAppid(getActivity()), OtherConfApp.getWxKey(getActivity()) , OtherConfApp.getShareQqId(getActivity()), OtherConfApp.getQqKey(getActivity())).share(getActivity(), getString(R.string.app_name), OtherConfApp.rcmdPojo.invite_url, appshare_content, R.drawable.logo, null);
				}else {
					showToast(R.string.share_null);
				}
			}else {
				showToast(R.string.share_null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NotificationCenter.defaultCenter().unsubscribe(RcmdRefreshEvent.class, this);
	}

	@Override
	public void onEvent(RcmdRefreshEvent event) {
		// Every other event code is ignored.
		if(event.eventCode == RcmdRefreshEvent.EVENT_CODE_REFRESH_USER){
			initData();
		}
	}

	private void refresh(final boolean isAuto){
		// An automatic refresh turns the spinner on itself and, on success, keeps it for one more
		// second; a pull already shows the spinner, which is hidden at once.
		if(isAuto) mPullToRefreshView.setRefreshing(true);
		(new RcmdUserInfoProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<RcmdUserPojo>() {

			@Override
			public void onSuccess(RcmdUserPojo pojo) {
				if(isAuto){
					mPullToRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.setRefreshing(false);
						}
					}, 1000);
				}else{
					mPullToRefreshView.setRefreshing(false);
				}
				// The screen may have been left while the request was pending.
				if (!isAdded())
					return;

				String msg = null;
				if(pojo != null){
					msg = pojo.msg;
					// Only code 0 replaces the cache. Any other code shows the server's msg, which
					// may be null.
					if(pojo.code == 0){
						OtherConfApp.rcmdPojo = pojo;
						initData();
						msg = getString(R.string.refresh_success);
					}
				}else {
					msg = getString(R.string.refresh_fail);
				}
				showToast(msg);
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				mPullToRefreshView.setRefreshing(false);
				if (!isAdded())
					return;
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.refresh_fail);
				}
                showToast(msg);
			}

			@Override
			public void onCancel() {
				mPullToRefreshView.setRefreshing(false);
				showToast(R.string.refresh_fail);
			}
		})).send();
	}

}
