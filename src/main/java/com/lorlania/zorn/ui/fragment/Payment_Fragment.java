/*
 * Shows a pull-to-refresh list on a view-pager page. initUI finds the list view, adds the optional
 * header, attaches the adapter held in myListViewAdapter and starts a first refresh from code.
 * regUIEvent then registers the refresh listener. regUIEvent reads mListView, so it has to run
 * after initUI has set it. The time-format and JSON helpers work only on their arguments and the
 * fields shown here.
 */
package com.lorlania.zorn.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.adapter.PullToListViewAdapter;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment_Fragment extends BaseViewPagerFragment {
	
	// 列表填充的数据
	private ArrayList<GoodsDetails> listGoodsInfo = new ArrayList<GoodsDetails>();
	
	private PullToRefreshListView mListView = null;
	
	private PullToListViewAdapter myListViewAdapter=null;
	private int currentPage = 1;
	
	/**
	 * The pattern has month, day and 24-hour time but no year, so 3 March at 14:05 prints as
	 * "03-03 14:05".
	 */
	@SuppressLint("SimpleDateFormat") 
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private View headerView;
	
	Button btn_two;

	public Payment_Fragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	/**
	 * The header is kept until initUI places it above the rows. The one-argument constructor
	 * leaves it null, so that page gets no header.
	 */
	public Payment_Fragment(FragmentManager fragmentManager,View headerView) {
		super(fragmentManager);
		this.headerView = headerView;
	}

	@Override
	public void initUI() {
	
		mListView = (PullToRefreshListView) findViewById(R.id.grid_view);
		
		// The pull-up gesture is turned off and scroll loading is turned on, so loading more rows
		// belongs to scrolling rather than to an upward drag.
		mListView.setPullLoadEnabled(false);
		
		mListView.setScrollLoadEnabled(true);

		if (headerView != null) {
			// The header is added before setAdapter because older Android ListView versions accept
			// headers only before an adapter is set.
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		
		mListView.getRefreshableView().setAdapter(myListViewAdapter);

		// Starts the refresh state from code as soon as the views are ready, with no user gesture.
		mListView.doPullRefreshing(true, 50);	
	}

	@Override
	public void regUIEvent() {
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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

	/**
	 * Stamps the refresh header with the current time through formatDateTime.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of zero means "no time" and gives an empty label. Any other millisecond value is
	 * formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Builds a new list with one GoodsInfo per array element, copying nine string fields with
	 * optString, which yields an empty string for a missing key. A null array gives an empty list.
	 * The local list shadows the field of the same name, and only the local one is filled and
	 * returned.
	 */
	private List<GoodsInfo> parseJSON(JSONArray data){
		List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
		if (data!=null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo imageInfo = new GoodsInfo();
				JSONObject jsonObject_data = data.optJSONObject(i);
				imageInfo.setTotal(jsonObject_data.optString("total"));
				imageInfo.setShoppos(jsonObject_data.optString("shoppos"));
				imageInfo.setTitle(jsonObject_data.optString("title"));
				imageInfo.setShopid(jsonObject_data.optString("shopid"));
				imageInfo.setPrice(jsonObject_data.optString("price"));
				imageInfo.setMoney(jsonObject_data.optString("money"));
				imageInfo.setThumb(jsonObject_data.optString("thumb"));
				imageInfo.setSpecifications(jsonObject_data.optString("specifications"));
				imageInfo.setPos(jsonObject_data.optString("pos"));
				listGoodsInfo.add(imageInfo);
			}
		}
		return listGoodsInfo;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int setContentView() {
		return R.layout.pull_to_myorder_list;
	}

}
