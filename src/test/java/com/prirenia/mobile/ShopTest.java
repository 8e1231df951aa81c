/*
 * Drives the square tab, the mall tab, the category and search lists and the coupon detail screen
 * through Robolectric, with every test logged in to the same account. Fragments are hosted by host
 * in a bare FragmentActivity whose controller stays in mHost, so tests can run the lifecycle. List
 * contents are read through rows. Waits use Callables built by rowCount or toast. Time-based steps
 * are run by idling the main looper. Drags and pulls are sequences of synthetic MotionEvents: 0 is
 * down, 2 is move and 1 is up. Tests check what the screens show, the intents they start, and, for
 * the coupon exchange, the backend's order list.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.mobile.activity.CategoryListActivity;
import com.prirenia.mobile.activity.Mall2Fragment;
import com.prirenia.mobile.activity.MallGoodsDetailActivity;
import com.prirenia.mobile.activity.SearchActivity;
import com.prirenia.mobile.activity.ShopFragment;
import com.prirenia.mobile.activity.WebViewActivity;
import com.prirenia.mobile.adapter.MallItemAdapter;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.protocol.pojo.ShopPojo;
import com.prirenia.mobile.util.ACache;
import com.prirenia.yiyi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Square tab, Taobao-coupon mall, category list, search with history, coupon detail. */
public class ShopTest extends AppTest {

	/**
	 * The coupon test later looks up this account's orders on the backend.
	 */
	@Before
	public void setUp() {
		login("13900000008", "123456");
	}

	/**
	 * Controller of the activity made by the latest host call; a second host call replaces it.
	 */
	private ActivityController<FragmentActivity> mHost;

	private FragmentActivity host(Fragment f) {
		mHost = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
		FragmentActivity a = mHost.get();
		// android.R.id.content is the activity's root content view; executePendingTransactions
		// runs the commit now, so the fragment's views exist when host returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static ViewGroup rows(Activity a, int id) { // item views of the stand-in RecyclerView
		return (ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Condition for waitFor: the list under id holds exactly n item views.
	 */
	private static Callable<Boolean> rowCount(final Activity a, final int id, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(a, id).getChildCount() == n;
			}
		};
	}

	/**
	 * Condition for waitFor: the latest toast has exactly this text.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** The numbers shown in each row's view id run up (dir 1) or down (-1); blank ones are skipped. */
	private static void assertSorted(Activity a, int id, int dir) {
		// Starts past the far end of the order: -1e9 for rising values and +1e9 for falling ones,
		// so the first number always passes.
		double last = dir * -1e9;
		for (int i = 0; i < rows(a, R.id.cate_recy).getChildCount(); i++) {
			// Keeps only digits and dots, so "¥219.17" becomes "219.17"; a text with no digits
			// becomes empty and is skipped.
			String s = text(rows(a, R.id.cate_recy).getChildAt(i), id).replaceAll("[^0-9.]", "");
			// dir times the step must not be negative. For dir -1, the values 30 then 20 give -1 ×
			// (20 - 30) = 10 and pass.
			assertTrue(s.isEmpty() || dir * (Double.parseDouble(s) - last) >= 0);
			last = s.isEmpty() ? last : Double.parseDouble(s);
		}
	}

	@Test
	public void squareTabShowsMallConfOpensWebFunctionsAndRetriesAfterNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The real network info is saved before being cleared, so it can be restored for the
		// retry.
		shadowOf(cm).setActiveNetworkInfo(null);
		final FragmentActivity a = host(new ShopFragment());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_net_err).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(net);
		// Once the network is back, the retry button reloads the tab and hides the error layout.
		a.findViewById(R.id.tv_set_net).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.findViewById(R.id.rl_net_err).getVisibility() == View.GONE;
			}
		});
		assertEquals("新用户首单立减5元", text(a.getWindow().getDecorView(), R.id.tv_shop_notice));
		Object first = ((GridView) a.findViewById(R.id.gv_yg_goods)).getAdapter().getItem(2); // after the header row
		assertEquals("便民服务", ((ShopPojo.MallItems) first).title);

		GridView funcs = (GridView) a.findViewById(R.id.gv_shop);
		// Four function entries; clicking the first opens a web page whose URL ends in "func_0".
		assertEquals(4, funcs.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		funcs.performItemClick(funcs.getChildAt(0), 0, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("func_0"));
	}

	@Test
	public void squareNoticeIconTurnsInOneLoopThatEndsWithTheTab() throws Exception {
		final FragmentActivity a = host(new ShopFragment());
		waitFor(() -> a.findViewById(R.id.iv_notice) != null && a.findViewById(R.id.iv_notice).getVisibility() == View.VISIBLE);
		ImageView icon = (ImageView) a.findViewById(R.id.iv_notice);
		// One second of idling lets the icon turn once before the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the icon has turned once
		a.findViewById(R.id.tv_set_net).performClick(); // page 1 loaded again
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Taken right after the reload finishes. It is unchanged 600 ms later, before the new
		// loop's first turn, and still unchanged after the tab is destroyed, so no loop keeps
		// running.
		Drawable d = icon.getDrawable();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the new loop turns 1 s after its load
		assertSame(d, icon.getDrawable());
		mHost.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertSame(d, icon.getDrawable());
	}

	@Test
	public void squareBannerFollowsAdUpdatesAfterTheTabWasStopped() throws Exception {
		// Waits for the ads saved at start-up so they can be restored later.
		waitFor(() -> OtherConfApp.getADS(app()).length() > 0); // the ads of the start
		settle();
		String ads = OtherConfApp.getADS(app());
		// With no ads saved, the banner starts hidden.
		OtherConfApp.saveADS(app(), "");
		final FragmentActivity a = host(new ShopFragment());
		waitFor(() -> a.findViewById(R.id.ad_yg_home) != null);
		assertEquals(View.GONE, a.findViewById(R.id.ad_yg_home).getVisibility());
		// Stopping and restarting the host before the broadcast checks that the banner still
		// reacts to updates afterwards.
		mHost.pause().stop().restart().start().resume();
		OtherConfApp.saveADS(app(), ads);
		// The banner becomes visible after this broadcast only if the tab still listens once it
		// has been restarted.
		app().sendBroadcast(new Intent("update_banner"));
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad_yg_home).getVisibility());
	}

	/** Titles of the grid's goods, the header row and footer left out. */
	private static String titles(GridView g) {
		// Null items are the header and footer positions; goods titles are joined by single
		// spaces.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			if (g.getAdapter().getItem(i) != null)
				b.append(((ShopPojo.MallItems) g.getAdapter().getItem(i)).title).append(' ');
		return b.toString().trim();
	}

	@Test
	public void squareTabAddsLaterPagesBelowAndPullStartsAgain() throws Exception {
		final FragmentActivity a = host(new ShopFragment());
		final GridView goods = (GridView) a.findViewById(R.id.gv_yg_goods);
		final String page1 = "便民服务 生活缴费 火车票 彩票 话费充值 流量充值 电影票 外卖 酒店"; // 商城 is the header's
		waitFor(() -> titles(goods).equals(page1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// Thirteen events from y 400 to -2000 in 200-pixel steps: a down at 400, moves in between,
		// and an up at -2000, which drags the grid to its end.
		for (int y = 400; y >= -2000; y -= 200) // a drag up to the last row
			goods.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 400 ? 0 : y == -2000 ? 1 : 2, 50, y, 0));
		// The next page's three titles are appended after page 1, not in place of it.
		waitFor(() -> titles(goods).equals(page1 + " 机票 游戏 音乐"));
		assertEquals("商城", text((View) a.findViewById(R.id.iv_shop_bg).getParent(), R.id.tv_name));

		// The grid must be at its top for the pull below to count as a refresh.
		goods.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A down at 100, moves to 150 and 400, and an up at 400: a 300-pixel pull down.
		for (int[] e : new int[][] {{0, 100}, {2, 150}, {2, 400}, {1, 400}})
			a.findViewById(R.id.pull_to_refresh).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		// After the pull, only page 1 is shown again.
		waitFor(() -> titles(goods).equals(page1));
	}

	@Test
	public void mallTabShowsIndexCachesItAndAppendsNextPageAtTheEnd() throws Exception {
		final FragmentActivity a = host(new Mall2Fragment());
		// Two leading rows plus ten goods; index 12 is the first goods row of the next page.
		waitFor(rowCount(a, R.id.mall_recy, 2 + 10));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.banner)).getChildCount());
		GridView cats = (GridView) a.findViewById(R.id.grid);
		assertEquals(4, cats.getAdapter().getCount());
		assertNotNull(ACache.get(app()).getAsString("mallCache"));
		// A second fragment shows all twelve rows as soon as it is hosted, with no wait, so it is
		// filled from mallCache.
		assertEquals(12, rows(host(new Mall2Fragment()), R.id.mall_recy).getChildCount());

		// Still the first host's list: mHost changed, but a does not.
		View list = a.findViewById(R.id.mall_recy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolling by the full content height reaches the end and loads the next ten.
		list.scrollTo(0, rows(a, R.id.mall_recy).getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(rowCount(a, R.id.mall_recy, 2 + 20));
		String next = text(rows(a, R.id.mall_recy).getChildAt(12), R.id.name);

		list.scrollTo(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{0, 100}, {2, 150}, {2, 400}, {1, 400}})
			a.findViewById(R.id.pull_to_refresh).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		waitFor(rowCount(a, R.id.mall_recy, 2 + 10));
		list.scrollTo(0, rows(a, R.id.mall_recy).getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(rowCount(a, R.id.mall_recy, 2 + 20));
		// After a pull, the next scroll loads the same second page again, so the pull reset the
		// page counter.
		assertEquals(next, text(rows(a, R.id.mall_recy).getChildAt(12), R.id.name)); // the page after the fresh first one

		// Category entry 1 opens the category list with that category's title and id.
		cats.performItemClick(cats.getChildAt(1), 1, 1);
		Intent cat = shadowOf(a).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), cat.getComponent().getClassName());
		assertEquals("男装", cat.getStringExtra("title"));
		assertEquals("2", cat.getStringExtra("id"));
	}

	@Test
	public void categoryListsItsCouponsResortsAndReloadsPageOneOnPull() throws Exception {
		Intent i = new Intent(app(), CategoryListActivity.class).putExtra("title", "男装").putExtra("id", "2");
		Activity a = Robolectric.buildActivity(CategoryListActivity.class, i).setup().visible().get();
		waitFor(rowCount(a, R.id.cate_recy, 5));

		int[][] taps = {{R.id.ll_order_price, R.id.price, -1}, {R.id.ll_order_price, R.id.price, 1},
				{R.id.ll_order_num, R.id.seal_num, -1}, {R.id.ll_order_discount, R.id.discount_price, 1}};
		for (int[] tap : taps) {
			a.findViewById(tap[0]).performClick();
			// Each sort tap empties the list at once, before the five rows load again.
			assertEquals(0, rows(a, R.id.cate_recy).getChildCount());
			waitFor(rowCount(a, R.id.cate_recy, 5));
			assertSorted(a, tap[1], tap[2]);
		}

		View pull = a.findViewById(R.id.pull_to_refresh);
		long t = SystemClock.uptimeMillis();
		float[] ys = {100, 130, 400};
		// k from 0 to 3 gives a down at 100, moves to 130 and 400, and an up at 400; Math.min
		// keeps the last event at y 400.
		for (int k = 0; k < 4; k++)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN
					: k == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[Math.min(k, 2)], 0));
		final Dialog loading = ShadowDialog.getLatestDialog();
		// A pull shows a loading dialog, which closes when page 1 has loaded again.
		assertTrue(loading.isShowing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		assertEquals(5, rows(a, R.id.cate_recy).getChildCount());
	}

	@Test
	public void resortAfterLaterPagesStartsAtTheFirstPage() throws Exception {
		Intent i = new Intent(app(), CategoryListActivity.class).putExtra("search", "新款");
		Activity a = Robolectric.buildActivity(CategoryListActivity.class, i).setup().visible().get();
		waitFor(rowCount(a, R.id.cate_recy, 10));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		a.findViewById(R.id.cate_recy).scrollTo(0, rows(a, R.id.cate_recy).getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Page two has loaded, so twenty rows are shown before the re-sort.
		waitFor(rowCount(a, R.id.cate_recy, 20));
		a.findViewById(R.id.ll_order_price).performClick(); // highest price first
		// The re-sort drops the later page and shows just the first ten rows again.
		waitFor(rowCount(a, R.id.cate_recy, 10));
		assertEquals("¥219.17", text(rows(a, R.id.cate_recy).getChildAt(0), R.id.price));
	}

	@Test
	public void couponWithoutANumericPriceIsListedWithoutItsCoupon() {
		// The first item has no zk_final_price and the second has a non-numeric one; both must
		// still get rows.
		List<MallDataBean.CouponListBean> items = new Gson().fromJson("[{title:'女装 风衣 新款',coupon_start_fee:30,coupon_amount:10},"
				+ "{title:'男装 夹克 新款',zk_final_price:'待定',coupon_start_fee:30,coupon_amount:10}]",
				new TypeToken<List<MallDataBean.CouponListBean>>() {}.getType());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(a);
		list.setLayoutManager(new LinearLayoutManager(a));
		list.setAdapter(new MallItemAdapter(a, items));
		ViewGroup rows = (ViewGroup) list.getChildAt(0);
		assertEquals(2, rows.getChildCount());
		assertEquals("男装 夹克 新款 券 ", text(rows.getChildAt(1), R.id.name) + " " + text(rows.getChildAt(1), R.id.discount_price));
	}

	@Test
	public void searchKeepsHistoryNewestFirstAndSearchesAgainFromATag() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText et = (EditText) s.findViewById(R.id.edit_search);
		ViewGroup hist = (ViewGroup) s.findViewById(R.id.tfl_hist);
		et.setText("口红");
		s.findViewById(R.id.search_txt).performClick();
		Intent results = shadowOf(s).getNextStartedActivity();
		assertEquals("口红", results.getStringExtra("search"));
		et.setText("耳机");
		s.findViewById(R.id.search_txt).performClick();
		// Takes the second search's intent, so the check below sees only what the blank search
		// started.
		shadowOf(s).getNextStartedActivity();
		et.setText("  ");
		s.findViewById(R.id.search_txt).performClick();
		// Whitespace alone starts no search and adds no history entry.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals(2, hist.getChildCount());
		// The newest search comes first; the older one sits at index 1.
		assertEquals("耳机", ((TextView) hist.getChildAt(0)).getText().toString());

		hist.getChildAt(1).performClick();
		assertEquals("口红", shadowOf(s).getNextStartedActivity().getStringExtra("search"));
		// The first search's recorded intent is built into a results screen to check that it finds
		// the matching coupon.
		Activity r = Robolectric.buildActivity(CategoryListActivity.class, results).setup().get();
		waitFor(rowCount(r, R.id.cate_recy, 1));
		assertEquals("美妆 口红 新款", text(rows(r, R.id.cate_recy), R.id.name));

		s.findViewById(R.id.txt_delete).performClick();
		// Clearing removes every tag.
		assertEquals(0, hist.getChildCount());
	}

	private Activity exchange(String me) {
		// The me field picks the backend's answer to the exchange; the image list is empty.
		MallDataBean.CouponListBean item = new Gson().fromJson("{num_iid:5000,title:'女装 连衣裙 新款',zk_final_price:'19.90',"
				+ "volume:100,me:'" + me + "',me_alert:'确定兑换吗？',coupon_click_url:'http://127.0.0.1/c',small_images:{string:[]}}",
				MallDataBean.CouponListBean.class);
		Intent i = new Intent(app(), MallGoodsDetailActivity.class).putExtra("data", item);
		Activity a = Robolectric.buildActivity(MallGoodsDetailActivity.class, i).setup().get();
		// The price label combines a fixed prefix with zk_final_price.
		assertEquals("淘宝价 ¥19.90", text(a.getWindow().getDecorView(), R.id.price));
		a.findViewById(R.id.btn_recharge).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定兑换吗？", text(confirm.getWindow().getDecorView(), R.id.tv_alert_msg));
		// Confirming in the dialog sends the exchange request.
		confirm.findViewById(R.id.tv_alert_right).performClick();
		return a;
	}

	@Test
	public void couponDetailExchangesThenHandsTheLinkToTheTradeStandInOrShowsTheRefusal() throws Exception {
		exchange("me5000");
		// After a successful exchange, the link cannot be opened in tests, so the screen shows a
		// toast saying trading is unavailable.
		waitFor(toast("淘宝交易在此不可用"));
		// The backend records the order as "coupon:" followed by num_iid.
		assertTrue(backend().account("13900000008").orders.contains("coupon:5000"));

		exchange("me5001");
		// This me value makes the backend refuse the exchange, and its refusal message is shown as
		// the toast.
		waitFor(toast("勋章不足"));
	}
}
