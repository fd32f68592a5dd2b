/*
 * Lists every review of the shop whose id arrives in the "shopid" intent extra, with a row of
 * filter labels above the list. initUI fires two requests together: one loads the unfiltered list,
 * and the other fetches per-category counts and, when it returns, builds five labels. Tapping a
 * label stores its index in current and reloads the list for that category, so the label index
 * also serves as the server's type code. listEvaluate is one shared list that each list response
 * clears, refills and hands to a new adapter.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterShopComment;
import com.lorlania.zorn.entity.Evaluate;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.FlowLayout;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有评论
 */
public class ActivityCommentsMore extends BaseActivityWithSwipe {
	private PullToRefreshListView lvComments;
	private FlowLayout flCommentType;
	/**
	 * Holds one label per entry in types; it is created only after the count request succeeds, so
	 * it stays null until then.
	 */
	private TextView[] tvs;
	private ArrayList<String> types = new ArrayList<String>();
	private List<Evaluate> listEvaluate = new ArrayList<Evaluate>();
	/**
	 * Index of the selected label; 0 is the all-reviews label, which is requested with an empty
	 * type rather than "0".
	 */
	private int current = 0;

	@Override
	public int getLayout() {
		return R.layout.activity_comment_more;
	}

	@Override
	public void initUI() {
		setTitle("所有评价");
		lvComments = viewId(R.id.lv_shop_comment);
		flCommentType = viewId(R.id.fl_comment_type);
		// An empty type asks for every review, which matches the all-reviews label that starts
		// selected.
		evaluate_list("");
		evaluateCount();
	}

	private void evaluateCount() {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("shopid", getIntent().getStringExtra("shopid"));
		AppContext.LogInfo("评价列表参数", params.toString());

		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.evaluateCount(), params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject object, AjaxStatus status) {
						super.callback(url, object, status);
						AppContext.LogInfo("评价数量统计接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							// Each label shows its name above the count in brackets; a count of
							// "12" gives "全部评价\n(12)", and a missing count gives empty brackets
							// because optString falls back to "".
							types.add("全部评价" + "\n(" + data.optString("all") + ")");
							types.add("好评" + "\n(" + data.optString("positive") + ")");
							types.add("中评" + "\n(" + data.optString("moderate") + ")");
							types.add("差评" + "\n(" + data.optString("negative") + ")");
							types.add("有图" + "\n(" + data.optString("images") + ")");

							// Sizing the array from types keeps each label index in step with its
							// text in types.
							tvs = new TextView[types.size()];
							evaluateType();
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	private void evaluateType() {
		for (int i = 0; i < tvs.length; i++) {
			View view = inflater.inflate(R.layout.item_comment_type, null);
			tvs[i] = (TextView) view.findViewById(R.id.tv_comment_type);
			aq.id(tvs[i]).text(types.get(i));
			// The tag stores the label index so the shared click handler can tell which label was
			// tapped.
			aq.id(tvs[i]).tag(i);

			if (i == 0) {
				// On the first build current is still 0, so this selects the all-reviews label to
				// match the unfiltered list already requested.
				tvs[current].setSelected(true);
			}

			tvs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The old label is deselected before current is overwritten, because its index
					// is lost afterwards.
					tvs[current].setSelected(false);
					current = (Integer) v.getTag();
					v.setSelected(true);
					if (current == 0) {
						evaluate_list("");
					} else {
						// Every other label sends its index as the type: 好评 sends "1", 中评 "2", 差评
						// "3" and 有图 "4".
						evaluate_list(current + "");
					}
				}
			});

			flCommentType.addView(view);
		}
	}

	private void evaluate_list(String evaluateType) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("shopid", getIntent().getStringExtra("shopid"));
		params.put("type", evaluateType);
		AppContext.LogInfo("评价列表参数", params.toString());

		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.evaluateList(), params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject object, AjaxStatus status) {
						super.callback(url, object, status);
						AppContext.LogInfo("评价列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							// parseJSON returns the same list object it cleared, so listEvaluate
							// keeps pointing at a list that now holds only this response's
							// reviews.
							listEvaluate = parseJSON(data);
							// Each time a list arrives, pull-to-refresh is turned off and
							// pull-to-load is turned on.
							lvComments.setPullRefreshEnabled(false);
							lvComments.setPullLoadEnabled(true);
							lvComments.getRefreshableView().
									setAdapter(new AdapterShopComment(context, listEvaluate));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	private List<Evaluate> parseJSON(JSONArray data) {
		// Clearing first means a null or empty data array leaves an empty list, so the new adapter
		// shows no reviews instead of the previous category's.
		listEvaluate.clear();

		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				Evaluate mEvaluate = new Evaluate();
				JSONObject jsonObject = data.optJSONObject(i);
				mEvaluate.setContent(jsonObject.optString("content"));
				mEvaluate.setTime(jsonObject.optString("time"));
				mEvaluate.setLevel(jsonObject.optString("level"));
				mEvaluate.setAvatar(jsonObject.optString("avatar"));
				mEvaluate.setNickname(jsonObject.optString("nickname"));
				mEvaluate.setImages(jsonObject.optJSONArray("images"));
				listEvaluate.add(mEvaluate);
			}
		}
		return listEvaluate;
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void updateUI(Message msg) {
	}

}
