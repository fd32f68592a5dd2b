/*
 * Shows all reviews for the shop whose "shopid" intent extra is passed in, with a row of filter
 * tabs above the list. initUI sends two separate requests: one for the full review list and one
 * for the per-category counts. The counts reply builds the tab labels and then calls evaluateType
 * to inflate the tabs. Tapping a tab records its index in current and reloads the list filtered by
 * that index. parseJSON refills the shared listEvaluate, and each list reply gets a new adapter.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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

public class CommentsMoreActivity extends BaseActivityWithSwipe {

	private PullToRefreshListView lvComments;//评论列表
	private FlowLayout flCommentType;
	private TextView[] tvs;
	private ArrayList<String> types = new ArrayList<String>();
	private List<Evaluate> listEvaluate = new ArrayList<Evaluate>();
	/**
	 * Index into tvs of the selected tab. It starts at 0, so the first tab ("all") is selected
	 * when the tabs are built.
	 */
	private int current = 0;

	@Override
	public void updateUI(Message msg) {

	}
	
	@Override
	public int getLayout() {
		return R.layout.activity_comment_more;
	}

	@Override
	public void initUI() {
		//@:数据初始化+界面初始化
		setTitle("所有评价");
		lvComments = viewId(R.id.lv_shop_comment);
		flCommentType = viewId(R.id.fl_comment_type);
		
		// The list and count requests do not depend on each other. The list is fetched with an
		// empty type, which matches tab 0 being selected by default.
		evaluate_list("");
		evaluateCount();
	}

	
	
	/**
	 * 评价数量统计接口
	 */
	private void evaluateCount() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_id", getSaveData(context, "login_id"));
		map.put("shopid", getIntent().getStringExtra("shopid"));
		AppContext.LogInfo("评价列表参数", map.toString());
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.evaluateCount(), map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("评价数量统计接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							JSONObject data = object.optJSONObject("data");
							// The order of these adds sets each tab's index, and that index is the
							// type sent when the tab is tapped. For example, the third label
							// (index 2) sends type "2". Each label puts its count in parentheses
							// on a second line.
							types.add("全部评价\n("+data.optString("all")+")");
							types.add("好评\n("+data.optString("positive")+")");
							types.add("中评\n("+data.optString("moderate")+")");
							types.add("差评\n("+data.optString("negative")+")");
							types.add("有图\n("+data.optString("images")+")");
							// tvs is sized from types only after all five labels are added, so
							// evaluateType can index both arrays in step.
							tvs = new TextView[types.size()];
							evaluateType();
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}
	
	
	/**
	 * 评论分类
	 */
	private void evaluateType() {
		for (int i = 0; i < tvs.length; i++) {
			View view = inflater.inflate(R.layout.item_comment_type, null);
			tvs[i] = (TextView) view.findViewById(R.id.tv_comment_type);
			aq.id(tvs[i]).text(types.get(i));
			// The tag stores the tab's index so the shared click handler can tell which tab was
			// tapped.
			aq.id(tvs[i]).tag(i);
			if (i == 0) {
				// When i is 0, current is still 0 here, so this marks the first tab as selected.
				tvs[current].setSelected(true);
			}
			tvs[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The old tab is deselected before current is overwritten, so only one tab
					// stays selected.
					tvs[current].setSelected(false);
					current = (Integer) v.getTag();
					v.setSelected(true);
					// Tab 0 sends an empty type to mean no filter. Every other tab sends its index
					// as text.
					if(current == 0){
						evaluate_list("");
					}else{
						evaluate_list(current + "");
					}
				}
			});
			flCommentType.addView(view);
		}
	}
	
	/**
	 * 访问网络数据
	 */
	private void evaluate_list(String evaluateType) {
		//查询评价列表
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_id", getSaveData(context, "login_id"));
		map.put("shopid", getIntent().getStringExtra("shopid"));
		map.put("type", evaluateType);
		AppContext.LogInfo("评价列表参数", map.toString());
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.evaluateList(), map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("评论列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
						} else if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							// parseJSON clears and refills the same listEvaluate instance and
							// returns it, so this assignment keeps the same list.
							listEvaluate = parseJSON(data);
							lvComments.setPullRefreshEnabled(false);
							lvComments.setPullLoadEnabled(true);
							ListView listView = lvComments.getRefreshableView();
							// Each reply installs a fresh adapter instead of updating the old one.
							listView.setAdapter(new AdapterShopComment(context,
									listEvaluate));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * 解析评价数据
	 */
	private List<Evaluate> parseJSON(JSONArray data) {
		// @:解析并处理网络数据
		listEvaluate.clear();
		// A missing "data" array leaves the list empty after the clear, so the adapter shows no
		// rows.
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				Evaluate mEvaluate = new Evaluate();
				JSONObject jsonObject = data.optJSONObject(i);
				// optString returns an empty string for absent keys, so a review missing a field
				// still gets added.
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
	
}
