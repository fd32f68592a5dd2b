/*
 * A feedback form with a message field and a contact field. Tapping "提交" requires the message to
 * be filled in and the contact to be a mobile number or an email address. It then posts both, with
 * the saved login_id. The screen closes on result "0", and the server's message is shown whether
 * or not the post succeeds.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class FeekbackActivity extends BaseActivityWithSwipe {
	private EditText edt_feed_back_content, et_feed_back_contact;

	@Override
	public int getLayout() {
		return R.layout.activity_feekback_layout;
	}

	@Override
	public void initUI() {
		setTitle("意见反馈");
		edt_feed_back_content = viewId(R.id.edt_feed_back_content);
		et_feed_back_contact = viewId(R.id.et_feed_back_contact);
		showRightTextView("提交", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtil.checkIsInput(edt_feed_back_content)) {
					toastShort("亲，请写出您宝贵的意见");
					edt_feed_back_content.requestFocus();
				} else if (!TextUtil
						.isMobileNumber(getEditTextString(et_feed_back_contact))
						&& !TextUtil
								.isEmail(getEditTextString(et_feed_back_contact))) {
					toastShort("亲，请填写正确的联系方式");
					// Focus moves to the field that failed, so the user can correct it right away.
					et_feed_back_contact.requestFocus();
				} else {
					feedBack();
				}
			}
		});
	}

	/**
	 * 意见反馈
	 */
	private void feedBack() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_id", getSaveData(context, "login_id"));
		map.put("contact", getEditTextString(et_feed_back_contact));
		map.put("content", getEditTextString(edt_feed_back_content));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.feedBack(),
				map, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("意见反馈接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// finish() does not stop this callback, so the server message after it
							// is still shown. On failure the form stays open with the user's text
							// kept.
							if("0".equals(object.optString("result"))){
								finish();
							}
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void updateUI(Message arg0) {

	}

}
