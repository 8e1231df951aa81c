/*
 * Robolectric tests that drive the referral screens against backend().account(PHONE), seeding its
 * fields and then polling with waitFor until asynchronous answers appear on screen or in the
 * backend. Editors started for a result are completed by save, which opens the started intent,
 * fills the fields, saves and feeds the result back to the starting screen. convert and shrunk
 * build the withdrawal screen over two seeded payout accounts; shrunk also removes some of them
 * after a row has been chosen. Static state in OtherConfApp and AccountFragment.bankList is set
 * directly before screens open, because the screens read it.
 */
package com.prirenia.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.*;
import com.prirenia.yiyi.R;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.net.URL;
import java.util.*;

import server.Backend;

/** Referral tabs, profile and avatar, area code, payout accounts, withdrawal. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RcmdTest extends AppTest {
	/**
	 * Login number, backend key and the referrer of the account seeded in the first test.
	 */
	static final String PHONE = "13900000001";

	@Before
	public void setUp() {
		login(PHONE, "123456");
	}

	static TextView tv(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	static TextView tv(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Pulls the tab's list down far enough to refresh it. */
	static void pull(View root) {
		View pull = root.findViewById(R.id.pull_to_refresh);
		// {action, y} at x = 10 and time 0: DOWN at 10, MOVE to 400 and 800, UP at 800, a 790 px
		// downward drag.
		for (int[] e : new int[][] {{0, 10}, {2, 400}, {2, 800}, {1, 800}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
	}

	/** Opens the editor `from` started, fills field / user name / bank name, saves, hands the result back. */
	void save(Activity from, int field, String... texts) throws Exception {
		// The activity class is read from the started intent, so save works for any editor.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Activity e = Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName())
				.asSubclass(Activity.class), r.intent).setup().get();
		// texts fill field, then user name, then bank name in order; passing more than three texts
		// throws.
		int[] ids = {field, R.id.et_user_name, R.id.et_bank_name};
		for (int k = 0; k < texts.length; k++)
			tv(e, ids[k]).setText(texts[k]);
		e.findViewById(R.id.bt_save).performClick();
		// The result code and intent are only final once the editor finishes, so they are read
		// after that.
		waitFor(e::isFinishing);
		shadowOf(from).receiveResult(r.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	@Test
	public void referralTabsShowFiguresChartsAndShare() throws Exception {
		// The new account names PHONE as its father, giving PHONE one referral to count.
		backend().addAccount("13900000002", "x").fatherUid = PHONE;
		backend().account(PHONE).money = "8.8";
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		View old = null, root = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof RcmdFragment) old = f.getView();
			if (f instanceof RecommendFragment) root = f.getView();
		}
		// Only the new tab is pulled; the wait ends when its gold text shows the 8.8 seeded as
		// money.
		pull(root);
		TextView gold = tv(root, R.id.tv_gole);
		waitFor(() -> "8.8".equals(gold.getText().toString()));
		assertEquals("1", tv(root, R.id.tv_rcmd_amt_1).getText().toString());
		// The older tab formats the same count of 1 through its achievement string.
		assertEquals(main.getString(R.string.rcmd_achievement_1, 1), tv(old, R.id.tv_rcmd_amt_1).getText().toString());
		BarDataSet bars = (BarDataSet) ((BarChart) root.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
		assertEquals(30, bars.getEntryForIndex(1).getY(), 0); // all registrations are level one
		String url = OtherConfApp.rcmdPojo.invite_url;
		assertEquals(url, tv(root, R.id.tv_rcmd_url).getText().toString());
		// Sharing needs a stored WeChat app id; the share is sent as a chooser whose EXTRA_INTENT
		// carries the text.
		OtherConfApp.saveWxAppid(app(), "wx"); // the conf stand-in sends no WeChat id
		root.findViewById(R.id.tv_rcmd_share).performClick();
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		root.findViewById(R.id.tv_rcmd_info).performClick();
		assertEquals(Recommend2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pullTipOnlyOnItsOwnTabAndEndedByPull() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
		View tip = main.findViewById(R.id.tip_view);
		// The bitmap takes the tip's laid-out size, which requires the visible() above.
		Bitmap b = Bitmap.createBitmap(tip.getWidth(), tip.getHeight(), Bitmap.Config.ARGB_8888);
		tip.draw(new Canvas(b));
		assertEquals(0, b.getPixel(5, 5)); // dial tab: no mask
		((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(5).performClick();
		settle();
		tip.draw(new Canvas(b));
		assertEquals(main.getResources().getColor(R.color.view_tip_mask), b.getPixel(5, b.getHeight() - 5));
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof RcmdFragment) pull(f.getView());
		// Pulling on that tab ends the tip, shown by its tag being cleared.
		assertNull(tip.getTag());
	}

	@Test
	public void refreshAnsweredAfterTheTabsAreGone() throws Exception {
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		settle();
		// No assertion is made: the test fails only if delivering the late answers to the
		// destroyed fragments throws during the final settle.
		synchronized (backend()) { // the backend answers once the screen is gone
			for (Fragment f : main.get().getSupportFragmentManager().getFragments())
				if (f instanceof RcmdFragment || f instanceof RecommendFragment || f instanceof AccountFragment)
					pull(f.getView());
			main.pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void profileNameWechatAndAvatar() throws Exception {
		OtherConfApp.rcmdPojo = new RcmdUserPojo();
		OtherConfApp.rcmdPojo.wechat = "wx1";
		RcmdInfoActivity info = Robolectric.buildActivity(RcmdInfoActivity.class).setup().get();
		info.findViewById(R.id.rlyt_nickname).performClick();
		save(info, R.id.et_clear, "小李");
		assertEquals("小李", backend().account(PHONE).nickname);
		assertEquals("小李", tv(info, R.id.tv_nickname).getText().toString());
		info.findViewById(R.id.rlyt_weixin).performClick();
		// Saving without typing leaves the shown value, and the backend's wechat stays empty.
		save(info, R.id.et_clear); // unchanged
		settle();
		assertEquals("", backend().account(PHONE).wechat);

		info.findViewById(R.id.rlyt_photo).performClick();
		info.findViewById(R.id.tv_photos).performClick();
		IntentForResult r = shadowOf(info).getNextStartedActivityForResult();
		// Random opaque pixels keep the PNG from compressing; the fixed seed makes the file the
		// same on each run.
		int[] px = new int[800 * 600];
		Random rnd = new Random(1);
		for (int i = 0; i < px.length; i++) px[i] = rnd.nextInt() | 0xff000000;
		File pic = new File(info.getCacheDir(), "pick.png");
		try (OutputStream out = new FileOutputStream(pic)) { // noise: far over 200 KB
			Bitmap.createBitmap(px, 800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// head becomes non-empty once the upload has ended, and it must equal the URL the backend
		// stored.
		waitFor(() -> OtherConfApp.rcmdPojo.head.length() > 0);
		assertEquals(backend().account(PHONE).head, OtherConfApp.rcmdPojo.head);
		Bitmap up = BitmapFactory.decodeStream(new URL(OtherConfApp.rcmdPojo.head).openStream());
		assertEquals(300, up.getWidth()); // 600x600 square, then halved
		assertEquals(300, up.getHeight());
		ImageView head = (ImageView) info.findViewById(R.id.iv_user_icon);
		waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() != 96); // not the ic_photo placeholder
	}

	@Test
	public void areaCodeIsCheckedSavedAndReturned() {
		// profileType 1 opens the editor for the area code.
		Intent i = new Intent(app(), ProfileUpdateActivity.class).putExtra("profileType", 1);
		ProfileUpdateActivity p = Robolectric.buildActivity(ProfileUpdateActivity.class, i).setup().get();
		// "01234" is rejected with a toast and the editor stays open; "0755" is returned as
		// "profile" and stored.
		tv(p, R.id.et_clear).setText("01234");
		p.findViewById(R.id.bt_save).performClick();
		assertEquals(p.getString(R.string.area_code_input_err), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		tv(p, R.id.et_clear).setText("0755");
		p.findViewById(R.id.bt_save).performClick();
		assertEquals("0755", shadowOf(p).getResultIntent().getStringExtra("profile"));
		assertEquals("0755", OtherConfApp.getLocationCode(app()));
	}

	@Test
	public void payoutAccountsAddEditDelete() throws Exception {
		// Cleared so that no account list from an earlier test is present; the backend holds no
		// accounts, so the no-data text shows.
		AccountFragment.bankList = null;
		RcmdSetFragment set = Robolectric.buildActivity(RcmdSetFragment.class).setup().get();
		ListAdapter list = ((ListView) set.findViewById(R.id.lv_account)).getAdapter();
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_no_data).getVisibility());
		set.findViewById(R.id.rl_add_alipay).performClick();
		// Alipay needs only the account and user name; the bank entry also takes a bank name.
		save(set, R.id.et_bank_account, "zs@a.com", "张三");
		set.findViewById(R.id.rl_add_bank).performClick();
		save(set, R.id.et_bank_account, "6222", "张三", "工商银行");
		waitFor(() -> list.getCount() == 2);
		assertEquals("支付宝", tv(list.getView(0, null, null), R.id.tv_bankname).getText().toString());
		// Clicking row 0 reopens its editor, and only the account is changed.
		list.getView(0, null, null).performClick();
		save(set, R.id.et_bank_account, "zs@b.com");
		waitFor(() -> "zs@b.com".equals(tv(list.getView(0, null, null), R.id.tv_account).getText().toString()));
		// A long click on row 1 shows a dialog whose second button deletes the row from both the
		// list and the backend.
		list.getView(1, null, null).performLongClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_buttons)).getChildAt(1).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(1, backend().account(PHONE).banks.size());
	}

	/** The withdrawal screen over the payout accounts 支付宝 (id "3") and 工商银行 (id "4"). */
	RcmdConvertActivity convert(Backend.Account a) {
		a.cash_money = "50";
		a.banks.clear();
		for (String n : new String[] {"支付宝", "工商银行"}) {
			Backend.Bank b = new Backend.Bank();
			b.id = n.length() + ""; // "3", "4"
			b.bank_name = b.user_name = b.bank_account = n;
			a.banks.add(b);
		}
		// A Gson round trip copies the backend rows into the AccountPojo.Accounts list that the
		// screen reads, matching fields by their JSON names.
		AccountFragment.bankList = new Gson().fromJson(new Gson().toJson(a.banks),
				new TypeToken<ArrayList<AccountPojo.Accounts>>() {}.getType());
		return Robolectric.buildActivity(RcmdConvertActivity.class).setup().get();
	}

	@Test
	public void withdrawWithSmsCode() throws Exception {
		Backend.Account a = backend().account(PHONE);
		RcmdConvertActivity c = convert(a);
		// Asking for a code with no amount entered only toasts.
		c.findViewById(R.id.bt_convert_code).performClick();
		assertEquals(c.getString(R.string.input_convert_money), ShadowToast.getTextOfLatestToast());
		// The expected balance 50 − 20 = 30 and the order amount 20 show that the dot is not kept,
		// so the field holds 20.
		tv(c, R.id.et_convert_money).getEditableText().append("2.0"); // whole amounts only
		c.findViewById(R.id.bt_convert).performClick();
		// Converting without a code only toasts, and no code is sent.
		assertEquals(c.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		assertNull(backend().lastCode(PHONE));
		((ListView) c.findViewById(R.id.lv_rcmd_convret)).performItemClick(null, 1, 1);
		c.findViewById(R.id.bt_convert_code).performClick();
		waitFor(() -> backend().lastCode(PHONE) != null);
		tv(c, R.id.et_convert_code).setText(backend().lastCode(PHONE));
		c.findViewById(R.id.bt_convert).performClick();
		waitFor(c::isFinishing);
		assertEquals("30", a.cash_money);
		assertEquals("cash:4:20", a.orders.get(0));
	}

	/** The withdrawal screen with row 1 chosen, after an edit reloads the list cut to `left` accounts. */
	RcmdConvertActivity shrunk(int left) throws Exception {
		Backend.Account a = backend().account(PHONE);
		RcmdConvertActivity c = convert(a);
		ListView lv = (ListView) c.findViewById(R.id.lv_rcmd_convret);
		lv.performItemClick(null, 1, 1);
		a.banks.subList(left, 2).clear(); // removed on another device
		// The title button starts the account editor; returning OK with no data makes the screen
		// reload its list.
		c.findViewById(R.id.tv_title_right).performClick();
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> lv.getCount() == left);
		tv(c, R.id.et_convert_money).setText("20");
		return c;
	}

	@Test
	public void withdrawAfterAccountsWereRemoved() throws Exception {
		// With one account left, the chosen row 1 is gone, and the withdrawal goes to id "3", the
		// only account remaining.
		RcmdConvertActivity c = shrunk(1);
		c.findViewById(R.id.bt_convert_code).performClick();
		waitFor(() -> backend().lastCode(PHONE) != null);
		tv(c, R.id.et_convert_code).setText(backend().lastCode(PHONE));
		c.findViewById(R.id.bt_convert).performClick();
		waitFor(c::isFinishing);
		assertEquals("cash:3:20", backend().account(PHONE).orders.get(0));
		// With no accounts left, converting must toast bank_add_tip and add no order.
		c = shrunk(0);
		tv(c, R.id.et_convert_code).setText("1234");
		c.findViewById(R.id.bt_convert).performClick();
		assertEquals(c.getString(R.string.bank_add_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend().account(PHONE).orders.size());
	}
}
