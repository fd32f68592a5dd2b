package com.lorlania.zorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.stub.ShopServer;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.wholesale.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the app's tests: the shop-server stand-in, reset before each test, and waiting. */
public abstract class ShopTest {

	/** A reply with no rows, as past the last page. */
	protected static final String EMPTY_PAGE = "{\"result\":\"0\",\"data\":[]}";
	/** A reply that refuses the request. */
	protected static final String REFUSED = "{\"result\":\"1\",\"msg\":\"服务器忙\"}";

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start();
		server.reset();
	}

	/** The next requests to the path get this reply, whatever the stand-in's state. */
	protected void answer(String path, String reply) {
		server.publish(path, reply.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The next requests to the path get a reply that is not JSON, so they fail (null object). */
	protected void breakReply(String path) {
		answer(path, "not json");
	}

	/**
	 * Once the list has loaded, refreshes the pull-to-refresh view with its request failing, and
	 * waits until the failed reply has ended the refresh (its header, the view's first child, is
	 * gone again).
	 */
	protected void failedRefreshEnds(View pull, String path) throws Exception {
		failedRefreshEnds(pull, path, "not json");
	}

	/** As above, with this reply (a failure or one with no data) to the refresh's request. */
	protected void failedRefreshEnds(View pull, String path, String reply) throws Exception {
		// The first load must have asked and hidden its header again. Otherwise the final wait
		// could pass on that load's end instead of the refresh's.
		waitFor(() -> server.calls.contains(path) && ((ViewGroup) pull).getChildAt(0).getVisibility() == View.GONE);
		idle(100);
		answer(path, reply);
		// Counting calls before the refresh tells the refresh's request apart from earlier ones.
		int asked = server.calls.size();
		((PullToRefreshBase<?>) pull).doPullRefreshing(true, 0);
		idle(10);
		// Passes only after a new request and a hidden header, so the failing reply is what ended
		// the refresh.
		waitFor(() -> server.calls.size() > asked && ((ViewGroup) pull).getChildAt(0).getVisibility() == View.GONE);
	}

	/**
	 * Once the list has loaded, loads more twice with this reply (a failure or an empty page) to the
	 * request: the second load asks for the same page as the first.
	 */
	protected void failedLoadMoreAsksAgain(View pull, String path, String reply) throws Exception {
		waitFor(() -> server.calls.contains(path));
		// Waits until no request is out, so the failing reply goes only to the load-more requests.
		answered();
		answer(path, reply);
		loadMore(pull, path);
		// The page the failed load asked for. A load that moved on despite the failure would ask
		// for the next page.
		String asked = server.last.get(path).get("page");
		loadMore(pull, path);
		assertEquals(asked, server.last.get(path).get("page"));
	}

	/** Loads more as a pull up from the end does, and waits until the reply has ended it (its footer is gone). */
	private void loadMore(View pull, String path) throws Exception {
		int asked = Collections.frequency(server.calls, path);
		// startLoading is private in PullToRefreshBase, so it is reached by reflection. Renaming
		// it breaks this helper.
		Method startLoading = PullToRefreshBase.class.getDeclaredMethod("startLoading");
		startLoading.setAccessible(true);
		startLoading.invoke(pull);
		// Child 2 is the footer, as child 0 is the header. Changing the child order breaks these
		// waits.
		waitFor(() -> Collections.frequency(server.calls, path) > asked && ((ViewGroup) pull).getChildAt(2).getVisibility() == View.GONE);
		answered();
	}

	/** Waits until no request is out and the screen has had every reply. */
	protected static void answered() throws Exception {
		// Waits for no active requests, then idles so the callbacks posted to the main looper run.
		waitFor(() -> AjaxCallback.getActiveCount() == 0);
		idle(100);
	}

	/** A small picture file, as the photo picker hands over. */
	protected static String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Any JPEG that decodes will do; 20×10 keeps the file tiny.
		Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	/** The photo picker's answer with the picture. */
	protected static Intent picked(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		// The picked paths travel as a string list under "dataList".
		return new Intent().putExtra("dataList", list);
	}

	/** On a phone-change screen: asks the code for the new number, types the code the stand-in sent and saves. */
	protected void changePhoneTo(Activity change, String mobile) throws Exception {
		((EditText) change.findViewById(R.id.edt_change_new_phone)).setText(mobile);
		change.findViewById(R.id.tv_change_phone_code).performClick();
		waitFor(() -> server.smsCodes.containsKey(mobile));
		((EditText) change.findViewById(R.id.edt_change_phone_sms_code)).setText(server.smsCodes.get(mobile));
		change.findViewById(R.id.top_right_button).performClick();
		waitFor(change::isFinishing);
	}

	/** Saves the seeded member's login, as LoginActivity does. */
	protected static void login() {
		// A login here is just these two preferences, with "1" as the seeded member's login_id.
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
		// Runs 1000 rounds, each idling the looper 10 ms and sleeping 10 ms of real time, so about
		// 10 s of real waiting before the test fails.
		for (int i = 0; i < 1000; i++) {
			idle(10);
			if (condition.call()) {
				return;
			}
			// The real sleep gives other threads time to deliver replies, which idling alone does
			// not advance.
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits for the activity to start another, and gives its intent. */
	protected static Intent nextStarted(final Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The peek waits without consuming the intent. The get then takes it, so a later call sees
		// the next one.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Builds and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Waits for the activity to start another, and shows that one. */
	protected static <T extends Activity> T follow(Activity a) throws Exception {
		return start(nextStarted(a));
	}

	/** A fresh row view of the list's adapter, with its listeners bound. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Binds the row into its view after that showed another picture, and tells whether the picture is gone. */
	protected static boolean reusedRowDropsPicture(AdapterView<?> list, int position, int imageId) {
		View v = row(list, position);
		((ImageView) v.findViewById(imageId)).setImageDrawable(new ColorDrawable(Color.RED));
		// The red drawable marks the view as holding another picture. Binding into it must replace
		// the drawable, or reused rows keep the old picture.
		list.getAdapter().getView(position, v, list);
		return !(((ImageView) v.findViewById(imageId)).getDrawable() instanceof ColorDrawable);
	}

	/** The newest showing dialog that holds the view id. */
	protected static Dialog dialogWith(int id) throws Exception {
		waitFor(() -> find(id) != null);
		return find(id);
	}

	private static Dialog find(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches newest first and skips dismissed dialogs, which the shown list may still hold.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock and runs the tasks due in that time. It takes no real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}
}
