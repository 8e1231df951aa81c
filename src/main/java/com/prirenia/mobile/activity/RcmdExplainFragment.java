/*
 * Fragment that inflates the referral explanation layout and fills it with invite_msg from
 * OtherConfApp.rcmdPojo. Recommend1Activity hosts it.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.yiyi.R;

/**
 * 推荐说明：显示服务端下发的邀请说明文案
 */
public class RcmdExplainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rcmd_explain, container, false);
		TextView tvExplain = (TextView) rootView.findViewById(R.id.tv_rcmd_explain);
		// If no user info is loaded, the text view keeps whatever text the layout gives it.
		if (OtherConfApp.rcmdPojo != null)
			tvExplain.setText(OtherConfApp.rcmdPojo.invite_msg);
		return rootView;
	}
}
