/*
 * Robolectric tests that drive the flow-recharge screens against the Backend model reached through
 * backend(), with records seeded under the account logged in at setUp. Each test builds
 * activities, acts on their views through clicks, item taps, typed text or synthetic touch drags,
 * and then checks what is displayed, which activity and extras the next started intent carries, or
 * what the backend recorded. Loads finish asynchronously, so checks poll through waitFor and until
 * rather than asserting at once. Screens started for a result are chained by hand: the test opens
 * the started intent as its own activity, lets it finish and passes its result intent back with
 * receiveResult. The static OtherConfApp.iotPojo is shared between the app and the tests: tests
 * clear it and then wait for it to be non-null as the sign that a goods load has ended.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.IotGoodsProtocol;
import com.prirenia.mobile.util.DownloadUtil;
import com.prirenia.yiyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

public class FlowTest extends AppTest {
	/**
	 * Logged-in number and the key into backend().account for every seeded record; FlowActivity
	 * shows this number's carrier and goods before any other number is typed.
	 */
	private static final String UID = "13000000011"; // 联通号段

	@Before
	public void setUp() {
		login(UID, "123456");
		// Cleared so that waiting for iotPojo != null in a test only passes once a load started in
		// that same test has ended.
		OtherConfApp.iotPojo = null;
	}

	@Test
	public void flowTabLoadsGoodsReloadsOnPullAndOpensEachEntry() throws Exception {
		// visible() attaches the window, so the later scroll and touch dispatch reach views that
		// have been laid out.
		Activity mall = Robolectric.buildActivity(MallActivity.class).setup().visible().get();
		AdapterView<?> acct = (AdapterView<?>) mall.findViewById(R.id.gv_flow);
		until(acct, 3);
		assertEquals("10元", text(acct, 0, R.id.tv_flow_money));
		// The load started on opening also sets iotPojo, so it must end before the flag is reset;
		// otherwise it could be mistaken for the reload that the pull triggers.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.iotPojo != null; // the load on opening has ended
			}
		});
		// Advances the main looper by one second so that delayed work queued by the first load
		// runs before the flag is cleared again.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		OtherConfApp.iotPojo = null;
		((android.widget.ListView) mall.findViewById(R.id.lv_flow_center)).scrollListBy(-10000); // pull from the top
		// The same timestamp serves as both downTime and eventTime for every synthetic event of
		// the gesture.
		long t = SystemClock.uptimeMillis();
		// Each pair is {action, y} at x = 50: DOWN at 100, MOVE to 150, MOVE to 400, UP at 400.
		// This is a 300 px downward drag, and the following wait passes only if it starts a
		// reload.
		for (int[] e : new int[][] {{0, 100}, {2, 150}, {2, 400}, {1, 400}})
			mall.findViewById(R.id.pull_to_refresh).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.iotPojo != null;
			}
		});
		// Header entries and the activity each must start, matched by index.
		int[] ids = {R.id.tv_flow_frm1, R.id.tv_flow_frm2, R.id.tv_flow_frm3, R.id.tv_flow_frm4, R.id.tv_flow_frm5};
		Class<?>[] to = {FlowOrderActivity.class, FlowMyActivity.class, FlowAdrsActivity.class, FlowInfoActivity.class, ExchangeActivity.class};
		for (int i = 0; i < ids.length; i++)
			assertEquals(to[i].getName(), click(mall, ids[i]).getComponent().getClassName());
		// tap clicks item 0 of the grid; the account tiles lead to FlowActivity, while the two
		// other grids pass a "type" extra instead.
		assertEquals(FlowActivity.class.getName(), tap(mall, R.id.gv_flow).getComponent().getClassName());
		assertEquals("pack", tap(mall, R.id.gv_flow_f).getStringExtra("type"));
		assertEquals("base_meal", tap(mall, R.id.base_meal_grid).getStringExtra("type"));
		AdapterView<?> lv = (AdapterView<?>) mall.findViewById(R.id.lv_flow_center);
		((AdapterView<?>) lv.getAdapter().getView(1, null, lv).findViewById(R.id.grid)).performItemClick(null, 0, 0);
		// Opening the started intent gives the detail screen its extras, so the name shown must
		// come from the goods that were clicked.
		Activity d = open(FlowDActivity.class, shadowOf(mall).getNextStartedActivity());
		assertEquals("移动流量卡", ((TextView) d.findViewById(R.id.tv_goods_name)).getText().toString());
	}

	@Test
	public void myCardsListAddRefuseEmptyIccidAndRename() throws Exception {
		card("89860100000000000001");
		Activity my = open(FlowMyActivity.class, null);
		AdapterView<?> lv = (AdapterView<?>) my.findViewById(R.id.lv_cards);
		until(lv, 1);
		my.findViewById(R.id.iv_title_right).performClick();
		Intent add = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity a = open(FlowMyAddActivity.class, add);
		type(a, R.id.et_card_name, "车载卡");
		// The name is filled but the ICCID is empty, so saving must only toast the ICCID prompt
		// and must not finish.
		click(a, R.id.tv_add_card);
		assertEquals(a.getString(R.string.flow_card_iccid), ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_card_iccid, "89860100000000000002");
		click(a, R.id.tv_add_card);
		until(a, true);
		// Returning the result makes the list reload from the backend; the new card is appended,
		// so it appears as row 1.
		shadowOf(my).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		until(lv, 2);
		assertEquals("车载卡", text(lv, 1, R.id.tv_card_name));

		// Clicking the name of row 0 starts the rename editor for a result; the card number of a
		// row opens the info screen instead, as in the next test.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_card_name).performClick();
		Intent ren = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity p = open(ProfileUpdateActivity.class, ren);
		type(p, R.id.et_clear, "新名字");
		click(p, R.id.bt_save);
		until(p, true);
		shadowOf(my).receiveResult(ren, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("新名字", text(lv, 0, R.id.tv_card_name));
		// The backend device is renamed too, so the new name is persisted and not only shown.
		assertEquals("新名字", devices().get(0).name);
	}

	@Test
	public void cardAndAccountBalancesAndConfirmedUnbind() throws Exception {
		card("89860100000000000003");
		card("89860100000000000004");
		// Opened without a card extra, the info screen shows the account-wide rows and hides
		// unbind.
		Activity all = open(FlowInfoActivity.class, null);
		AdapterView<?> rows = (AdapterView<?>) all.findViewById(R.id.lv_card_flow);
		until(rows, 3);
		assertEquals("2", text(rows, 1, R.id.tv_flow_value));
		assertEquals(View.GONE, all.findViewById(R.id.tv_unbind).getVisibility());

		Activity my = open(FlowMyActivity.class, null);
		AdapterView<?> lv = (AdapterView<?>) my.findViewById(R.id.lv_cards);
		until(lv, 2);
		// Row 1 is the second seeded card, …0004, whose ICCID must then appear as the first of its
		// four rows.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_card_no).performClick();
		Intent it = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity one = open(FlowInfoActivity.class, it);
		rows = (AdapterView<?>) one.findViewById(R.id.lv_card_flow);
		until(rows, 4);
		assertEquals("89860100000000000004", text(rows, 0, R.id.tv_flow_value));
		click(one, R.id.tv_unbind);
		// Clicking unbind only shows a confirmation dialog, so both devices remain until its right
		// button is pressed.
		assertEquals(2, devices().size());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_right).performClick();
		until(one, true);
		assertEquals(1, devices().size());
		// The screen's own result code is passed back, so the list shrinks to one row only if
		// unbinding reported success.
		shadowOf(my).receiveResult(it, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
		until(lv, 1);
	}

	@Test
	public void phoneFlowOffersConfGoodsOfTheNumbersIsp() throws Exception {
		// FlowActivity builds its goods list from the conf goods, so these must be loaded before
		// it opens.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.getFlowGoods(app()).length() > 0;
			}
		});
		Activity flow = open(FlowActivity.class, null);
		assertEquals("联通", ((TextView) flow.findViewById(R.id.tv_isp)).getText().toString());
		assertEquals(3, ((AdapterView<?>) flow.findViewById(R.id.lv_flow_item)).getAdapter().getCount());
		assertEquals("cu_100", tap(flow, R.id.lv_flow_item).getStringExtra("goodsid"));
		// Setting the whole number at once must switch the carrier and the goods offered.
		type(flow, R.id.et_phone, "13800138000"); // pasted whole
		assertEquals("移动", ((TextView) flow.findViewById(R.id.tv_isp)).getText().toString());
		assertEquals("cmcc_100", tap(flow, R.id.lv_flow_item).getStringExtra("goodsid"));
		((EditText) flow.findViewById(R.id.et_phone)).getText().replace(0, 3, "133"); // first digits edited
		assertEquals("电信", ((TextView) flow.findViewById(R.id.tv_isp)).getText().toString());
		assertEquals("ct_100", tap(flow, R.id.lv_flow_item).getStringExtra("goodsid"));
	}

	@Test
	public void flowTabShowsGoodsThatArriveBeforeItsView() throws Exception {
		ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class).create(); // the tab exists, its view not yet
		// The goods arrive while the activity is only created; settle then lets the refresh event
		// be handled before any tab view exists.
		new IotGoodsProtocol(UID, "123456", null).send(); // its refresh event reaches the tab
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.iotPojo != null;
			}
		});
		settle();
		// Starting and resuming only now must still show the three goods stored before the view
		// was built.
		AdapterView<?> acct = (AdapterView<?>) c.start().resume().visible().get().findViewById(R.id.gv_flow);
		assertEquals(3, acct.getAdapter().getCount());
	}

	@Test
	public void packForChosenCardAndAccountTilePayForExactlyTheirGoods() throws Exception {
		card("89860398765432109876");
		Activity mall = Robolectric.buildActivity(MallActivity.class).setup().visible().get();
		AdapterView<?> packs = (AdapterView<?>) mall.findViewById(R.id.gv_flow_f);
		until(packs, 3);
		// The account tile opens FlowActivity, which immediately starts the payment screen; that
		// started intent carries the goods extras.
		Intent acct = shadowOf(open(FlowActivity.class, tap(mall, R.id.gv_flow))).getNextStartedActivity();
		// The three extras are joined into one string; getDoubleExtra prints 10 as 10.0.
		assertEquals("acct_0 10.0 账户充值10元", acct.getStringExtra("goodsid") + " " + acct.getDoubleExtra("money", 0) + " " + acct.getStringExtra("detail"));
		// Pack item 1 goes through the card chooser before FlowActivity.
		packs.performItemClick(null, 1, 0);
		Activity choose = open(FlowChooseActivity.class, shadowOf(mall).getNextStartedActivity());
		until(choose.findViewById(R.id.lv_cards), 1);
		Activity flow = open(FlowActivity.class, tap(choose, R.id.lv_cards));
		Intent pay = shadowOf(flow).getNextStartedActivity();
		// The ICCID of the card chosen in the list becomes the account that is paid.
		assertEquals("89860398765432109876", pay.getStringExtra("account"));
		Activity way = open(RechargeWayActivity.class, pay);
		assertEquals("联通流量包2G 10.00元", ((TextView) way.findViewById(R.id.tv_goods)).getText().toString());
		type(way, R.id.et_card_no, "1001");
		type(way, R.id.et_card_pwd, "2002");
		// With the backend unpaid, the first pay attempt must toast and stay open; after
		// setPaid(true) the second attempt finishes.
		click(way, R.id.tv_pay);
		until(null, "支付未完成");
		backend().setPaid(true);
		click(way, R.id.tv_pay);
		until(way, true);
		// The recorded order is for pack item 1, "pkg_1", at the 10.0 price shown.
		Backend.Order o = backend().account(UID).flowOrders.get(0);
		assertEquals("pkg_1 10.0", o.goodsid + " " + o.ordermoney);
	}

	@Test
	public void ordersAndAddressesListTheBackendsRowsOrTheEmptyText() throws Exception {
		// The backend holds no orders yet, so only the empty text is shown.
		Activity none = open(FlowOrderActivity.class, null);
		settle();
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
		assertEquals("暂无订单", ((TextView) none.findViewById(R.id.tv_empty)).getText().toString());
		Backend.Order o = new Backend.Order();
		o.goodsname = "联通流量包2G";
		o.ordermoney = 10;
		o.express_status = 4;
		o.orderno = "YX101";
		backend().account(UID).flowOrders.add(o);
		Backend.Adrs d = new Backend.Adrs();
		d.name = "张三";
		d.phone = UID;
		d.province = "广东省";
		d.city = "深圳市";
		d.area = "南山区";
		d.address = "科技园1号";
		backend().account(UID).adrs.add(d);
		// A fresh activity is needed because the earlier one loaded before the order and the
		// address were seeded.
		AdapterView<?> lv = (AdapterView<?>) open(FlowOrderActivity.class, null).findViewById(R.id.lv_flow_list);
		until(lv, 1);
		// Each adapter item is a preformatted string over three lines: name and quantity, money to
		// two decimals with the status word, and the order number.
		assertEquals("联通流量包2G ×1\n￥10.00　完成\n订单号：YX101", lv.getAdapter().getItem(0));
		lv = (AdapterView<?>) open(FlowAdrsActivity.class, null).findViewById(R.id.lv_flow_list);
		until(lv, 1);
		assertEquals("张三　13000000011 \n广东省深圳市南山区科技园1号　", lv.getAdapter().getItem(0));
	}

	@Test
	public void exchangeGoldLowersBalanceAndRefusesMoreThanHeld() throws Exception {
		backend().account(UID).gold = 10;
		Activity a = open(ExchangeActivity.class, null);
		View medal = a.findViewById(R.id.tv_medal);
		until(medal, "当前勋章 10 枚");
		// 11 medals exceed the 10 held and must be refused with a toast; 4 are then accepted,
		// leaving 10 − 4 = 6 on screen and in the backend.
		type(a, R.id.et_exchange, "11");
		click(a, R.id.tv_exchange_btn);
		until(null, "勋章不足");
		type(a, R.id.et_exchange, "4");
		click(a, R.id.tv_exchange_btn);
		until(medal, "当前勋章 6 枚");
		assertEquals(6, backend().account(UID).gold);
	}

	@Test
	public void downloadedShowsErrorOrOpensFinishedFile() {
		// A result of 2 shows the download error dialog, and its first button finishes the
		// activity.
		Activity err = open(DownloadedActivity.class, new Intent().putExtra("result", 2));
		View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(err.getString(R.string.download_err), ((TextView) dlg.findViewById(R.id.tv_dialog_msg)).getText().toString());
		((ViewGroup) dlg.findViewById(R.id.ll_dialog_buttons)).getChildAt(0).performClick();
		assertTrue(err.isFinishing());

		DownloadUtil.DownloadInfo info = DownloadUtil.getInstace().getDownloadInfo();
		// Equal lengths mark the shared download as complete, so a result of 0 opens the file.
		info.fileLength = info.curLength = 2048;
		info.savePath = "/sdcard/yiyi/";
		info.fileName = "yiyi";
		info.fileExt = "apk";
		open(DownloadedActivity.class, new Intent().putExtra("result", 0));
		// The view intent is started from the application context, so it is read from the app's
		// shadow and not from the activity's.
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file:///sdcard/yiyi/yiyi.apk", view.getDataString());
		assertEquals("application/vnd.android.package-archive", view.getType());
	}

	/**
	 * Seeds a device: id is "c" + iccid and the name is "卡" plus the characters from index 18, so
	 * a 20-digit ICCID gives its last two digits; an ICCID shorter than 18 characters throws.
	 */
	private void card(String iccid) {
		Backend.Device d = new Backend.Device();
		d.id = "c" + iccid;
		d.iccid = iccid;
		d.name = "卡" + iccid.substring(18);
		d.pkg = "10G";
		devices().add(d);
	}

	/**
	 * Returns the account's own list, so adding to it seeds the backend directly.
	 */
	private List<Backend.Device> devices() {
		return backend().account(UID).devices;
	}

	/**
	 * setClass points any given intent at c so its extras reach that activity; with null,
	 * Robolectric uses a default intent.
	 */
	private <T extends Activity> T open(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it == null ? null : it.setClass(app(), c)).setup().get();
	}

	/**
	 * Returns the intent started by the click, or null if none was started.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Clicks item 0 with a null view and id 0, then returns the intent that was started.
	 */
	private static Intent tap(Activity a, int id) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, 0, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds a fresh row view from the adapter, so rows work even when they are not laid out on
	 * screen.
	 */
	private static String text(AdapterView<?> v, int pos, int id) {
		return ((TextView) v.getAdapter().getView(pos, null, v).findViewById(id)).getText().toString();
	}

	/** Waits until what x shows equals want: an AdapterView its row count, a TextView its text, an Activity whether it finishes, null the latest toast. */
	private void until(final Object x, final Object want) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Counts box to Integer and finishing to Boolean, so want must have that same type
				// to compare equal; any x that is neither null, an AdapterView nor a TextView is
				// cast to Activity.
				return want.equals(x == null ? ShadowToast.getTextOfLatestToast() : x instanceof AdapterView ? ((AdapterView<?>) x).getAdapter()
						.getCount() : x instanceof TextView ? ((TextView) x).getText().toString() : ((Activity) x).isFinishing());
			}
		});
	}
}
