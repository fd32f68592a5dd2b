/*
 * Runs the nested Run test through JUnit from a main method, which walks the app from its splash
 * screen. Each screen is printed with its title and its visible texts, and the guide's start
 * button is pressed. On a tab screen, each tab's activity is built and printed, and the next
 * started activity becomes the following screen. Failure traces are printed, and the exit code is
 * 0 only when the run succeeds.
 */
package com.lorlania.zorn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.lorlania.zorn.ui.activity.SplashActivity;
import com.lorlania.zorn.wholesale.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Starts the program: the shop-server stand-in, then SplashActivity in Robolectric; follows the
 * screens the app opens (pressing the guide's start button) and prints each one's title and texts.
 */
public class Launcher {

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run extends ShopTest {

		@Test
		public void run() throws Exception {
			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			idle(2000);
			// Stops after ten screens, or sooner when a screen starts no other activity.
			for (int i = 0; i < 10 && screen != null; i++) {
				Thread.sleep(300);
				idle(100);
				print(screen);
				if (screen.findViewById(R.id.slider_welcome) != null) {
					// pages through the guide to its last page, which has the start button
					((SliderLayout) screen.findViewById(R.id.slider_welcome)).setCurrentPosition(2);
					idle(100);
				}
				ArrayList<View> start = new ArrayList<View>();
				// Collects every view showing the start button's text; only the ones on screen are
				// clicked.
				screen.getWindow().getDecorView().findViewsWithText(start, "立即体验", View.FIND_VIEWS_WITH_TEXT);
				for (View b : start) {
					if (b.isShown()) {
						b.performClick();
					}
				}
				if (screen instanceof TabActivity) {
					// each tab's screen, started as the tab would start it
					for (String tab : new String[] { "首页", "分类", "订货", "购物车", "我的" }) {
						Intent content = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getSpecByTag(tab))
								.getContentAsIntent();
						// Builds the activity whose class the tab's intent names and passes that
						// intent, so the intent's extras reach the activity.
						Activity page = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
								.asSubclass(Activity.class), content).setup().get();
						Thread.sleep(500);
						idle(200);
						System.out.print("[tab " + tab + "] ");
						print(page);
					}
				}
				// getNextStartedActivity consumes the intent, so each started screen is followed
				// only once.
				Intent next = shadowOf(screen).getNextStartedActivity();
				screen = next == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().get();
			}
		}

		private static void print(Activity a) {
			TextView title = (TextView) a.findViewById(R.id.tv_title);
			System.out.println("== " + a.getClass().getSimpleName()
					+ (title == null ? "" : ": " + title.getText()));
			texts(a.getWindow().getDecorView());
		}

		private static void texts(View v) {
			// A visible, non-empty text view is printed and not descended into. Other view groups
			// are walked child by child, so the texts print in layout order.
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				System.out.println("   " + ((TextView) v).getText());
			} else if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts(((ViewGroup) v).getChildAt(i));
				}
			}
		}
	}
}
