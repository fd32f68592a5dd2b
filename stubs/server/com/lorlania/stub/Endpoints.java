/*
 * Part of the shop-server stand-in: the endpoints, by the path the app's Common names.
 */
package com.lorlania.stub;

import static com.lorlania.stub.ShopServer.fail;
import static com.lorlania.stub.ShopServer.ok;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Endpoints {

	static void register(Map<String, ShopServer.Endpoint> e) {
		// Result "1" when the code sent is the newest, else "0" with the newer version.
		e.put("versionUpdate", (s, r) -> {
			JSONObject app = s.db.getJSONObject("app");
			if (r.getInt("code", 0) >= app.getInt("version_code")) {
				JSONObject o = fail("已是最新版本");
				return o;
			}
			String path = "apk/zorn-" + app.getString("version") + ".apk";
			s.publish(path, ("zorn " + app.getString("version")).getBytes(StandardCharsets.UTF_8));
			return ok(new JSONObject().put("android_path", s.baseUrl() + path)
					.put("message", app.getString("message")).put("version", app.getString("version"))
					.put("forced", app.getString("forced")));
		});
	}
}
