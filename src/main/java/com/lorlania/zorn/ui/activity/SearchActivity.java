/*
 * Search entry screen that offers hot keywords from the server, a locally stored search history
 * and a text box. initUI looks up views and requests the hot keywords, which are inflated as
 * tappable chips in flHotSearch. onResume rebuilds the history chips in flHotSearchHistory from
 * SaveSearchHistory. Submitting text through the keyboard search action or the tv_cancel_search
 * button opens SearchListActivity with the keyword, puts a new record at the front of hisList and
 * saves the whole list. Chip taps go through goSearchList and open the same list screen without
 * touching the history.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.SaveSearchHistory;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.SearchRecord;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.FlowLayout;
import com.lorlania.zorn.ui.dialog.ZornBaseDialog;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivityWithSwipe {
	private FlowLayout flHotSearch, flHotSearchHistory;
	private EditText edt_hot_search;
	private TextView tv_cancel_search;
	/**
	 * In-memory copy of the saved history, replaced by the stored list on each resume. Records
	 * added here are drawn as chips only after returning to this screen.
	 */
	private ArrayList<SearchRecord> hisList = new ArrayList<SearchRecord>();
	private SearchRecord searchRecord = new SearchRecord();

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		findid();
		hotSearchList();
	}

	private void findid() {
		flHotSearch = viewId(R.id.fl_hot_search);
		flHotSearchHistory = viewId(R.id.fl_hot_search_history);
		edt_hot_search = viewId(R.id.edt_hot_search);
		tv_cancel_search = viewId(R.id.tv_cancel_search);
	}

	private void hotSearchList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(
				Common.hotSearch(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						AppContext.LogInfo("热门搜索列表接口", String.valueOf(object));
						if (object == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							getHotData(data);
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}

	/**
	 * 热门搜索数据,动态添加控件至流布局里面
	 * 
	 * @param data
	 */
	private void getHotData(JSONArray data) {
		// Each entry's name becomes one chip with its own click listener bound to that keyword.
		for (int i = 0; i < data.length(); i++) {
			String keyword = data.optJSONObject(i).optString("name");
			View view = inflater.inflate(R.layout.item_hot_search, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_text);
			aq.id(tv).text(keyword);
			flHotSearch.addView(view);
			goSearchList(keyword, tv);
		}
	}

	private void doSearch() {
		String str_hot_search = getEditTextString(edt_hot_search);
		// Empty text is rejected before anything is opened or saved.
		if ("".equals(str_hot_search)) {
			toastShort("关键字不能为空");
		} else {
			goActivity(new Intent(this, SearchListActivity.class).putExtra(
					"search", str_hot_search));
			searchRecord = new SearchRecord();
			searchRecord.setSearchStr(str_hot_search);
			// Inserting at index 0 keeps the newest search first; repeating a keyword adds another
			// record instead of moving the old one.
			hisList.add(0, searchRecord);
			SaveSearchHistory.saveObject(this,
					SaveSearchHistory.USER_SEARCH_RECORD, hisList);
		}
	}

	@Override
	public void regUIEvent() {
		// A result extra from the caller pre-fills the box so the user can edit or resubmit it.
		if (getIntent().getStringExtra("result") != null) {
			edt_hot_search.setText(getIntent().getStringExtra("result"));
		}
		edt_hot_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String str_hot_search = getEditTextString(edt_hot_search);
						// The empty check runs for any editor action, while only IME_ACTION_SEARCH
						// starts a search.
						if ("".equals(str_hot_search)) {
							toastShort("关键字不能为空");
						} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							goActivity(new Intent(SearchActivity.this,
									SearchListActivity.class).putExtra(
									"search", str_hot_search));
							searchRecord = new SearchRecord();
							searchRecord.setSearchStr(str_hot_search);
							hisList.add(0, searchRecord);
							SaveSearchHistory.saveObject(SearchActivity.this,
									SaveSearchHistory.USER_SEARCH_RECORD,
									hisList);
						}
						// Returning false leaves the action unconsumed, so the keyboard's default
						// handling still runs.
						return false;
					}
				});
		tv_cancel_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		viewId(R.id.btn_clear_history).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirmation callback clears memory, storage and the chips together
						// so all three stay in step.
						ZornBaseDialog dialog = new ZornBaseDialog(
								SearchActivity.this, "亲，你确定要删除历史搜索吗？",
								new CallBackString() {
									@Override
									public void callBackStr(String result) {
										hisList.clear();
										SaveSearchHistory
												.saveObject(
														SearchActivity.this,
														SaveSearchHistory.USER_SEARCH_RECORD,
														hisList);
										flHotSearchHistory.removeAllViews();
									}
								});
						dialog.show();
					}
				});
	}

	@Override
	protected void onResume() {
		// historyData runs on every resume, including the first, so history saved by a search
		// shows up after coming back from the results screen.
		historyData();
		super.onResume();
	}

	/**
	 * 历史纪录数据填充
	 */
	private void historyData() {
		// Removing the old chips first keeps repeated resumes from stacking duplicates.
		flHotSearchHistory.removeAllViews();
		// When nothing has been saved yet, hisList keeps its current contents and no chips are
		// drawn.
		if (SaveSearchHistory.getObject(this,
				SaveSearchHistory.USER_SEARCH_RECORD) != null) {
			hisList = SaveSearchHistory.getObject(this,
					SaveSearchHistory.USER_SEARCH_RECORD);
			for (int i = 0; i < hisList.size(); i++) {
				String keyword = hisList.get(i).getSearchStr();
				View view = inflater.inflate(R.layout.item_hot_search, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_text);
				aq.id(tv).text(keyword);
				flHotSearchHistory.addView(view);
				goSearchList(keyword, tv);
			}
		}
	}

	/**
	 * 跳转至全部搜索
	 */
	private void goSearchList(final String keyword, TextView tv) {
		// keyword is final so each listener keeps the value for its own chip.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(new Intent(SearchActivity.this,
						SearchListActivity.class).putExtra("search", keyword));
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_search;
	}
}
