/*
 * Search screen that fetches hot keywords from the server and shows them, along with the locally
 * saved search history, as tappable tags in two flow layouts. initUI binds the views and starts
 * the hot-keyword request, and regUIEvent wires the keyboard search action, the cancel button and
 * the clear-history button. onResume rebuilds the history tags from storage each time the screen
 * comes back. Tapping any tag, or submitting a typed keyword, opens Activity_SearchList with the
 * keyword in the "search" extra.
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
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.daimajia.swipe.util.PreferenceUtil;
import com.daimajia.swipe.util.SaveSearchHistory;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.SearchRecord;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.FlowLayout;
import com.lorlania.zorn.ui.dialog.ZornBaseDialog;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySearch extends BaseActivityWithSwipe{

	private FlowLayout flHotSearch,flHotSearchHistory;
	private EditText edt_hot_search;
	private TextView tv_cancel_search;
	/**
	 * Newest-first history list; it is replaced by the stored copy on each resume and written back
	 * whole after every typed search or clear.
	 */
	private ArrayList<SearchRecord> hisList=new ArrayList<SearchRecord>();
	private SearchRecord searchRecord=new SearchRecord();
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		// findid must run first because the hot-search callback and the event wiring both use the
		// fields it fills.
		findid();
		hotSearchList();
	}

	private void findid() {
		
		flHotSearch = viewId(R.id.fl_hot_search);
		flHotSearchHistory= viewId(R.id.fl_hot_search_history);
		
		edt_hot_search= viewId(R.id.edt_hot_search);
		tv_cancel_search= viewId(R.id.tv_cancel_search);
	}
	
	/**
	 * 热搜列表
	 */
	private void hotSearchList(){
		HashMap<String, String> params=new HashMap<String, String>();
		// login_id is read from shared preferences and is the only request parameter.
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.hotSearch(), params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				super.callback(url, object, status);
				// A failed request gives a null object.
				AppContext.LogInfo("热门搜索列表接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
					return;
				}
						// A result of "0" means success; any other value shows the server's msg
						// text as a toast.
						if ("0".equals(object.optString("result"))) {
							getHotData(object.optJSONArray("data"));
						} else {
							toastShort(object.optString("msg"));
						}
					}
				});
	}
	
	
	
	/**
	 * Builds one item_hot_search tag per array element, labelled with its name field, appends it
	 * to flHotSearch and makes it open the result list for that name. Tags are appended without
	 * clearing, so each call adds to what is already shown.
	 */
	private void getHotData(JSONArray data) {
		String str_hot_search;
		for(int i=0;i<data.length();i++){
			str_hot_search=data.optJSONObject(i).optString("name");
			View view;
			TextView tv;
			view = inflater.inflate(R.layout.item_hot_search, null);
			tv = (TextView) view.findViewById(R.id.tv_text);
			aq.id(tv).text(str_hot_search);
			flHotSearch.addView(view);
			goSearchList(str_hot_search,tv);
		}
	}
	@Override
	public void regUIEvent() {
		edt_hot_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String str_hot_search=getEditTextString(edt_hot_search);
				// The empty check runs before the action check, so any editor action on an empty
				// field shows the warning, while a non-empty keyword is acted on only for
				// IME_ACTION_SEARCH.
				if ("".equals(str_hot_search)) {
					toastShort("关键字不能为空");
				} else {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						goActivity(new Intent(ActivitySearch.this,Activity_SearchList.class).putExtra("search", str_hot_search));
						searchRecord.setSearchStr(str_hot_search);
						// Inserting at index 0 keeps the newest search first; the whole list is
						// then persisted under USER_SEARCH_RECORD.
						hisList.add(0, searchRecord);
						SaveSearchHistory.saveObject(ActivitySearch.this, SaveSearchHistory.USER_SEARCH_RECORD, hisList);
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		
		tv_cancel_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		viewId(R.id.btn_clear_history).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ZornBaseDialog dialog=new ZornBaseDialog(ActivitySearch.this, "亲，你确定要删除历史搜索吗？", new CallBackString() {
					@Override
					public void callBackStr(String content) {
						// The in-memory list, the stored copy and the shown tags are emptied
						// together, so the next resume has nothing to rebuild.
						hisList.clear();
						SaveSearchHistory.saveObject(ActivitySearch.this, SaveSearchHistory.USER_SEARCH_RECORD, hisList);
						flHotSearchHistory.removeAllViews();
					}
				});
				dialog.show();
			}
		});
	
	}

	@Override
	protected void onResume() {
		// History is rebuilt on every resume, so searches saved before opening Activity_SearchList
		// appear when the user returns here.
		historyData();
		super.onResume();
	}
	private void historyData(){
		// When nothing is stored, hisList and the shown tags are left as they are; otherwise the
		// views are cleared before rebuilding so tags are not duplicated across resumes.
		if (SaveSearchHistory.getObject(this, SaveSearchHistory.USER_SEARCH_RECORD)!=null) {
			hisList= SaveSearchHistory.getObject(this, SaveSearchHistory.USER_SEARCH_RECORD);
			flHotSearchHistory.removeAllViews();
			for (int i = 0; i < hisList.size(); i++) {
				String str_hot_search=hisList.get(i).getSearchStr();
				View view;
				TextView tv;
				view = inflater.inflate(R.layout.item_hot_search, null);
				tv = (TextView) view.findViewById(R.id.tv_text);
				aq.id(tv).text(str_hot_search);
				flHotSearchHistory.addView(view);
				goSearchList(str_hot_search,tv);
			}
		}
	}
	
	/**
	 * str is final so the click listener can capture it; each tag opens the result list with its
	 * own keyword.
	 */
	private void goSearchList(final String str,TextView tv){
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goActivity(new Intent(ActivitySearch.this,Activity_SearchList.class).putExtra("search", str));
			}
		});
	}
	@Override
	public int getLayout() {
		return R.layout.activity_search;
	}

}
