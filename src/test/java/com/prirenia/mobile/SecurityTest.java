/*
 * Drives the account and security screens through Robolectric by typing into fields, clicking
 * views, and reading toasts, dialogs and started intents. Each flow ends by checking both the
 * screen and the backend account. Intents the screens start are not launched automatically. Tests
 * build the target activity from the recorded intent, or feed a result back with receiveResult.
 * Verification codes are read from the backend, and wrong() derives a code that can never match
 * the real one, so rejection paths can be tested.
 */
package com.prirenia.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenia.mobile.activity.*;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.view.UIAlertView;
import com.prirenia.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Backend;

/** Register, forgotten password and find account, bind phone, passwords, real-name check, transfer. */
public class SecurityTest extends AppTest {
	/**
	 * PHONE is the account under test; OTHER plays the second party: the inviter, the new bound
	 * number, or the transfer receiver.
	 */
	static final String PHONE = "13700000001", OTHER = "13700000002";

	/**
	 * Works on an activity or on a detached row view, such as one taken from a list adapter.
	 */
	static String text(Object in, int id) {
		return ((TextView) (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id))).getText().toString();
	}

	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * setup takes the activity through create, start and resume, so its views are ready.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Always differs from code: "111111" gives "222222", and any other code, such as "483920",
	 * gives "111111".
	 */
	static String wrong(String code) {
		return "111111".equals(code) ? "222222" : "111111";
	}

	@Test
	public void registerWithInviteAndSmsCode() throws Exception {
		backend().addAccount(OTHER, "111111");
		RegistActivity r = open(RegistActivity.class);
		set(r, R.id.et_reg_phone, "1370000");
		// A seven-digit number is too short, so the next button stays disabled.
		assertFalse(r.findViewById(R.id.tv_reg_next).isEnabled());
		set(r, R.id.et_reg_phone, PHONE);
		set(r, R.id.et_reg_invite, OTHER);
		click(r, R.id.tv_reg_next);
		waitFor(() -> r.findViewById(R.id.ll_reg2).getVisibility() == View.VISIBLE);
		String code = backend().lastCode(PHONE);
		set(r, R.id.et_reg_pwd, "abc123");
		set(r, R.id.et_reg_code, wrong(code));
		click(r, R.id.tv_reg);
		waitFor(() -> "验证码错误".equals(toast()));
		set(r, R.id.et_reg_code, code);
		click(r, R.id.tv_reg);
		waitFor(r::isFinishing);
		// The main tab screen is only recorded as started; the registration screen finishing is
		// the sign of success.
		assertEquals(MainTabActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(UserConfApp.getAccountValid(app()));
		assertEquals("abc123", backend().account(PHONE).pwd); // what find shows
	}

	@Test
	public void registerClosedBeforeTheCodeIsSent() throws Exception {
		ActivityController<RegistActivity> c = Robolectric.buildActivity(RegistActivity.class).setup();
		set(c.get(), R.id.et_reg_phone, PHONE);
		set(c.get(), R.id.et_reg_invite, OTHER);
		// Clicking and destroying the screen inside the block means the reply is handled by a
		// destroyed activity.
		synchronized (backend()) { // the backend answers once the screen is closed
			click(c.get(), R.id.tv_reg_next);
			c.pause().stop().destroy();
		}
		// No assertion follows: the test passes if handling the late reply on the closed screen
		// throws nothing.
		settle();
	}

	@Test
	public void forgottenPasswordAndFindAccount() throws Exception {
		backend().addAccount(PHONE, "old111");
		login(OTHER, "abc123"); // the last account on this device is another one
		LoginActivity l = open(LoginActivity.class);
		set(l, R.id.et_login_phone, PHONE);
		click(l, R.id.tv_login_forget);
		click(l, R.id.tv_forget_code);
		waitFor(() -> backend().lastCode(PHONE) != null);
		set(l, R.id.et_forget_code, backend().lastCode(PHONE));
		click(l, R.id.btn_forget_find);
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		// The recorded intent is built into a real FindResultActivity, so its list can be read.
		Activity f = Robolectric.buildActivity(FindResultActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) f.findViewById(R.id.lv_find);
		View row = lv.getAdapter().getView(0, null, lv);
		// Shows that account lookup returns the stored password in plain text next to the phone
		// number.
		assertEquals(PHONE + "/old111", text(row, R.id.tv_act) + "/" + text(row, R.id.tv_pwd));

		set(l, R.id.et_forget_pwd, "new222");
		click(l, R.id.btn_forget_reset);
		waitFor(() -> l.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
		set(l, R.id.et_login_pwd, "new222");
		// The phone field still holds PHONE from the start, so only the new password is typed.
		click(l, R.id.btn_login);
		waitFor(l::isFinishing);
		assertTrue(UserConfApp.getAccountValid(app()));
	}

	@Test
	public void bindNewPhoneAfterPasswordAndCode() throws Exception {
		login(PHONE, "abc123");
		ActManagerActivity m = open(ActManagerActivity.class);
		click(m, R.id.tv_phone_bind);
		PhoneBindActivity p = Robolectric.buildActivity(PhoneBindActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		set(p, R.id.et_opwd, "abc999");
		click(p, R.id.tv_title_right);
		// Asserted straight after the click with no wait, so the wrong old password is rejected
		// before any backend reply.
		assertEquals(p.getString(R.string.input_password_err), toast());
		set(p, R.id.et_opwd, "abc123");
		click(p, R.id.tv_title_right);
		set(p, R.id.et_phone, OTHER);
		click(p, R.id.bt_bindivr);
		waitFor(() -> backend().lastCode(OTHER) != null);
		String code = backend().lastCode(OTHER);
		set(p, R.id.et_seccode, wrong(code));
		click(p, R.id.tv_title_right);
		waitFor(() -> "验证码错误".equals(toast()));
		set(p, R.id.et_seccode, code);
		click(p, R.id.tv_title_right);
		waitFor(p::isFinishing);
		assertEquals(OTHER, UserConfApp.getPhone(app()));
		// The new number is stored both locally and on the backend account, which keeps PHONE as
		// its key.
		assertEquals(OTHER, backend().account(PHONE).phone);
		LoginActivity l = open(LoginActivity.class);
		set(l, R.id.et_login_pwd, "abc123");
		click(l, R.id.btn_login);
		waitFor(l::isFinishing);
		// Login with only the password succeeds and the uid is still PHONE, so binding a new phone
		// does not change the account id.
		assertEquals(PHONE, UserConfApp.getUid(app()));
	}

	@Test
	public void changeLoginAndPayPasswords() throws Exception {
		login(PHONE, "abc123");
		PwdSetActivity s = open(PwdSetActivity.class);
		set(s, R.id.et_old_pwd, "abc999");
		set(s, R.id.et_new_pwd, "xyz789");
		click(s, R.id.tv_pwd_submit);
		waitFor(() -> "原密码错误".equals(toast()));
		set(s, R.id.et_old_pwd, "abc123");
		click(s, R.id.tv_pwd_submit);
		waitFor(s::isFinishing);
		assertEquals("xyz789", backend().account(PHONE).pwd);
		// Both the backend and the locally saved password must change.
		assertEquals("xyz789", UserConfApp.getPwd(app()));

		PasswordPaySetActivity ps = open(PasswordPaySetActivity.class);
		set(ps, R.id.et_new_pay_pwd, "123456");
		click(ps, R.id.tv_pay_submit);
		waitFor(ps::isFinishing);
		PasswordPaySetActivity pc = open(PasswordPaySetActivity.class);
		set(pc, R.id.et_old_pay_pwd, "123456");
		set(pc, R.id.et_new_pay_pwd, "654321");
		click(pc, R.id.tv_pay_submit);
		waitFor(pc::isFinishing);
		click(open(PasswordPaySetActivity.class), R.id.tv_pay_find);
		// The find action sends the current pay password to PHONE as its latest code, so the code
		// must equal "654321".
		waitFor(() -> "654321".equals(backend().lastCode(PHONE)));
	}

	/** Picks a gallery photo, or takes one with the camera, for a picture view. */
	void pick(AuthIdActivity a, int id, boolean camera) throws Exception {
		click(a, id);
		// The click opens a chooser dialog, and its camera or gallery option starts an activity
		// for a result.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.iv_camera : R.id.iv_photo).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// The camera writes to the EXTRA_OUTPUT path the screen asked for; the gallery result
		// points at any file, here one in the cache directory.
		File f = camera ? new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(a.getCacheDir(), "pick.jpg");
		FileOutputStream out = new FileOutputStream(f);
		// A real 64x40 JPEG is written so the screen can decode the picked photo.
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers the result as the camera or gallery would, with the file URI as data.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void realNameCheckUploadsThreePhotos() throws Exception {
		login(PHONE, "abc123");
		backend().account(PHONE).authName = "张三";
		AuthIdActivity a = open(AuthIdActivity.class);
		// The name field is filled from the backend's authName, so the screen has finished
		// loading.
		waitFor(() -> "张三".equals(text(a, R.id.et_name)));
		set(a, R.id.et_identity, "11010119900101123X");
		pick(a, R.id.iv_identity_1, false);
		pick(a, R.id.iv_identity_2, false);
		click(a, R.id.tv_title_right);
		// With the third photo missing, submit only shows this toast.
		assertEquals(a.getString(R.string.flow_identity_pic1), toast());
		settle();
		// After settling, the status is still "0", so nothing was uploaded.
		assertEquals("0", backend().account(PHONE).authStatus);
		pick(a, R.id.iv_identity_3, true);
		click(a, R.id.tv_title_right);
		// The title button switching to the in-progress text marks the upload as done; the third
		// picture is then stored.
		waitFor(() -> a.getString(R.string.auth_ing).equals(text(a, R.id.tv_title_right)));
		assertTrue(backend().account(PHONE).authPics[2].length() > 0);
	}

	@Test
	public void transferAsksPayPasswordAndMovesBalance() throws Exception {
		login(PHONE, "abc123");
		backend().addAccount(OTHER, "x");
		Backend.Account acc = backend().account(PHONE);
		acc.money = "50";
		acc.payPwd = "123456";
		OtherConfApp.rcmdPojo = null;
		TransferActivity t = open(TransferActivity.class);
		waitFor(() -> t.findViewById(R.id.iv_trans).isSelected());
		click(t, R.id.tv_transfer_btn);
		// With no receiver entered, the button only shows a toast.
		assertEquals(t.getString(R.string.convert_transfer_act), toast());
		set(t, R.id.et_phone, OTHER);
		set(t, R.id.et_trans_num, "60");
		click(t, R.id.tv_transfer_btn);
		// 60 exceeds the balance of 50, and the message names that maximum.
		assertEquals(t.getString(R.string.convert_transfer_max, "50"), toast());
		set(t, R.id.et_trans_num, ".");
		click(t, R.id.tv_transfer_btn);
		assertEquals(t.getString(R.string.convert_transfer_num), toast());
		// A bare "." is not a number, so no pay-password screen is started.
		assertNull(shadowOf(t).getNextStartedActivityForResult());
		set(t, R.id.et_trans_num, "20");
		click(t, R.id.tv_transfer_btn);
		IntentForResult r = shadowOf(t).getNextStartedActivityForResult();
		PayPwdActivity p = Robolectric.buildActivity(PayPwdActivity.class, r.intent).setup().get();
		set(p, R.id.et_pay_pwd, "123456");
		click(p, R.id.tv_pay_ok);
		Intent payPwd = shadowOf(p).getResultIntent();
		// Hands PayPwdActivity's result code and data back to the transfer screen, as the system
		// would.
		shadowOf(t).receiveResult(r.intent, shadowOf(p).getResultCode(), payPwd);
		// The account is not yet verified, so a dialog appears instead of a transfer; its right
		// button opens AuthIdActivity.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UIAlertView);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_right).performClick();
		assertEquals(AuthIdActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		acc.authStatus = "2";
		// With authStatus now "2", the same pay-password result is delivered again and the
		// transfer proceeds.
		shadowOf(t).receiveResult(r.intent, Activity.RESULT_OK, payPwd);
		// 30 is what remains of 50 after sending 20.
		String hint = t.getString(R.string.trans_hint, "30");
		waitFor(() -> hint.equals(((TextView) t.findViewById(R.id.et_trans_num)).getHint().toString()));
		assertEquals("20", backend().account(OTHER).money);
	}

	@Test
	public void transferWithoutBalancesAsksNothing() throws Exception {
		login(PHONE, "abc123");
		UserConfApp.saveAccount(app(), PHONE, PHONE, "abc999"); // the balance fetch is refused
		OtherConfApp.rcmdPojo = null;
		TransferActivity t = open(TransferActivity.class);
		settle();
		set(t, R.id.et_phone, OTHER);
		// Each of the three controls gives the same no-balance toast, because the balance fetch
		// was refused.
		for (int id : new int[] {R.id.tv_transfer_btn, R.id.iv_trans, R.id.iv_trans_k}) {
			click(t, id);
			assertEquals(t.getString(R.string.trans_null), toast());
		}
		// No control opened the pay-password screen.
		assertNull(shadowOf(t).getNextStartedActivityForResult());
	}
}
