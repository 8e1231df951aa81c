package com.prirenia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirenia.yiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the Application, then the LAUNCHER activity, following the routing as a user would;
 * prints each screen's texts and writes a PNG of each to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	/**
	 * Counts the shots taken so far, so each PNG name carries its place in the run.
	 */
	private int mShots;

	@Test
	public void start() throws Exception {
		backend().addAccount("13800000000", "123456");
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = show(launch);
		// The splash routes only after a posted delay, so the main looper's clock is moved on
		// three seconds before reading its next started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity next = show(shadowOf(splash).getNextStartedActivity());
		// The guide appears only on a launch that has not yet shown it, so its start button may be
		// absent and the login screen reached directly.
		if (next.findViewById(R.id.btn_guide_start) != null) {
			next.findViewById(R.id.btn_guide_start).performClick();
			next = show(shadowOf(next).getNextStartedActivity());
		}
		System.out.println("== logging in as 13800000000");
		((EditText) next.findViewById(R.id.et_login_phone)).setText("13800000000");
		((EditText) next.findViewById(R.id.et_login_pwd)).setText("123456");
		next.findViewById(R.id.btn_login).performClick();
		final Activity login = next;
		// Login finishes only after the backend answers, which happens off the test thread, so the
		// test polls rather than idling the looper once.
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Activity main = show(shadowOf(login).getNextStartedActivity());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tabs);
		// Starts at 1 because show() already shot the tab screen as it opened.
		for (int i = 1; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			settle();
			shoot(main, "tab" + i);
		}
	}

	private Activity show(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().visible().get();
		settle();
		shoot(activity, "");
		return activity;
	}

	private void shoot(Activity activity, String part) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " " + part);
		print(root);
		// Bitmap.createBitmap throws on a width or height of 0, which a decor view has before
		// layout, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Gives, for example, target/start-3-LoginActivity.png; FileOutputStream makes no folders,
		// so target/ must already exist.
		String file = "target/start-" + (++mShots) + "-" + activity.getClass().getSimpleName() + part + ".png";
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   (" + file + ")");
	}

	private void print(View view) {
		// Skips hidden or off-screen views and, with them, all their children, so only text a user
		// could see is printed.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
