/*
 * Part of the shop-server stand-in: the endpoints, by the path the app's Common names. This file:
 * the app version and the members' accounts.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.ok;
import static com.lorlania.stub.ShopServer.okMsg;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Endpoints {

	/** The member fields that login hands the app. */
	static final String[] MEMBER = { "login_id", "member", "nickname", "sex", "birthday",
			"province", "city", "avatar", "mobile", "invite" };

	static void register(Map<String, ShopServer.Endpoint> e) {
		// Result "1" when the code sent is the newest, else "0" with the newer version.
		e.put("versionUpdate", (s, r) -> {
			JSONObject app = s.db.getJSONObject("app");
			if (r.getInt("code", 0) >= app.getInt("version_code")) {
				return fail("已是最新版本");
			}
			String path = "apk/zorn-" + app.getString("version") + ".apk";
			s.publish(path, ("zorn " + app.getString("version")).getBytes(StandardCharsets.UTF_8));
			return ok(new JSONObject().put("android_path", s.baseUrl() + path)
					.put("message", app.getString("message")).put("version", app.getString("version"))
					.put("forced", app.getString("forced")));
		});
		e.put("login", (s, r) -> {
			JSONObject u = s.find("users", "mobile", r.get("mobile"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!u.getString("password").equals(r.get("password"))) {
				return fail("密码错误");
			}
			JSONObject data = new JSONObject();
			for (String k : MEMBER) {
				data.put(k, u.optString(k));
			}
			return ok(data).put("msg", "登录成功");
		});
		e.put("registerCode", (s, r) -> {
			if (s.find("users", "mobile", r.get("mobile")) != null) {
				return fail("该手机号已注册");
			}
			s.sendCode(r.get("mobile"));
			return okMsg("验证码已发送");
		});
		e.put("register", (s, r) -> {
			if (s.find("users", "mobile", r.get("mobile")) != null) {
				return fail("该手机号已注册");
			}
			if (!s.checkCode(r.get("mobile"), r.get("code"))) {
				return fail("验证码错误");
			}
			String id = s.nextId("user");
			s.list("users").put(new JSONObject().put("login_id", id)
					.put("mobile", r.get("mobile")).put("password", r.get("password")).put("invite", "Z" + id)
					.put("invited_by", r.get("invite")).put("member", "0").put("nickname", r.get("mobile"))
					.put("balance", "0.00").put("score", 0).put("push", "0"));
			return okMsg("注册成功");
		});
		e.put("findPassWordCode", (s, r) -> {
			if (s.find("users", "mobile", r.get("mobile")) == null) {
				return fail("该手机号未注册");
			}
			s.sendCode(r.get("mobile"));
			return okMsg("验证码已发送");
		});
		e.put("findPassWordModify", (s, r) -> {
			JSONObject u = s.find("users", "mobile", r.get("mobile"));
			if (u == null || !s.checkCode(r.get("mobile"), r.get("code"))) {
				return fail("验证码错误");
			}
			u.put("password", r.get("password"));
			return okMsg("密码修改成功");
		});
		e.put("changePassword", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null || !u.getString("password").equals(r.get("password"))) {
				return fail("原密码错误");
			}
			u.put("password", r.get("newpassword"));
			return okMsg("密码修改成功");
		});
		// Changes the member's fields that the request names.
		e.put("modifyInfo", (s, r) -> {
			JSONObject u = s.user(r);
			if (u == null) {
				return fail("请先登录");
			}
			for (String k : new String[] { "push", "nickname", "sex", "birthday", "province", "city" }) {
				if (r.params.containsKey(k)) {
					u.put(k, r.get(k));
				}
			}
			return okMsg("修改成功");
		});
		e.put("feedBack", (s, r) -> {
			if (r.get("content").isEmpty()) {
				return fail("请填写反馈内容");
			}
			s.list("feedback").put(new JSONObject().put("login_id", r.get("login_id"))
					.put("contact", r.get("contact")).put("content", r.get("content")));
			return okMsg("感谢您的反馈");
		});
	}
}
