/*
 * Shows the signed-in user's account screen: avatar, nickname, uid, four balance amounts and a
 * menu of links to other screens. Profile data lives in the shared OtherConfApp.rcmdPojo. onCreate
 * restores it from stored JSON and requests the bank account list before onCreateView reads it,
 * and the list is kept in the static bankList that the convert button checks. The view is built
 * once and reused across onCreateView calls. Pull-to-refresh, onResume and RcmdRefreshEvent
 * notifications then keep it current, rewriting the amounts through initData. The subscription
 * taken in onCreate is dropped in onDestroy.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.log.NLog;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.YXApplication;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.data.TipInfo;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.view.AdsViewFliper;
import com.prirenia.mobile.view.PullToRefreshView;
import com.prirenia.mobile.view.TipView;
import com.prirenia.yiyi.R;

import java.util.List;

public class AccountFragment extends BaseFragment implements Subscriber<RcmdRefreshEvent> {

    /**
     * Static, so it is shared across instances. Only bankList() sets it, and only when the account
     * request returns code 0; the tv_convert click reads it. It stays null until the first such
     * reply, and a null or empty list sends the user to add a card instead of converting.
     */
    public static List<AccountPojo.Accounts> bankList = null;
    private TextView tvGold, tvGoldTotal, tvGoldConvert, tvAllMoney;
    private AdsViewFliper adsview;
    private PullToRefreshView mPullToRefreshView;
    private ImageView ivPhoto, newVersion;
    private View rootView;
    private TextView tvNickName, tvPhone, tvNewNotice;
    /**
     * Built in onCreate. Images are cached on disk and in memory, and the logo is shown when head
     * is empty or loading fails.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).build();
        // Subscribed here and unsubscribed in onDestroy, so events reach this fragment for its
        // whole lifetime, including while its view is detached.
        NotificationCenter.defaultCenter().subscriber(RcmdRefreshEvent.class, this);
        // Runs before any view exists. Besides requesting accounts, bankList restores rcmdPojo
        // from stored JSON, so onCreateView below can already show the saved nickname and avatar.
        bankList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. On reuse it is only detached from
        // its old parent, since a View can have just one parent. The listeners, ads and tips set
        // in the else branch are not set again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            // Inflated with no parent; the container attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_account, null);
            setTitle(rootView, R.string.rcmd_account_title, 0, 0, null);
            ivPhoto = rootView.findViewById(R.id.ic_user_icon);
            tvPhone = rootView.findViewById(R.id.tv_phone);
            tvNickName = rootView.findViewById(R.id.et_nikename);
            tvPhone.setText(UserConfApp.getUid(getActivity()));
            if (OtherConfApp.rcmdPojo != null) {
                tvNickName.setText(OtherConfApp.rcmdPojo.nickname);
                // The shared image loader is set up lazily, the first time an avatar must be
                // shown.
                if (!YXApplication.main.isInitImageLoader) {
                    YXApplication.main.initImageLoader(getActivity());
                }
                ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.head, ivPhoto, options);
                // The URL is kept as the view's tag so onResume and onEvent reload the image only
                // when head has changed.
                ivPhoto.setTag(OtherConfApp.rcmdPojo.head);
            }
            tvGold = rootView.findViewById(R.id.tv_rcmd_gold);
            tvGoldTotal = rootView.findViewById(R.id.tv_rcmd_gold_total);
            tvGoldConvert = rootView.findViewById(R.id.tv_rcmd_gold_convert);
            tvAllMoney = rootView.findViewById(R.id.tv_rcmd_all_mon);
            // Must come after the four amount views are found, since initData writes into them.
            initData();
            mPullToRefreshView = rootView.findViewById(R.id.pull_to_refresh);
            mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new RcmdUserInfoProtocol(UserConfApp.getUid(getActivity()),
                            UserConfApp.getPwd(getActivity()), new IProviderCallback<RcmdUserPojo>() {
                        @Override
                        public void onSuccess(RcmdUserPojo pojo) {
                            // The spinner is stopped before the isAdded check, so it stops even
                            // when the fragment has been removed meanwhile.
                            mPullToRefreshView.setRefreshing(false);
                            // The screen may have been left while the request was pending.
                            if (!isAdded())
                                return;
                            String msg;
                            if (pojo != null) {
                                msg = pojo.msg;
                                // Only code 0 saves the reply, redraws and reports success. Any
                                // other code toasts the server's msg and leaves the amounts as
                                // they were; for example, code 1 with msg "X" toasts "X".
                                if (pojo.code == 0) {
                                    OtherConfApp.rcmdPojo = pojo;
                                    initData();
                                    msg = getString(R.string.refresh_success);
                                }
                            } else {
                                msg = getString(R.string.refresh_fail);
                            }
                            showToast(msg);
                        }

                        @Override
                        public void onFailed(int code, String msg, Object obj) {
                            mPullToRefreshView.setRefreshing(false);
                            if (!isAdded())
                                return;
                            // A failure without a message falls back to the generic refresh_fail
                            // text.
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
                    }).send();
                }
            });

            newVersion = rootView.findViewById(R.id.new_version_tip);
            tvNewNotice = rootView.findViewById(R.id.tv_new_notice);
            int[] ids = new int[]{R.id.rlyt_recommend_info, R.id.ic_recommend_qr_code,
                    R.id.tv_balance, R.id.tv_recharge, R.id.tv_rechargel, R.id.tv_pwd_set, R.id.tv_account_log,
                    R.id.tv_convert_log, R.id.tv_card_set, R.id.tv_convert, R.id.tv_set, R.id.tv_agent,
                    R.id.tv_about, R.id.ll_rcmd_gold, R.id.ll_rcmd_gold_total, R.id.ll_rcmd_gold_convert,
                    R.id.tv_account_db, R.id.tv_feed, R.id.tv_exit, R.id.tv_help_center,R.id.tv_convert2};

            // Each id must exist in fragment_account, since the findViewById result is used
            // without a null check. All of these clicks land in onClick.
            for (int id : ids) {
                rootView.findViewById(id).setOnClickListener(this);
            }
            View adParent = rootView.findViewById(R.id.ad_account);
            adsview = adParent.findViewById(R.id.vf_ads);
            // The ad flipper is set up with its parent view here and released in onDestroy.
            adsview.initad("008", getActivity(), adParent);
            // The stored guide step picks which tip, if any, to point at. Steps 0 and 10 replace
            // the current goal through changeGoal, step 1 queues another tip through addTipInfo,
            // and other steps add none.
            if (OtherConfApp.getGuide(getActivity()) == 0) {
                MainTabActivity.tipView.changeGoal(new TipInfo(rootView.findViewById(R.id.tv_recharge), TipView.Page.RECHARGE_2, getString(R.string.tip_recharge2), null));
            } else if (OtherConfApp.getGuide(getActivity()) == 10) {
                MainTabActivity.tipView.changeGoal(new TipInfo(rootView.findViewById(R.id.tv_about), TipView.Page.TIP_2, getString(R.string.tip_2), null));
            } else if (OtherConfApp.getGuide(getActivity()) == 1) {
                MainTabActivity.tipView.addTipInfo(new TipInfo(rootView.findViewById(R.id.ic_recommend_qr_code), TipView.Page.ZQ_4, getString(R.string.tip_zq4), null));
            }
        }
        return rootView;
    }

    /**
     * Writes the four amounts from rcmdPojo using the account_gold format. With no pojo yet, a
     * blank RcmdUserPojo stands in so the texts show its default field values. It needs the four
     * amount views and rootView, so it can run only after onCreateView has found them.
     */
    private void initData() {
        RcmdUserPojo pojo = OtherConfApp.rcmdPojo;
        if (pojo == null) {
            pojo = new RcmdUserPojo();
        }
        tvGold.setText(getString(R.string.account_gold, pojo.money));
        tvGoldTotal.setText(getString(R.string.account_gold, pojo.air_money));
        tvGoldConvert.setText(getString(R.string.account_gold, pojo.cash_money));
        tvAllMoney.setText(getString(R.string.account_gold, pojo.allmoney));

        // Entries with no URL to open are hidden; this method only ever sets them to GONE, never
        // back to visible.
        if (TextUtils.isEmpty(OtherConfApp.getAgentUrl(getActivity())))
            rootView.findViewById(R.id.tv_agent).setVisibility(View.GONE);
        if (TextUtils.isEmpty(pojo.feedback_url))
            rootView.findViewById(R.id.tv_feed).setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Catches changes made while another screen was on top, such as a new avatar or nickname.
        if (OtherConfApp.rcmdPojo != null) {
            // head is null for a user who never set an avatar, so it is compared null-safely.
            if (!TextUtils.equals(OtherConfApp.rcmdPojo.head, (String) ivPhoto.getTag())) {
                ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.head, ivPhoto, options);
                ivPhoto.setTag(OtherConfApp.rcmdPojo.head);
            }
            tvNickName.setText(OtherConfApp.rcmdPojo.nickname);
        }

        // swithcLogin is a one-shot flag. It is cleared first, then the uid and bank list are
        // reloaded for the newly signed-in account.
        if (OtherConfApp.swithcLogin) {
            OtherConfApp.swithcLogin = false;
            tvPhone.setText(UserConfApp.getUid(getActivity()));
            bankList();
        }

        // A fetch starts when no refresh time is recorded or the last one is older than
        // refresh_limit_time. For example, with a limit of 60000 ms, a stamp 90000 ms old sends a
        // request and one 30000 ms old does not. No callback is passed, so nothing in this method
        // handles the reply.
        if (OtherConfApp.refreshTime == 0
                || (System.currentTimeMillis() - OtherConfApp.refreshTime) > OtherConfApp.refresh_limit_time) {
            new RcmdUserInfoProtocol(UserConfApp.getUid(getActivity()),
                    UserConfApp.getPwd(getActivity()), null).send();
        }
        // The new-version marker is only made visible here, never hidden.
        if (OtherConfApp.haveNewVersion()) {
            newVersion.setVisibility(View.VISIBLE);
        }
        // The unread notice count is shown as a badge when positive and hidden otherwise.
        if (OtherConfApp.haveNewNotice(getActivity()) > 0) {
            tvNewNotice.setVisibility(View.VISIBLE);
            tvNewNotice.setText(String.valueOf(OtherConfApp.haveNewNotice(getActivity())));
        } else {
            tvNewNotice.setVisibility(View.GONE);
        }
        // While the guide step is 0 and the tip view carries a tag, the recharge tip is re-pointed
        // at this screen's recharge entry on every resume.
        if (OtherConfApp.getGuide(getActivity()) == 0 && MainTabActivity.tipView.getTag() != null) {
            MainTabActivity.tipView.changeGoal(new TipInfo(rootView.findViewById(R.id.tv_recharge), TipView.Page.RECHARGE_2, getString(R.string.tip_recharge2), null));
        }

    }

    @Override
    public void onClick(View v) {
        // All clicks registered in onCreateView arrive here. The WebView entries take their URL
        // from rcmdPojo and do nothing when it is null.
        switch (v.getId()) {
            case R.id.tv_pwd_set:
                gotoActivity(ActManagerActivity.class);
                break;
            case R.id.rlyt_recommend_info:
                gotoActivity(RcmdInfoActivity.class);
                break;
            case R.id.ic_recommend_qr_code:
                gotoActivity(QRCodeActivity.class);
                break;
            case R.id.ll_rcmd_gold:
            case R.id.ll_rcmd_gold_total:
            case R.id.tv_account_log:
                if (OtherConfApp.rcmdPojo != null) {
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", OtherConfApp.rcmdPojo.account_order);
                    gotoActivity(intent);
                }
                break;
            case R.id.ll_rcmd_gold_convert:
            case R.id.tv_convert_log:
                if (OtherConfApp.rcmdPojo != null) {
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", OtherConfApp.rcmdPojo.cash_order);
                    gotoActivity(intent);
                }
                break;
            case R.id.tv_agent:
                String url = OtherConfApp.getAgentUrl(getActivity());
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", url);
                    gotoActivity(intent);
                }
                break;
            case R.id.tv_balance:
                gotoActivity(BalanceActivity.class);
                break;
            case R.id.tv_recharge:
                gotoActivity(RechargeActivity.class);
                break;
            case R.id.tv_rechargel:
                Intent cardIntent = new Intent(getActivity(), RechargeCardActivity.class);
                cardIntent.putExtra("cardType", "owncard_direct");
                cardIntent.putExtra("cardname", getString(R.string.act_rechargel));
                cardIntent.putExtra("account", "");
                gotoActivity(cardIntent);
                break;
            case R.id.tv_account_db:
                gotoActivity(new Intent(getActivity(), NoticeActivity.class));
                break;
            case R.id.tv_convert:
                // With no saved bank account, the user is sent to add one under request code 1001
                // instead of converting. onActivityResult then reloads the list.
                if (bankList == null || bankList.size() == 0) {
                    gotoActivity(new Intent(getContext(),
                            BankInfoEditActivity.class), 1001);
                    showToast(R.string.bank_add_tip);
                } else {
                    gotoActivity(RcmdConvertActivity.class);
                }
                break;
            case R.id.tv_convert2:
                gotoActivity(TransferActivity.class);
                break;
            case R.id.tv_help_center:
                if (OtherConfApp.rcmdPojo != null) {
                    Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                    helpIntent.putExtra("url", OtherConfApp.rcmdPojo.help_desc);
                    gotoActivity(helpIntent);
                }
                break;
            case R.id.tv_set:
                gotoActivity(DialSetActivity.class);
                break;
            case R.id.tv_card_set:
                gotoActivity(RcmdSetFragment.class);
                break;
            case R.id.tv_about:
                gotoActivity(AboutActivity.class);
                break;
            case R.id.tv_feed:
                if (OtherConfApp.rcmdPojo != null) {
                    Intent feedIntent = new Intent(getActivity(), WebViewActivity.class);
                    feedIntent.putExtra("url", OtherConfApp.rcmdPojo.feedback_url);
                    gotoActivity(feedIntent);
                }
                break;
            case R.id.tv_exit:
                // Logout finishes the activity stack, then starts the login screen in a new task
                // with isSwitch set, and finally marks the stored account invalid.
                BaseActivity.finishActivityStack();
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.putExtra("isSwitch", true);
                gotoActivity(loginIntent);
                UserConfApp.setAccountValid(getActivity(), false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An account saved from tv_convert is fetched, so the next tap converts.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
            bankList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops event callbacks that would otherwise write into the views of a
        // destroyed fragment.
        NotificationCenter.defaultCenter().unsubscribe(RcmdRefreshEvent.class, this);
        if (adsview != null)
            adsview.onDestroy();
    }

    @Override
    public void onEvent(RcmdRefreshEvent event) {
        NLog.d("AccountFragment", "onEvent %s", event);
        // Only user refreshes are handled here. The REFRESH_BANK event that bankList publishes
        // also reaches this subscriber but falls through.
        if (event.eventCode == RcmdRefreshEvent.EVENT_CODE_REFRESH_USER) {
            if (OtherConfApp.rcmdPojo != null) {
                if (!TextUtils.equals(OtherConfApp.rcmdPojo.head, (String) ivPhoto.getTag())) {
                    ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.head, ivPhoto, options);
                    ivPhoto.setTag(OtherConfApp.rcmdPojo.head);
                }
                tvNickName.setText(OtherConfApp.rcmdPojo.nickname);
                initData();
            }
        }
    }

    /**
     * Restores rcmdPojo from stored JSON when none is in memory, then requests the user's bank
     * accounts with the saved uid and password.
     */
    private void bankList() {
        if (OtherConfApp.rcmdPojo == null) {
            String json = OtherConfApp.getRcmdInfo(getActivity());
            if (!TextUtils.isEmpty(json)) {
                OtherConfApp.rcmdPojo = new Gson().fromJson(json, RcmdUserPojo.class);
            }
        }
        new AccountProtocol(UserConfApp.getUid(getActivity()), UserConfApp.getPwd(getActivity()), new IProviderCallback<AccountPojo>() {
            @Override
            public void onSuccess(AccountPojo accountPojo) {
                if (accountPojo != null) {
                    // Only code 0 replaces bankList and publishes an EVENT_CODE_REFRESH_BANK event
                    // so subscribers learn the list changed. Other codes, failures and cancels
                    // leave the previous list as it was.
                    if (accountPojo.code == 0) {
                        bankList = accountPojo.banks;
                        RcmdRefreshEvent event = new RcmdRefreshEvent();
                        event.eventCode = RcmdRefreshEvent.EVENT_CODE_REFRESH_BANK;
                        NotificationCenter.defaultCenter().publish(event);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, Object obj) {

            }

            @Override
            public void onCancel() {

            }
        }).send();
    }
}
