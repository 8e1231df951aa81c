package com.prirenia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.activity.AboutActivity;
import com.prirenia.mobile.activity.DownloadedActivity;
import com.prirenia.mobile.activity.GuideActivity;
import com.prirenia.mobile.activity.LoginActivity;
import com.prirenia.mobile.activity.MainTabActivity;
import com.prirenia.mobile.activity.SplashActivity;
import com.prirenia.mobile.app.ADManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.AdsEvent;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.UpdateProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.yiyi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.Backend;

public class StartTest extends AppTest {

	/**
	 * Turns a missing class into an AssertionError, so callers fail the test without declaring a
	 * checked exception.
	 */
	private static Class<?> classOf(android.content.Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void launchWithoutAccountShowsGuideOnceThenLogin() {
		// a splash destroyed before its delay (as on rotation) routes nowhere and leaves the guide due
		Activity gone = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
		// Even after the delay has passed, the destroyed splash must have started nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(gone).getNextStartedActivity());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The first live launch without an account must go to the guide.
		assertEquals(GuideActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));

		// A second splash in the same test must skip the guide, so whatever records that the guide
		// was shown has to persist across activity instances.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
	}

	@Test
	public void loginSavesAccountAndOpensTabs() throws Exception {
		backend().addAccount("13800000001", "secret1");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The toast is the only sign that the refusal arrived. After it, login must stay open and
		// no account may be marked valid.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertFalse(login.isFinishing());
		assertFalse(UserConfApp.getAccountValid(login));

		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(UserConfApp.getAccountValid(login));
		assertEquals("13800000001", UserConfApp.getUid(login));
		assertEquals(MainTabActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
	}

	@Test
	public void launchWithAccountOpensTabsWithConf() throws Exception {
		login("13800000002", "secret2");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainTabActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
		// The configuration arrives asynchronously after the routing, so the test polls until both
		// the service phone and the "001" ads entry are stored.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OtherConfApp.getServicePhone(app()).length() > 0 && OtherConfApp.getADS(app()).contains("001");
			}
		});
	}

	@Test
	public void splashShowsFetchedAdThenMovesOn() throws Exception {
		login("13800000004", "secret4");
		waitFor(() -> OtherConfApp.getADS(app()).contains("003"));
		String img = new JSONObject(OtherConfApp.getADS(app())).getJSONArray("003").getJSONObject(0).getString("img");
		File pic = new File(AppConfigure.getDir("image"), ADManager.getInstance().generate(img));
		// The splash is built only once the ad picture is on disk, since the check below expects
		// exactly one view in the ad flipper.
		waitFor(pic::exists);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) splash.findViewById(R.id.vf_ads_load)).getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainTabActivity.class, classOf(shadowOf(splash).getNextStartedActivity()));
		// A second read must be null, so the splash moves on exactly once even with an ad showing.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void adSubscriberHearsNothingOnceUnsubscribed() {
		// An array, because the anonymous subscriber can only change a final variable's contents.
		final int[] heard = {0};
		Subscriber<AdsEvent> subscriber = new Subscriber<AdsEvent>() {
			public void onEvent(AdsEvent event) {
				heard[0]++;
			}
		};
		ADManager.getInstance().subscriber(subscriber);
		NotificationCenter.defaultCenter().publish(new AdsEvent());
		ADManager.getInstance().unsubscriber(subscriber);
		NotificationCenter.defaultCenter().publish(new AdsEvent());
		// Reading the count right after publishing holds only if delivery is immediate. One means
		// the second event went unheard.
		assertEquals(1, heard[0]);
	}

	@Test
	public void newVersionMarkAndDownloadReachInstaller() throws Exception {
		login("13800000005", "secret5");
		waitFor(OtherConfApp::haveNewVersion);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Index 7 must be the fragment holding the account views, so a change in the order the
		// tabs add fragments breaks this line.
		View account = main.getSupportFragmentManager().getFragments().get(7).getView();
		assertEquals(View.VISIBLE, account.findViewById(R.id.new_version_tip).getVisibility());
		account.findViewById(R.id.tv_about).performClick();
		Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		about.findViewById(R.id.btn_update).performClick();
		// Peeks rather than takes, so the intent is still there for the next line to consume.
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Robolectric.buildActivity(DownloadedActivity.class, shadowOf(about).getNextStartedActivity()).setup();
		// The installer intent is found on the application's shadow, not on the downloaded
		// activity's.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("yiyi 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));

		backend().setAnswerInstalledVersion(true); // as the next start asks
		new UpdateProtocol(UserConfApp.getUid(app()), null).send();
		waitFor(() -> !OtherConfApp.haveNewVersion());
		Activity same = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(View.GONE, same.findViewById(R.id.btn_update).getVisibility());
	}

	@Test
	public void accountProtocolListsBanksAndRefusesWrongPassword() throws Exception {
		login("13800000003", "secret3");
		Backend.Bank bank = new Backend.Bank();
		bank.id = "1";
		bank.bank_name = "工商银行";
		bank.bank_account = "6222000011112222";
		backend().account("13800000003").banks.add(bank);
		// One slot per request. Both requests are in flight at once, so the results may arrive in
		// either order.
		final AccountPojo[] result = new AccountPojo[2];
		new AccountProtocol("13800000003", "secret3", callback(result, 0)).send();
		new AccountProtocol("13800000003", "bad", callback(result, 1)).send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null && result[1] != null;
			}
		});
		assertEquals(0, result[0].code);
		assertEquals("6222000011112222", result[0].banks.get(0).bank_account);
		assertTrue(result[1].code != 0);
	}

	/**
	 * Only a success fills its slot. A failure or cancel leaves it null, so the wait above never
	 * ends for that request.
	 */
	private IProviderCallback<AccountPojo> callback(final AccountPojo[] result, final int i) {
		return new IProviderCallback<AccountPojo>() {
			public void onSuccess(AccountPojo pojo) {
				result[i] = pojo;
			}

			public void onFailed(int code, String msg, Object extra) {
			}

			public void onCancel() {
			}
		};
	}
}
