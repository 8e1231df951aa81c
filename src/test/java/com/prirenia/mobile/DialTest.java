/*
 * Drives the dial tab of MainTabActivity. Digit keys feed the number field, the T9 contact matches
 * and the area line, and the dial-out button checks the number and opens CallWaitActivity, after
 * which the backend records the called number. The call log list groups calls per number,
 * DialSetActivity and ProfileUpdateActivity save dial settings, and key tones follow the voice
 * setting. App seeds one contact. dialTab builds a fresh main screen and returns the dial
 * container's parent, where press and text find views, and main is what started intents are read
 * from.
 */
package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;
import java.util.concurrent.Callable;

import device.CallLogProvider;
import device.ContactsProvider;

/** Dial tab: pad, T9 match and area, call-back dial, call log, dial settings, key tones. */
@Config(application = DialTest.App.class)
public class DialTest extends AppTest {

	/** The app with one contact on the device. */
	public static class App extends BackendApplication {
		@Override
		protected void seed() {
			ContactsProvider.addContact(getContentResolver(), "张三", "13800138000");
		}
	}

	private MainTabActivity main;

	/** The first tab of the main screen (the dial container's own views). */
	private View dialTab() throws Exception {
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		settle();
		// The parent holds both the pad and the match, number and area views that the tests look
		// up.
		return (View) main.findViewById(R.id.dial_contianer).getParent();
	}

	private static void press(View d, String digits) {
		// keys is indexed by digit value, so '7' - '0' = 7 picks ll_dial_7.
		int[] keys = {R.id.ll_dial_0, R.id.ll_dial_1, R.id.ll_dial_2, R.id.ll_dial_3, R.id.ll_dial_4, R.id.ll_dial_5,
				R.id.ll_dial_6, R.id.ll_dial_7, R.id.ll_dial_8, R.id.ll_dial_9};
		for (char c : digits.toCharArray())
			d.findViewById(keys[c - '0']).performClick();
		// Idling runs the updates that the clicks queued, so callers can read the views right
		// away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void padTypesMatchesContactsByT9AndShowsArea() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 张三, conf's ★ service entry and the service contact it saves
				return !ContactManager.isloadContact && ContactManager.CONTACTLIST.size() == 3;
			}
		});
		View d = dialTab();
		ListView matches = (ListView) d.findViewById(R.id.lv_contact);
		// "97" is z(9) s(7), the T9 initials of 张三, and "0013" occurs inside 13800138000. A long
		// press on delete clears the field between the two runs.
		for (String keys : new String[] {"97", "0013"}) { // z s, then a part of the number
			press(d, keys);
			assertEquals("张三", ((ContactBean) matches.getAdapter().getItem(0)).mContactName);
			d.findViewById(R.id.ll_dial_del).performLongClick();
		}

		press(d, "1382000");
		// The field groups digits as 3 then 4: "1382000" shows as "138 2000", and one delete
		// leaves "138 200".
		assertEquals("138 2000", text(d, R.id.et_call_num));
		assertEquals("广东 深圳", text(d, R.id.tv_area_dial));
		d.findViewById(R.id.ll_dial_del).performClick();
		assertEquals("138 200", text(d, R.id.et_call_num));
		d.findViewById(R.id.ll_dial_del).performLongClick();
		assertEquals("", text(d, R.id.et_call_num));
		press(d, "1990000");
		// This number is expected to give 未知 in the area line.
		assertEquals("未知", text(d, R.id.tv_area_dial));
	}

	@Test
	public void dialRefusesInvalidNumberThenCallsBackThroughCallWait() throws Exception {
		// Login is needed because the backend records calls per account.
		login("13800000001", "123456");
		View d = dialTab();
		// Seven digits are rejected with tip_errormobile, and no screen is started.
		press(d, "1234567");
		d.findViewById(R.id.iv_dialout).performClick();
		assertEquals(main.getString(R.string.tip_errormobile), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		d.findViewById(R.id.ll_dial_del).performLongClick();
		press(d, "13912345678");
		d.findViewById(R.id.iv_dialout).performClick();
		// CallWaitActivity is built from the started intent, and the test waits until its status
		// shows that the call-back succeeded.
		final Activity wait = Robolectric.buildActivity(CallWaitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(wait, R.id.tv_call_state).equals("呼叫成功，请注意接听来电");
			}
		});
		assertEquals(Arrays.asList("13912345678"), backend().account("13800000001").calls);
	}

	@Test
	public void callLogGroupsByNumberNewestFirstAndOpensDetails() throws Exception {
		long now = System.currentTimeMillis();
		// Call types 1, 2 and 3 are the platform's incoming, outgoing and missed types, placed 2
		// h, 1 h and 1 min ago.
		CallLogProvider.addCall(app().getContentResolver(), "02112345678", "李四", 1, now - 7200000, 30);
		CallLogProvider.addCall(app().getContentResolver(), "13820001234", "", 2, now - 3600000, 65);
		// "+86 138 2000 1234" is expected to group with 13820001234. That gives 2 rows, with the
		// newest group first and a count of (2).
		CallLogProvider.addCall(app().getContentResolver(), "+86 138 2000 1234", "", 3, now - 60000, 0);
		View d = dialTab();
		// tv_contact switches the tab to the call log list.
		d.findViewById(R.id.tv_contact).performClick();
		settle();

		ListView lv = (ListView) d.findViewById(R.id.lv_calllog);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("138 2000 1234(2)广东 深圳", text(row, R.id.tv_call_name) + text(row, R.id.tv_call_count)
				+ text(row, R.id.tv_call_area));
		// Feeding row 0's view back in checks that a recycled row is rewritten, so no name or area
		// from the previous number remains.
		row = lv.getAdapter().getView(1, row, lv); // a recycled row
		assertEquals("李四 上海 上海", text(row, R.id.tv_call_name) + " " + text(row, R.id.tv_call_area));

		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactCallDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The extra's filter phone is the bare number, without the +86 prefix and spaces.
		assertEquals("13820001234", ((CallLogData) intent.getSerializableExtra("extra_calllog_name")).getFilterPhone());

		// The same extra is reused to open CalllogDetailActivity directly.
		intent.setClass(app(), CalllogDetailActivity.class);
		Activity detail = Robolectric.buildActivity(CalllogDetailActivity.class, intent).setup().get();
		ListView calls = (ListView) detail.findViewById(R.id.lv_calls);
		assertEquals(2, calls.getAdapter().getCount());
		// The newest record is the 0-second missed call, shown as 未接通. 65 s shows as 00:01:05.
		assertEquals("未接通", text(calls.getAdapter().getView(0, null, calls), R.id.tv_record_duration));
		assertEquals("00:01:05", text(calls.getAdapter().getView(1, null, calls), R.id.tv_record_duration));

		// opened without an entry it closes at once and goes away cleanly
		assertTrue(Robolectric.buildActivity(CalllogDetailActivity.class).create().destroy().get().isFinishing());
	}

	@Test
	public void dialSettingsSaveAndReadBackAndAreaCodeComesBack() throws Exception {
		login("13820001234", "123456");
		OtherConfApp.saveIsMedia(app(), true);
		OtherConfApp.saveWifiToggleStates(app(), true);
		Activity set = Robolectric.buildActivity(DialSetActivity.class).setup().get();
		// The local code is derived from the logged-in number, and this one is expected to give
		// 0755.
		assertEquals("0755", text(set, R.id.tv_localecode));
		// read back as on, so a tap on each switch turns it off; a row tap inverts the stored value
		set.findViewById(R.id.toggle_button_media).performClick();
		set.findViewById(R.id.toggle_button_wifi).performClick();
		set.findViewById(R.id.rlyt_display).performClick();
		// Media and wifi were saved as on, so one tap each turns them off. The display row inverts
		// its stored default, and all three must end up false.
		assertFalse(OtherConfApp.getIsMedia(app()) || OtherConfApp.getWifiToggleStates(app()) || OtherConfApp.getIsDisplay(app()));

		set.findViewById(R.id.rlyt_localecode).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		Activity profile = Robolectric.buildActivity(ProfileUpdateActivity.class, intent).setup().get();
		((TextView) profile.findViewById(R.id.et_clear)).setText("021");
		profile.findViewById(R.id.bt_save).performClick();
		// Robolectric does not return results by itself, so the profile screen's result is handed
		// to the settings screen.
		shadowOf(set).receiveResult(intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals("021", text(set, R.id.tv_localecode));

		// the dial choice has rows and no save button: a tap on a row makes it
		profile = Robolectric.buildActivity(ProfileUpdateActivity.class,
				new Intent(app(), ProfileUpdateActivity.class).putExtra("profileType", 2)).setup().get();
		profile.findViewById(R.id.radio1).performClick();
		assertTrue(profile.isFinishing());
		assertEquals("直拨", shadowOf(profile).getResultIntent().getStringExtra("profile"));
	}

	@Test
	public void dialTabKeepsOnePadAndOneCallLogWhenRecreated() throws Exception {
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		settle();
		main = c.recreate().get();
		settle();
		// After recreate, the container must still hold exactly 2 children, so no second pad or
		// call log is added, and the pad must still type.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dial_contianer)).getChildCount());
		View d = (View) main.findViewById(R.id.dial_contianer).getParent();
		press(d, "138");
		assertEquals("138", text(d, R.id.et_call_num));
	}

	@Test
	public void keyTonesPlayOnlyWhenToneIsOn() throws Exception {
		View d = dialTab();
		press(d, "5");
		// The count of tones played so far is the baseline, and the newest tone must be DTMF 5.
		int played = ShadowToneGenerator.getPlayedTones().size();
		assertEquals(android.media.ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(played - 1).type());

		// Turning the voice off in KeyboardVoiceActivity2 means the next key press adds no tone.
		Robolectric.buildActivity(KeyboardVoiceActivity2.class).setup().get().findViewById(R.id.tv_voice_off).performClick();
		press(d, "6");
		assertEquals(played, ShadowToneGenerator.getPlayedTones().size());
	}
}
