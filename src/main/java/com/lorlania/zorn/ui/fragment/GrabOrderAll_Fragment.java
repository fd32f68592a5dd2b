/*
 * Shows a pull-to-refresh list backed by a PullToListViewAdapter over listOrderInfo, with an
 * optional header view above the rows, and starts a refresh as soon as the list is set up. Helpers
 * format a timestamp as month-day and hours:minutes for the last-updated label and convert a JSON
 * array of goods into GoodsInfo objects. initUI has to run before regUIEvent and
 * setLastUpdateTime, because both use the list view that initUI looks up.
 */
package com.lorlania.zorn.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.adapter.PullToListViewAdapter;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrabOrderAll_Fragment extends BaseViewPagerFragment{

	private ArrayList<GoodsDetails> listOrderInfo = null;
	private PullToRefreshListView mListView = null;
	private PullToListViewAdapter myListViewAdapter = null;

	private int currentPage = 1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private View headerView;
	
	/**
	 * Leaves headerView null, so initUI adds no header.
	 */
	public GrabOrderAll_Fragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	/**
	 * headerView is shown above the rows.
	 */
	public GrabOrderAll_Fragment(FragmentManager fragmentManager, View headerView) {
		super(fragmentManager);
		this.headerView = headerView;
	}

	@Override
	public int setContentView() {
		return R.layout.pull_to_myorder_list;
	}

	@Override
	public void initUI() {
		mListView = (PullToRefreshListView) findViewById(R.id.grid_view);
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(true);
		// The adapter is given this same list, so rows added to it later appear once the adapter
		// is notified.
		listOrderInfo = new ArrayList<GoodsDetails>();
		// The header is added before setAdapter, which is the order older ListView versions
		// require.
		if(headerView!=null){
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		// The adapter shows the rows of listOrderInfo; a tap on a row does nothing else.
		myListViewAdapter = new PullToListViewAdapter(context, listOrderInfo, new CallBackString() {
			@Override
			public void callBackStr(String str) {
			}
		});
		mListView.getRefreshableView().setAdapter(myListViewAdapter);
		// Runs after the header and adapter are attached, so the refresh works on a fully prepared
		// list.
		mListView.doPullRefreshing(true, 50);
	}

	@Override
	public void updateUI(Message arg0) {
	}

	@Override
	public void regUIEvent() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});
	}

	/** 设置上拉和下拉刷新时间 **/
	private void setLastUpdateTime() {
		// Takes the current time, so the label shows when this call happened in the "MM-dd HH:mm"
		// pattern.
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	/**
	 * 得到设置更新时间
	 */
	private String formatDateTime(long time) {
		// Zero maps to an empty string instead of a formatted epoch time.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/** Json 解析 **/
	private List<GoodsInfo> parseJSON(JSONArray strJson) {
		JSONObject jsonObject;
		GoodsInfo imageInfo;
		List<GoodsInfo> mGoodsInfo = new ArrayList<GoodsInfo>();
		// For a null array the result is an empty list rather than null. Otherwise there is one
		// GoodsInfo per element, in the same order, with fields read through optString, so absent
		// keys become empty strings.
		if (strJson != null) {
			for (int i = 0; i < strJson.length(); i++) {
				imageInfo = new GoodsInfo();
				jsonObject = strJson.optJSONObject(i);
				imageInfo.setTotal(jsonObject.optString("total"));
				imageInfo.setShoppos(jsonObject.optString("shoppos"));
				imageInfo.setTitle(jsonObject.optString("title"));
				imageInfo.setShopid(jsonObject.optString("shopid"));
				imageInfo.setPrice(jsonObject.optString("price"));
				imageInfo.setMoney(jsonObject.optString("money"));
				imageInfo.setThumb(jsonObject.optString("thumb"));
				imageInfo.setSpecifications(jsonObject
						.optString("specifications"));
				imageInfo.setPos(jsonObject.optString("pos"));
				mGoodsInfo.add(imageInfo);
			}
			return mGoodsInfo;
		}
		return mGoodsInfo;
	}
	
}
