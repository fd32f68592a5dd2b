/*
 * A product review form. It shows the product image from the "img" extra and checks input when the
 * "发布" button is tapped: the review text must be filled in and the star rating must not be zero.
 * It then posts the rating and text along with the "id", "orderid" and saved login_id. The screen
 * closes when the server returns result "0", and the server's message is shown in every case.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.HashMap;

import org.json.JSONObject;

public class EditEvaluteActivity extends BaseActivityWithSwipe {
	
	private RatingBar room_ratingbar_evalute; // 评分
	private EditText edt_comment_content; //评价内容
	private ImageView img_evalute_good_img;  //product_img

	@Override
	public int getLayout() {
		return R.layout.activity_edit_evalute;
	}

	@Override
	public void initUI() {
		setTitle("评价");
		room_ratingbar_evalute = viewId(R.id.room_ratingbar_evalute);
		edt_comment_content = viewId(R.id.edt_comment_content);
		img_evalute_good_img = viewId(R.id.img_evalute_good_img);
		// A step of 1 limits the rating to whole stars, so getRating returns values like 3.0.
		room_ratingbar_evalute.setStepSize(1);
		
		String imgUrl = getIntent().getStringExtra("img");
		// Only an exact empty string skips loading. Any other value is passed to the loader at 200
		// by 200.
		if (!"".equals(imgUrl)) {
			ImageUtil.loadImageByURL(imgUrl, img_evalute_good_img, 200, 200, context);
		}
		
		showRightTextView("发布", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is checked before the rating, so one tap shows at most one prompt.
				if (!TextUtil.checkIsInput(edt_comment_content)) {
					toastShort("请输入评价的内容");
					edt_comment_content.requestFocus();
				}else if(room_ratingbar_evalute.getRating() == 0){
					toastShort("亲，为该商品评个分吧");
				} else {
					post_evaluate();
				}
			}
		});
		
	}
	
	
	
	private void post_evaluate() {
		//发送评价接口
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_id", getSaveData(context, "login_id"));
		map.put("id", getIntent().getStringExtra("id"));
		map.put("orderid", getIntent().getStringExtra("orderid"));
		// The rating is sent under the key "leval" as float text. For example, four stars gives
		// "4.0".
		map.put("leval", "" + room_ratingbar_evalute.getRating());
		map.put("content", getEditTextString(edt_comment_content));
		AppContext.LogInfo("发送评价的参数", map.toString());
		aq.progress(getProgressDialog("正在提交...", true)).ajax(Common.evaluateGood(), map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("发布评价接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else {
							// On success the activity finishes, and the message below is still
							// toasted. On any other result only the message shows and the form
							// stays open.
							if("0".equals(object.optString("result"))){
								finish();
							}						
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {

	}

}
