/*
 * Robolectric tests of app start-up. The splash screen opens the guide on first start, or goes
 * straight to main once show_guide is set. It stops at an update prompt when the server reports a
 * newer version, and it stays put with a toast when there is no network. The splash() helper
 * builds and sets up the splash activity, then calls idle(2000) so work it schedules within that
 * time has run before a test reads the next started intent.
 */
package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.wholesale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTest {

	private SplashActivity splash() {
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(2000);
		return a;
	}

	@Test
	public void firstStartShowsTheGuideWhoseStartButtonOpensMain() throws Exception {
		SplashActivity splash = splash();
		Intent next = nextStarted(splash);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		SliderLayout slider = (SliderLayout) welcome.findViewById(R.id.slider_welcome);
		// Jumps to the third guide page. Only the visible "立即体验" match is clicked, because
		// findViewsWithText may also find the button on other pages.
		slider.setCurrentPosition(2);
		idle(100);
		ArrayList<View> buttons = new ArrayList<View>();
		slider.findViewsWithText(buttons, "立即体验", View.FIND_VIEWS_WITH_TEXT);
		View start = null;
		for (View b : buttons) {
			if (b.getVisibility() == View.VISIBLE) {
				start = b;
			}
		}
		start.performClick();
		// The click must store show_guide as true, the same flag laterStartGoesStraightToMain sets
		// by hand to skip the guide.
		assertTrue(AppContext.ph.getBooleanValue("show_guide"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void laterStartGoesStraightToMain() throws Exception {
		AppContext.ph.setBooleanValue("show_guide", true);
		Intent next = nextStarted(splash());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newerVersionOnTheServerOpensTheUpdatePromptAndAForcedOneClosesTheAppOnCancel() throws Exception {
		// The server's app record gets version code 2 and forced "1", so the splash must show the
		// update prompt instead of moving on. Cancelling a forced update must finish the splash.
		server.db.getJSONObject("app").put("version_code", 2).put("version", "2.0").put("forced", "1");
		SplashActivity splash = splash();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本2.0", ((TextView) prompt.findViewById(R.id.txt_title)).getText().toString());
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		prompt.findViewById(R.id.btn_neg).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noNetworkShowsTheToastAndStaysOnTheSplash() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = splash();
		assertEquals("当前网络不可用，请检查您的网络", ShadowToast.getTextOfLatestToast());
		// The sleep and the extra idle give any delayed start a chance to run. The null
		// next-intent check therefore does not pass merely by checking too early.
		Thread.sleep(200);
		idle(100);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
