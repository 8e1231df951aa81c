/*
 * Drives the account tab, an AccountFragment inside a fresh BaseActivity, against the backend that
 * the test application starts, with every test logged in as UID. Tests set cached summary data or
 * backend values, open the tab, then click, pull or pause and resume the host. They then spin the
 * main looper until a text, a toast or a started intent shows the result. setUp clears the static
 * bank list and cached summary and stamps the refresh time as now, so a test sees cached data
 * unless it changes those statics before open. click, text, pull and waitText all read through
 * root, so open must run first.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.prirenia.yiyi.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.protocol.ServiceMsgProtocol;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;


public class AccountTest extends AppTest {
	/**
	 * UID is the logged-in phone number, and tv_phone is expected to show it unchanged.
	 */
	private static final String UID = "13900000005";
	private ActivityController<BaseActivity> host;
	private View root;

	@Before
	public void setUp() {
		// The account is logged in before any screen opens, so the fragment reads a valid saved
		// account.
		login(UID, "123456");
		AccountFragment.bankList = null;
		OtherConfApp.rcmdPojo = null;
		// A refresh time of now keeps resume from refreshing in the background.
		// resumeAfterLimitRefreshesInBackground moves it back past refresh_limit_time, and
		// incomeAndWithdrawLogsOpenServedPages sets it to 0.
		OtherConfApp.refreshTime = System.currentTimeMillis();
	}

	@Test
	public void summaryFromCacheAndPullRefresh() throws Exception {
		// This cached summary is shown before any request. Each money field gains a 元 suffix, so
		// "2" shows as "2元".
		OtherConfApp.saveRcmdInfo(app(), "{\"nickname\":\"小易\",\"head\":\"\",\"money\":\"1.5\",\"air_money\":\"2\",\"cash_money\":\"3\",\"allmoney\":\"4\"}");
		open();
		assertEquals(UID, text(tv_phone));
		assertEquals("小易", text(et_nikename));
		assertEquals("1.5元 2元 3元 4元", text(tv_rcmd_gold) + " " + text(tv_rcmd_gold_total) + " "
				+ text(tv_rcmd_gold_convert) + " " + text(tv_rcmd_all_mon));
		// Only the backend value changes here, so 8.8元 can appear only after the pull gesture
		// fetches a fresh summary.
		backend().account(UID).money = "8.8";
		pull();
		waitText(tv_rcmd_gold, "8.8元");
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		// With a wrong saved password, the next pull is expected to end in the 密码错误 toast instead
		// of 刷新成功.
		UserConfApp.saveAccount(app(), UID, UID, "wrong");
		pull();
		waitToast("密码错误");
	}

	@Test
	public void userWithoutAvatarOpensAndRefreshes() throws Exception {
		// A null head exercises opening the tab with no avatar URL at all.
		OtherConfApp.saveRcmdInfo(app(), "{\"nickname\":\"小易\",\"head\":null}");
		open();
		assertEquals("小易", text(et_nikename));
		OtherConfApp.rcmdPojo = new Gson().fromJson("{\"nickname\":\"小易2\",\"head\":null}", RcmdUserPojo.class);
		RcmdRefreshEvent event = new RcmdRefreshEvent();
		event.eventCode = RcmdRefreshEvent.EVENT_CODE_REFRESH_USER;
		// The assertion follows publish with no wait, so the name is expected to update while the
		// event is delivered.
		NotificationCenter.defaultCenter().publish(event);
		assertEquals("小易2", text(et_nikename));
	}

	@Test
	public void resumeAfterLimitRefreshesInBackground() throws Exception {
		open();
		backend().account(UID).nickname = "新名字";
		// The refresh time is put 1000 ms past refresh_limit_time, so the resume below counts as
		// stale and reloads the nickname from the backend.
		OtherConfApp.refreshTime = System.currentTimeMillis() - OtherConfApp.refresh_limit_time - 1000;
		host.pause().resume();
		waitText(et_nikename, "新名字");
	}

	@Test
	public void convertNeedsABank() throws Exception {
		open();
		// Waits until opening the tab has filled the static bank list, so the click below acts on
		// the loaded list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountFragment.bankList != null;
			}
		});
		Intent edit = click(tv_convert);
		assertEquals(BankInfoEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("请先添加提现账户", ShadowToast.getTextOfLatestToast());
		Activity e = Robolectric.buildActivity(BankInfoEditActivity.class, edit).setup().get();
		for (int id : new int[] {et_bank_name, et_user_name, et_bank_account})
			((EditText) e.findViewById(id)).setText("工商银行");
		e.findViewById(bt_save).performClick();
		waitFor(() -> e.isFinishing());
		// Robolectric does not deliver activity results by itself. The editor's result code is
		// handed to the host so the fragment reloads its banks.
		shadowOf(host.get()).receiveResult(edit, shadowOf(e).getResultCode(), null);
		waitFor(() -> AccountFragment.bankList.size() == 1);
		// Once one bank exists, convert opens RcmdConvertActivity instead of the bank editor.
		assertEquals(RcmdConvertActivity.class.getName(), click(tv_convert).getComponent().getClassName());
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		RcmdUserPojo p = new RcmdUserPojo();
		p.account_order = "a";
		p.cash_order = "c";
		p.help_desc = "h";
		p.feedback_url = "f";
		p.agent_url = "g";
		// The order and help URLs are set before open, so those rows have targets. The agent and
		// feedback rows are checked again below with an empty pojo.
		OtherConfApp.rcmdPojo = p;
		open();
		// The rows come in pairs: a view id, then either the screen class it should start or the
		// URL string it should pass to WebViewActivity.
		Object[] rows = {tv_pwd_set, ActManagerActivity.class, rlyt_recommend_info, RcmdInfoActivity.class,
				ic_recommend_qr_code, QRCodeActivity.class, tv_balance, BalanceActivity.class,
				tv_recharge, RechargeActivity.class, tv_rechargel, RechargeCardActivity.class,
				tv_account_db, NoticeActivity.class, tv_convert2, TransferActivity.class,
				tv_set, DialSetActivity.class, tv_card_set, RcmdSetFragment.class,
				tv_about, AboutActivity.class, ll_rcmd_gold, p.account_order,
				ll_rcmd_gold_total, p.account_order, tv_account_log, p.account_order,
				ll_rcmd_gold_convert, p.cash_order, tv_convert_log, p.cash_order,
				tv_agent, p.agent_url, tv_help_center, p.help_desc, tv_feed, p.feedback_url};
		for (int i = 0; i < rows.length; i += 2) {
			Intent intent = click((Integer) rows[i]);
			// A String target means a web page with that url extra. A Class target must match the
			// started component and is also built with the intent.
			if (rows[i + 1] instanceof String) {
				assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(rows[i + 1], intent.getStringExtra("url"));
			} else {
				assertEquals(((Class<?>) rows[i + 1]).getName(), intent.getComponent().getClassName());
				Robolectric.buildActivity(((Class<?>) rows[i + 1]).asSubclass(Activity.class), intent).setup();
			}
		}
		// A pojo with no URLs is expected to hide the agent and feedback rows.
		OtherConfApp.rcmdPojo = new RcmdUserPojo();
		open();
		assertEquals(View.GONE, root.findViewById(tv_agent).getVisibility());
		assertEquals(View.GONE, root.findViewById(tv_feed).getVisibility());
	}

	@Test
	public void noticeBadgeAndList() throws Exception {
		open();
		assertEquals(View.GONE, root.findViewById(tv_new_notice).getVisibility());
		// The protocol is sent directly, and the test waits until the app has stored new notices,
		// before the badge is read.
		new ServiceMsgProtocol(UID, OtherConfApp.getSMGLastTime(app()), null).send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.haveNewNotice(app()) > 0;
			}
		});
		// Resume re-reads the notice count, so the badge is expected to show 3. After the notice
		// list is opened, the next resume hides it.
		host.pause().resume();
		assertEquals("3", text(tv_new_notice));
		Activity notice = Robolectric.buildActivity(NoticeActivity.class, click(tv_account_db)).setup().get();
		settle();
		assertEquals(3, ((ListView) notice.findViewById(lv_notice)).getAdapter().getCount());
		host.pause().resume();
		assertEquals(View.GONE, root.findViewById(tv_new_notice).getVisibility());
	}

	@Test
	public void rechargeWithCardGoesToCardPay() throws Exception {
		// The goods list comes from requests started at app start, so RechargeActivity is built
		// only once it is non-empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.getGoods(app()).length() > 0;
			}
		});
		Activity goods = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		ListView lv = (ListView) goods.findViewById(lv_goods);
		lv.performItemClick(null, 0, 0);
		Activity way = Robolectric.buildActivity(RechargeWayActivity.class, shadowOf(goods).getNextStartedActivity())
				.setup().get();
		way.findViewById(tv_pay).performClick();
		// An empty card number stops at a toast, before any dialog is shown.
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) way.findViewById(et_card_no)).setText("8800123");
		((EditText) way.findViewById(et_card_pwd)).setText("654321");
		way.findViewById(tv_pay).performClick();
		// The backend is not set to paid here, so the attempt ends in 支付未完成 and the screen stays
		// open.
		waitToast("支付未完成");
		assertFalse(way.isFinishing());
	}

	@Test
	public void paidRechargeCardRaisesBalanceByItsValue() throws Exception {
		// A paid backend lets the card payment succeed, and the new balance is then read from the
		// backend account after the screen closes.
		backend().setPaid(true);
		open();
		Activity card = Robolectric.buildActivity(RechargeCardActivity.class, click(tv_rechargel)).setup().get();
		((EditText) card.findViewById(et_card_no)).setText("500123");
		((EditText) card.findViewById(et_card_pwd)).setText("654321");
		card.findViewById(tv_pay).performClick();
		waitFor(() -> card.isFinishing());
		assertEquals("50", backend().account(UID).balance);
	}

	@Test
	public void incomeAndWithdrawLogsOpenServedPages() throws Exception {
		// A refresh time of 0 makes open fetch the summary, which carries the log page URLs read
		// below.
		OtherConfApp.refreshTime = 0;
		open();
		waitFor(() -> OtherConfApp.rcmdPojo != null);
		for (int id : new int[] {tv_account_log, tv_convert_log}) {
			// Each log row's url extra is fetched over HTTP and must answer 200.
			URL url = new URL(click(id).getStringExtra("url"));
			assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		}
	}

	@Test
	public void switchedAccountShowsItsOwnData() throws Exception {
		OtherConfApp.saveRcmdInfo(app(), "{\"nickname\":\"甲\",\"head\":\"\"}");
		// The first account's cached name is 甲, and the second account exists only on the backend,
		// with the name 乙.
		backend().addAccount("13900000006", "654321").nickname = "乙";
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) l.findViewById(et_login_phone)).setText("13900000006");
		((EditText) l.findViewById(et_login_pwd)).setText("654321");
		l.findViewById(btn_login).performClick();
		waitFor(() -> l.isFinishing());
		open();
		// After switching, the tab must replace the cached 甲 with the new account's 乙.
		waitText(et_nikename, "乙");
	}

	@Test
	public void logOutOpensLoginAsSwitch() throws Exception {
		open();
		Intent intent = click(tv_exit);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isSwitch", false));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(host.get().isFinishing());
		// Logging out finishes the host, starts login in switch mode on a new task, and marks the
		// saved account invalid.
		assertFalse(UserConfApp.getAccountValid(app()));
	}

	/** The account tab in a fresh host screen. */
	private void open() throws Exception {
		// host is replaced on each call, and click, pause and resume act on the latest one.
		host = Robolectric.buildActivity(BaseActivity.class).setup();
		AccountFragment f = new AccountFragment();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Commits are asynchronous, so the transaction is run now; otherwise f.getView() could
		// still be null.
		host.get().getSupportFragmentManager().executePendingTransactions();
		root = f.getView();
		// The fragment starts requests when it is created, and settle lets their replies reach the
		// views.
		settle();
	}

	private Intent click(int id) {
		root.findViewById(id).performClick();
		// Returns the intent the click started, or null if none started.
		return shadowOf(host.get()).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void pull() {
		View v = root.findViewById(pull_to_refresh);
		long t = SystemClock.uptimeMillis();
		// The gesture is a down at y 100, moves to 150 and 400, then an up at 400, 50 ms apart: a
		// 300 px downward drag that pull-to-refresh reads as a pull.
		int[] ys = {100, 150, 400, 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
	}

	private void waitText(final int id, final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(text(id));
			}
		});
	}

	private void waitToast(final String s) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
