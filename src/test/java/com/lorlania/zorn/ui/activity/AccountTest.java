package com.lorlania.zorn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.zorn.ShopTest;
import com.lorlania.zorn.update.Banben;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTest {

	/**
	 * Reads a field declared on the object's own class, not an inherited one, and sets it
	 * accessible to bypass access checks.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private JSONObject seeded() throws Exception {
		return server.find("users", "login_id", "1");
	}

	@Test
	public void loginSavesTheMemberAndAWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_login_username, "13800000001");
		type(a, R.id.et_login_password, "654321");
		// Called directly with a null view, as a click handler would be. The wrong password's
		// reply arrives as a toast, and no login_id is saved.
		a.login(null);
		waitToast("密码错误");
		assertEquals("", pref("login_id"));

		type(a, R.id.et_login_password, "123456");
		a.login(null);
		waitFor(a::isFinishing);
		assertEquals("1", pref("isLogin"));
		assertEquals("1", pref("login_id"));
		assertEquals("张三", pref("nickname"));
		assertEquals("0", pref("yewuyuan"));
		// the password is not kept on the device
		assertEquals("", pref("password"));
		// the next login form is filled from the saved number
		assertEquals("13800000001", ((EditText) open(LoginActivity.class).findViewById(R.id.et_login_username)).getText().toString());
	}

	@Test
	public void aSwipeFromTheLeftEdgeGoesBack() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		long t = android.os.SystemClock.uptimeMillis();
		int width = a.getWindow().getDecorView().getWidth();
		// The touch goes down 2 pixels from the left edge and comes up half the screen width to
		// the right, drifting 10 pixels vertically; this closes the screen. The register screen's
		// drag, from the middle to the right edge, must not close it.
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 200, 0));
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, width / 2f, 210, 0));
		assertTrue(a.isFinishing());
		RegisterActivity r = open(RegisterActivity.class);
		r.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, width / 2f, 200, 0));
		r.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, width - 1, 210, 0));
		assertFalse(r.isFinishing());
	}

	@Test
	public void anEmptyRequiredFieldIsRefusedBeforeAnyRequest() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_login_username, "13800000001");
		a.login(null);
		waitToast("请输入密码");
		RegisterActivity r = open(RegisterActivity.class);
		type(r, R.id.et_register_username, "13900000002");
		r.findViewById(R.id.btn_register).performClick();
		waitToast("请输入验证码");
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void registerChecksTheCodeTheServerSent() throws Exception {
		RegisterActivity r = open(RegisterActivity.class);
		type(r, R.id.et_register_username, "13900000002");
		TextView getCode = (TextView) r.findViewById(R.id.tv_register_get_code);
		getCode.performClick();
		waitToast("验证码已发送");
		// The code button stays disabled right after the code is sent.
		assertFalse(getCode.isEnabled());
		String code = server.smsCodes.get("13900000002");
		type(r, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		type(r, R.id.et_register_password, "abcdef");
		type(r, R.id.et_register_passwords, "abcdef");
		r.findViewById(R.id.btn_register).performClick();
		waitToast("验证码错误");

		type(r, R.id.et_verification_code, code);
		r.findViewById(R.id.btn_register).performClick();
		waitFor(r::isFinishing);
		assertEquals("abcdef", server.find("users", "mobile", "13900000002").getString("password"));
	}

	@Test
	public void findPasswordSetsANewOne() throws Exception {
		FindPasswordActivity f = open(FindPasswordActivity.class);
		type(f, R.id.edt_findpwd_phone, "13800000001");
		f.findViewById(R.id.tv_findpwd_get_code).performClick();
		waitToast("验证码已发送");
		type(f, R.id.et_check_code, server.smsCodes.get("13800000001"));
		type(f, R.id.et_pwd, "newpass");
		type(f, R.id.et_pwd2, "newpass");
		f.findViewById(R.id.btn_makesure_find_password).performClick();
		waitFor(f::isFinishing);
		assertEquals("newpass", seeded().getString("password"));
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		// Stores the seeded member's login first, so the change applies to login id 1.
		login();
		PasswordModifyActivity p = open(PasswordModifyActivity.class);
		type(p, R.id.et_old_password, "wrong1");
		type(p, R.id.et_new_password1, "secret9");
		type(p, R.id.et_new_password2, "secret9");
		p.findViewById(R.id.top_right_button).performClick();
		waitToast("原密码错误");
		type(p, R.id.et_old_password, "123456");
		p.findViewById(R.id.top_right_button).performClick();
		waitFor(p::isFinishing);
		assertEquals("secret9", seeded().getString("password"));
	}

	@Test
	public void pushToggleReachesTheServer() throws Exception {
		login();
		SetupActivity s = open(SetupActivity.class);
		CheckBox box = (CheckBox) s.findViewById(R.id.cb_message_alert);
		box.performClick();
		// The click toggles the box, and both the expected toast and the stored value follow its
		// new state: checked stores push as 0, unchecked stores push as 1.
		waitToast(box.isChecked() ? "成功开启" : "成功关闭");
		assertEquals(box.isChecked() ? "0" : "1", seeded().getString("push"));
	}

	@Test
	public void clearCacheEmptiesTheImageCaches() throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		// Seeds one entry in each image cache, so the clear has something to remove.
		loader.getDiskCache().save("http://127.0.0.1/a.png", new ByteArrayInputStream(new byte[] { 1, 2 }), null);
		loader.getMemoryCache().put("a", android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.RGB_565));
		SetupActivity s = open(SetupActivity.class);
		s.onClick(s.findViewById(R.id.qingchuhuancun));
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(loader.getDiskCache().get("http://127.0.0.1/a.png").exists());
		// The screen closes only after a delay, so the main looper runs on for a second before the
		// check.
		idle(1000);
		assertTrue(s.isFinishing());
	}

	@Test
	public void signOutClearsTheLogin() throws Exception {
		login();
		SetupActivity s = open(SetupActivity.class);
		s.findViewById(R.id.tv_sing_out).performClick();
		// The sign-out tap opens a confirm dialog. Confirming sets isLogin to 0, empties login_id
		// and closes the screen.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_base_dialog_confirm).performClick();
		idle(10);
		assertEquals("0", pref("isLogin"));
		assertEquals("", pref("login_id"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void feedbackNeedsLoginAndIsStored() throws Exception {
		SetupActivity s = open(SetupActivity.class);
		s.onClick(s.findViewById(R.id.yijianfankui));
		// Without a login, the feedback entry opens the login screen; after login() it opens the
		// feedback form.
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		login();
		s.onClick(s.findViewById(R.id.yijianfankui));
		assertEquals(FeekbackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		FeekbackActivity f = open(FeekbackActivity.class);
		type(f, R.id.edt_feed_back_content, "希望增加夜间配送");
		type(f, R.id.et_feed_back_contact, "not-a-contact");
		f.findViewById(R.id.top_right_button).performClick();
		// The first contact text is refused with a toast. The test then waits until exactly one
		// feedback row exists after the valid contact is sent.
		waitToast("亲，请填写正确的联系方式");
		type(f, R.id.et_feed_back_contact, "shop@example.com");
		f.findViewById(R.id.top_right_button).performClick();
		waitFor(() -> server.list("feedback").length() == 1);
		JSONObject fb = server.list("feedback").getJSONObject(0);
		assertEquals("1", fb.getString("login_id"));
		assertEquals("希望增加夜间配送", fb.getString("content"));
	}

	@Test
	public void aboutChecksForANewVersion() throws Exception {
		AboutActivity a = open(AboutActivity.class);
		a.findViewById(R.id.rl_check_version).performClick();
		waitToast("已是最新版本");
		server.db.getJSONObject("app").put("version_code", 3).put("version", "3.0");
		a.findViewById(R.id.rl_check_version).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null);
		assertEquals("检测到新版本3.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
		// 更新 downloads the package into the app's own folder, where no other app can replace it
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The update manager and its download thread are read by reflection; join waits up to ten
		// seconds for the download before the file is checked.
		Banben update = (Banben) field(a, "mUpdateManager");
		((Thread) field(update, "downLoadThread")).join(10000);
		// the finished download would install and close the app: its messages are dropped
		((android.os.Handler) field(update, "mHandler")).removeCallbacksAndMessages(null);
		File apk = new File(a.getExternalFilesDir(null), "lorlania_app/YayiApp.apk");
		assertEquals("zorn 3.0", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
		a.findViewById(R.id.tv_about_contact_us).performClick();
		assertEquals(ServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
