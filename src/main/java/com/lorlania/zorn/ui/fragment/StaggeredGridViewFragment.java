/*
 * Shows goods in a pull-to-refresh staggered grid on a view-pager page. initUI creates an empty
 * goods list and hands it to the adapter, attaches the optional header and starts a first refresh.
 * regUIEvent then registers the refresh listener, stamps the last-updated label and opens the
 * product detail screen for a tapped item. regUIEvent reads mListView and myListViewAdapter, which
 * are only set in initUI, so it must run after initUI.
 */
package com.lorlania.zorn.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.StaggeredGridView;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.adapter.StaggeredGridViewsAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.activity.ActivityProductDetail;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshStaggeredGridView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaggeredGridViewFragment extends BaseViewPagerFragment {
	
	// 列表填充的数据
	private List<GoodsInfo> listGoodsInfo = null;
	
	private PullToRefreshStaggeredGridView mListView = null;
	
	private StaggeredGridViewsAdapter myListViewAdapter = null;
	
	private int currentPage = 1;
	
	/**
	 * Prints month, day and 24-hour time with no year; for example, 3 March at 14:05 becomes
	 * "03-03 14:05".
	 */
	@SuppressLint("SimpleDateFormat") 
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private View headerView;

	public StaggeredGridViewFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	public StaggeredGridViewFragment(FragmentManager fragmentManager,View headerView) {
		super(fragmentManager);
		this.headerView = headerView;
	}

	@Override
	public void initUI() {
	
		mListView = (PullToRefreshStaggeredGridView) findViewById(R.id.grid_view);
		
		// Pull-up dragging is off and scroll loading is on, so loading more belongs to scrolling
		// to the end of the grid.
		mListView.setPullLoadEnabled(false);
		
		mListView.setScrollLoadEnabled(true);

		// The list has to exist before the adapter is built on it in the next step.
		listGoodsInfo = new ArrayList<GoodsInfo>();
		
		myListViewAdapter = new StaggeredGridViewsAdapter(context, listGoodsInfo);
		
		if (headerView != null) {
			// The header goes in before setAdapter, the same order the list version of this page
			// uses.
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		
		mListView.getRefreshableView().setAdapter(myListViewAdapter);

		// Starts the refresh state from code once the grid is ready.
		mListView.doPullRefreshing(true, 50);	
	}

	@Override
	public void regUIEvent() {
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
			
			}
		});
		
		// The label is set once while listeners are registered, so it shows the time the page was
		// set up.
		setLastUpdateTime();

		// pos is used directly as an index into listGoodsInfo, and that row's shopid is passed to
		// the detail screen under the key "shopid".
		myListViewAdapter.setOnItemClickCallback(new OnItemClickCallback() {
			@Override
			public void onItemClick(int pos) {
			    // Opens the detail page of the tapped item.
			    startActivity(new Intent(getActivity(), ActivityProductDetail.class).putExtra("shopid", listGoodsInfo.get(pos).getShopid()));
			}
		});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mListView.setLastUpdatedLabel(text);
	}

	/**
	 * Zero gives an empty label. Any other millisecond value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * Returns a new list with one GoodsInfo per array element, filled from nine keys with
	 * optString, which yields an empty string for a missing key. A null array gives an empty list.
	 * The field listGoodsInfo is left untouched.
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
		return R.layout.pull_to_refresh_multi_list;
	}

}
