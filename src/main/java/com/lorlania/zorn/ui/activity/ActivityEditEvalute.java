/*
 * Lets the user rate and review a purchased item. It shows the item picture from the "img" extra
 * and checks that text was typed and at least one star chosen. It then posts the rating and text
 * along with the "id" and "orderid" extras, and closes the screen only when the server answers
 * result "0".
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发表评价界面
 */
public class ActivityEditEvalute extends BaseActivityWithSwipe {

	private RatingBar room_ratingbar_evalute;// 内部包含 评分指示星级
	private EditText edt_comment_content;// 评价内容
	private ImageView img_evalute_good_img;// 商品图片

	@Override
	public void initUI() {
		setTitle("评价");

		room_ratingbar_evalute = viewId(R.id.room_ratingbar_evalute);
		edt_comment_content = viewId(R.id.edt_comment_content);
		img_evalute_good_img = viewId(R.id.img_evalute_good_img);
		// A step of 1 keeps ratings to whole stars.
		room_ratingbar_evalute.setStepSize(1);

		String imgUrl = getIntent().getStringExtra("img");
		if (!"".equals(imgUrl)) {
			Picasso.with(context).load(imgUrl).into(img_evalute_good_img);
		}
		showRightTextView("发布", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtil.checkIsInput(edt_comment_content)) {
					toastShort("请输入评价的内容");
					edt_comment_content.requestFocus();
				} else if (room_ratingbar_evalute.getRating() == 0) {
					toastShort("亲，为该商品评个分吧");
				} else {
					post_evaluate();
				}
			}
		});
	}

	private void post_evaluate() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", getIntent().getStringExtra("id"));
		params.put("orderid", getIntent().getStringExtra("orderid"));
		// getRating() returns a float, so four stars are sent as "4.0".
		params.put("leval", room_ratingbar_evalute.getRating() + "");
		params.put("content", getEditTextString(edt_comment_content));
		AppContext.LogInfo("发送评价的参数", params.toString());

		aq.progress(getProgressDialog("正在提交...", true)).ajax(Common.evaluateGood(), params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject object, AjaxStatus status) {
						AppContext.LogInfo("发布评价接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							finish();
						}
						// This runs on both outcomes, so the server's msg is shown after a
						// successful post as well as after a rejected one.
						toastShort(object.optString("msg"));
					}
				});
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public int getLayout() {
		return R.layout.activity_edit_evalute;
	}

	@Override
	public void updateUI(Message msg) {
	}

}
