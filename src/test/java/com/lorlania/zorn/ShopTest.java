package com.lorlania.zorn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.stub.ShopServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Base of the app's tests: the shop-server stand-in, reset before each test, and waiting. */
public abstract class ShopTest {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
		server.reset();
	}

	/** Saves the seeded member's login, as LoginActivity does. */
	protected static void login() {
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "isLogin", "1");
		PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "login_id", "1");
	}

	protected static String pref(String key) {
		return PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), key);
	}

	/** Waits for the toast with this text. */
	protected static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits for the activity to start another, and gives its intent. */
	protected static Intent nextStarted(final Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
