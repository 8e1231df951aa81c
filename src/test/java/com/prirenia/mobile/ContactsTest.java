/*
 * Exercises the contacts tab, contact search and the contact and call-log detail screen against
 * contacts and calls put into the device providers. App seeds six phone contacts before start-up,
 * and ContactManager loads them into the static CONTACTLIST together with two service entries.
 * openTab waits for that eight-entry list before hosting TabContactFragment in a bare
 * FragmentActivity. A change made through the providers starts a reload, which tests wait out with
 * reloaded or by polling isloadContact and the shown rows. tab, set by openTab, is where later
 * view lookups start.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.activity.CallWaitActivity;
import com.prirenia.mobile.activity.ContactCallDetailActivity;
import com.prirenia.mobile.activity.TabContactFragment;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.CallLogManager;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import device.CallLogProvider;
import device.ContactsProvider;

@Config(application = ContactsTest.App.class)
public class ContactsTest extends AppTest {

	/** The app with the phone's contacts and call log providers holding a few contacts, as on a device. */
	public static class App extends BackendApplication {
		@Override
		protected void seed() {
			// Each row is a name followed by one or more numbers; 李四 has two, so copyOfRange
			// passes every entry after the name.
			String[][] people = { { "张三", "13800138000" }, { "王五", "15920001111" }, { "李四", "13820001234", "02088886666" },
					{ "Alice", "13702101234" }, { "陈六", "18657101111" }, { "赵七", "18828001111" } };
			for (String[] p : people)
				ContactsProvider.addContact(getContentResolver(), p[0], java.util.Arrays.copyOfRange(p, 1, p.length));
		}
	}

	private View tab;

	/** The contacts tab once the start-up load and conf's service entries (★ and the saved 易易客服) are in. */
	private ListView openTab() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Eight is the six seeded contacts plus the two service entries.
				return !ContactManager.isloadContact && ContactManager.CONTACTLIST.size() == 8;
			}
		});
		// visible() gives the views a layout, which touch needs because it divides
		// ruler.getHeight().
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabContactFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		tab = host.findViewById(android.R.id.content);
		settle();
		return (ListView) tab.findViewById(R.id.lv_contact);
	}

	/** Waits for the reload that a change on the phone starts, and for the tab to show it. */
	private void reloaded() throws Exception {
		// Settling first lets the reload start, so the wait below does not pass on the
		// isloadContact value from before it began.
		settle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ContactManager.isloadContact;
			}
		});
		settle();
	}

	private static List<String> shown(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((ContactBean) lv.getAdapter().getItem(i)).mContactName);
		return names;
	}

	@Test
	public void loadsAtStartSortedAndReloadsOnChange() throws Exception {
		final ListView lv = openTab();
		// The first service entry leads, then names sort by pinyin initial: Alice A, 陈 C, 李 L, 王
		// W, 易 Y, 张 Z, 赵 Z.
		assertEquals("[壹壹互联客服, Alice, 陈六, 李四, 王五, 易易客服, 张三, 赵七]", shown(lv).toString());

		// a new contact on the phone: the tab shows the loading view, then the new list
		final View loading = tab.findViewById(R.id.load_contact_ll);
		final List<Integer> loadingSeen = new ArrayList<Integer>();
		Subscriber<ContactEvent> watch = new Subscriber<ContactEvent>() {
			public void onEvent(ContactEvent e) {
				// Only events with code 206 are sampled, and the loading view's visibility at that
				// moment is kept, so the test can check the view showed during the reload.
				if (e.eventCode == 206)
					loadingSeen.add(loading.getVisibility());
			}
		};
		NotificationCenter.defaultCenter().subscriber(ContactEvent.class, watch);
		ContactsProvider.addContact(app().getContentResolver(), "白雪", "13800138001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(lv).contains("白雪") && loading.getVisibility() == View.GONE;
			}
		});
		// The notification centre is shared and static, so the watcher is removed before it can
		// outlive the test.
		NotificationCenter.defaultCenter().unsubscribe(ContactEvent.class, watch);
		assertTrue(loadingSeen.contains(View.VISIBLE));
		// 白 sorts under B, after 壹壹互联客服 and Alice, which gives index 2.
		assertEquals(2, shown(lv).indexOf("白雪"));
	}

	@Test
	public void oddRowsLoadInThePhonesOrder() throws Exception {
		ListView lv = openTab();
		// a row without a number, and names outside A-Z, which keep the phone's order at the end
		ContactsProvider.addContact(app().getContentResolver(), "空号", (String) null);
		ContactsProvider.addContact(app().getContentResolver(), "120急救", "120");
		ContactsProvider.addContact(app().getContentResolver(), "110报警", "110");
		reloaded();
		List<String> names = shown(lv);
		// Both digit-led names are expected at the end, after every lettered name, and the
		// number-less row not at all.
		assertEquals("[110报警, 120急救]", names.subList(names.size() - 2, names.size()).toString());
		assertFalse(names.contains("空号"));
	}

	@Test
	public void serviceNumbersJoinTheSavedServiceContact() throws Exception {
		ListView lv = openTab();
		// the conf names the service contact saved at start, with one number more
		ContactManager.insertPhone("易易客服", "4008001234,4008005678");
		reloaded();
		ContactBean kefu = (ContactBean) lv.getAdapter().getItem(shown(lv).indexOf("易易客服"));
		assertEquals("[4008001234, 4008005678]", kefu.phoneNumList.toString());
	}

	@Test
	public void dialSearchGoesOnWhileContactsReload() throws Exception {
		openTab();
		for (String name : new String[] { "赵七", "陈六", "Alice", "王五" }) {
			// one contact fewer: the reload puts a shorter list in place while the dialer searches
			app().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, "display_name=?", new String[] { name });
			// The reload is started explicitly for each deletion, so a search runs against each
			// swap from a longer list to a shorter one.
			ContactManager.getInstance().againLoadContact();
			// The loop never idles the main looper, so it relies on the reload clearing
			// isloadContact by itself. Each search for "1" must keep finding rows from the old or
			// the new list.
			while (ContactManager.isloadContact)
				assertTrue(ContactManager.getInstance().t9Search("1").size() > 0);
		}
	}

	@Test
	public void searchNarrowsAndClearRestores() throws Exception {
		ListView lv = openTab();
		int all = lv.getAdapter().getCount();
		EditText et = (EditText) tab.findViewById(R.id.et_search);
		// "zs" matches the pinyin initials of 张三, and "0208888" matches part of 李四's second
		// number. The rows are read with no wait, so filtering is expected to apply at once.
		et.setText("zs");
		assertEquals("[张三]", shown(lv).toString());
		et.setText("0208888");
		assertEquals("[李四]", shown(lv).toString());
		tab.findViewById(R.id.bt_search_del).performClick();
		assertEquals("", et.getText().toString());
		assertEquals(all, lv.getAdapter().getCount());
	}

	@Test
	public void filterWithNoMatchShowsNoRows() throws Exception {
		openTab();
		// A separate adapter is filtered through its Filter, which reports back asynchronously, so
		// filter waits for the listener.
		ContactAdapter adapter = new ContactAdapter();
		filter(adapter, "zs");
		assertEquals("张三", adapter.getItem(0).mContactName);
		assertEquals(1, adapter.getCount());
		filter(adapter, "xyz");
		assertEquals(0, adapter.getCount());
	}

	private void filter(ContactAdapter adapter, String text) throws Exception {
		// The one-element array lets the anonymous listener set a flag that the wait condition
		// reads.
		final boolean[] done = { false };
		adapter.getFilter().filter(text, new Filter.FilterListener() {
			public void onFilterComplete(int count) {
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	@Test
	public void letterRulerJumpsOnlyToPresentLetters() throws Exception {
		ListView lv = openTab();
		View ruler = tab.findViewById(R.id.alpha);
		TextView letter = (TextView) tab.findViewById(R.id.tv_alpha);
		// the ruler holds 29 entries: search, ★, A-Z, #
		touch(ruler, 2 + 'Q' - 'A');
		assertEquals(0, lv.getFirstVisiblePosition());
		assertEquals(View.GONE, letter.getVisibility());
		touch(ruler, 2 + 'Z' - 'A');
		assertEquals("Z", letter.getText().toString());
		assertTrue(lv.getFirstVisiblePosition() > 0);
	}

	private void touch(View ruler, int entry) throws Exception {
		// Aims at the middle of the entry. For example, a 290 px ruler and entry 18 give y = 18.5
		// × 290 / 29 = 185.
		float y = (entry + 0.5f) * ruler.getHeight() / 29;
		// A down followed by a move at the same point makes the ruler act on that entry.
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		settle();
	}

	private static View number(ContactCallDetailActivity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.lv_contact_phone);
		// Builds the row from the adapter directly, so the test does not depend on which rows the
		// list has laid out.
		return lv.getAdapter().getView(row, null, lv);
	}

	private Intent tap(View v) {
		v.performClick();
		// Reads starts from the application shadow, which sees activities started from any
		// context.
		return shadowOf(app()).getNextStartedActivity();
	}

	private ContactCallDetailActivity fromLog(String phone) throws Exception {
		Intent i = new Intent(app(), ContactCallDetailActivity.class)
				.putExtra(ContactCallDetailActivity.EXTRA_CALLLOG_NAME, CallLogManager.getInstance().getByPhone(phone));
		ContactCallDetailActivity d = Robolectric.buildActivity(ContactCallDetailActivity.class, i).setup().get();
		settle();
		return d;
	}

	@Test
	public void contactDetailShowsNumbersAreasRecordsAndCalls() throws Exception {
		ListView lv = openTab();
		int row = shown(lv).indexOf("李四");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent open = shadowOf(app()).getNextStartedActivity();
		ContactCallDetailActivity d = Robolectric.buildActivity(ContactCallDetailActivity.class, open).setup().get();
		assertEquals("李四", ((TextView) d.findViewById(R.id.tv_header_name)).getText().toString());
		View phone = number(d, 0);
		assertEquals("13820001234", ((TextView) phone.findViewById(R.id.tv_phone)).getText().toString());
		// The area line is looked up from the number itself and is expected to read 广东 深圳 for this
		// one.
		assertEquals("广东 深圳", ((TextView) phone.findViewById(R.id.tv_area)).getText().toString());
		// With no calls logged for this contact, the tabs are kept invisible.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.tabs_cc).getVisibility());

		Intent call = tap(number(d, 1).findViewById(R.id.rlyt_item));
		assertEquals(CallWaitActivity.class.getName(), call.getComponent().getClassName());
		// Row 1 is 李四's second number. The call goes through CallWaitActivity with the chosen
		// number in the "conatct" extra.
		assertEquals("02088886666", ((ContactBean) call.getParcelableExtra("conatct")).mContactPhoneNumber);

		// the same number in the call log: the detail gets the call records page
		CallLogProvider.addCall(app().getContentResolver(), "13820001234", null, CallLog.Calls.OUTGOING_TYPE,
				System.currentTimeMillis(), 65);
		d = fromLog("13820001234");
		assertEquals("通话记录", ((ViewPager) d.findViewById(R.id.pager_cc)).getAdapter().getPageTitle(1));
		assertEquals(1, ((ListView) d.findViewById(R.id.lv_calls)).getAdapter().getCount());

		// the service entry dials its number directly
		Intent kefu = new Intent(app(), ContactCallDetailActivity.class)
				.putExtra(ContactCallDetailActivity.EXTRA_CONTACT_NAME, ContactManager.CONTACTLIST.get(0));
		d = Robolectric.buildActivity(ContactCallDetailActivity.class, kefu).setup().get();
		Intent dial = tap(number(d, 0).findViewById(R.id.rlyt_item));
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void unknownNumberOffersAddContactAndClearsItsLog() throws Exception {
		CallLogProvider.addCall(app().getContentResolver(), "02188889999", null, CallLog.Calls.MISSED_TYPE,
				System.currentTimeMillis(), 0);
		ContactCallDetailActivity d = fromLog("02188889999");
		// A number that belongs to no contact shows the add-contact button, which starts
		// ACTION_INSERT prefilled with that number.
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_title_right).getVisibility());
		Intent insert = tap(d.findViewById(R.id.iv_title_right));
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("02188889999", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		// Clear removes every log entry for the number and closes the detail.
		d.findViewById(R.id.tv_clear).performClick();
		assertNull(CallLogManager.getInstance().getByPhone("02188889999"));
		assertTrue(d.isFinishing());
	}

	@Test
	public void logClearedElsewhereLeavesAddContactAndClear() throws Exception {
		CallLogProvider.addCall(app().getContentResolver(), "02188889999", null, CallLog.Calls.MISSED_TYPE,
				System.currentTimeMillis(), 0);
		ContactCallDetailActivity d = fromLog("02188889999");
		// the call log tab clears the number while its detail is open
		CallLogManager.getInstance().delByPhone("02188889999");
		settle();
		Intent insert = tap(d.findViewById(R.id.iv_title_right));
		assertEquals("02188889999", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		d.findViewById(R.id.tv_clear).performClick();
		assertTrue(d.isFinishing());
	}
}
