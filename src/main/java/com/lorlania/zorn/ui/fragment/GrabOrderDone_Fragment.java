/*
 * Turns one view-pager page into a pull-to-refresh list built from the pull_to_myorder_list
 * layout, with an optional header view above the rows. initUI finds the list, puts in the header,
 * attaches the adapter and starts a refresh. regUIEvent then hangs a refresh listener on that same
 * list view, so it relies on initUI having run first. parseJSON and formatDateTime are helpers
 * whose only shared state is the single date format.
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
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*******
*@note 抢单 完成单
**********/
public class GrabOrderDone_Fragment extends BaseViewPagerFragment{

    private ArrayList<GoodsDetails> listGoodsInfo = null; //商品信息
    private PullToRefreshListView mListView = null;//list
    private PullToListViewAdapter myListViewAdapter = null;//list适配器
    private int currentPage = 1;
    /**
     * SimpleDateFormat keeps mutable state between calls, so this one instance should be used from
     * one thread at a time; the pattern gives zero-padded month-day and 24-hour hour:minute in the
     * default time zone.
     */
    private @SuppressLint("SimpleDateFormat") SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Stays null when the one-argument constructor is used, and then no header is added.
     */
    private View headerView;
    
	public GrabOrderDone_Fragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	/**
	 * Use this form to put headerView above the list rows; it is added once, in initUI.
	 */
	public  GrabOrderDone_Fragment(FragmentManager fragmentManager,
            View headerView) {
		super(fragmentManager);
        this.headerView = headerView;
    }

	@Override
	public void initUI() {
		// The cast expects grid_view in the layout to be a PullToRefreshListView; any other view
		// type throws ClassCastException here.
		mListView = (PullToRefreshListView) findViewById(R.id.grid_view);
        // Loading more rows is tied to scrolling, not to a pull-up gesture.
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(true);
        listGoodsInfo = new ArrayList<GoodsDetails>();
        if(headerView!=null){
            // The header goes in before the setAdapter call below, because older Android ListView
            // versions throw if a header is added after an adapter is set.
            mListView.getRefreshableView().addHeaderView(headerView);
        }
        //加载适配器
        mListView.getRefreshableView().setAdapter(myListViewAdapter);
        
        //刚加载数据
        mListView.doPullRefreshing(true, 50);
	}

	/**
	 * Uses mListView from initUI, so calling this first would throw NullPointerException.
	 */
	@Override
	public void regUIEvent() {
		//刷新触摸监听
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
	 * Labels the list with the current time in the MM-dd HH:mm form.
	 */
	private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // Zero counts as no time recorded and gives an empty label instead of a label for the
        // epoch.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }
    
    //解析
    private List<GoodsInfo> parseJSON(JSONArray data) {
        // This local list hides the field of the same name, so parsing never touches the
        // fragment's GoodsDetails rows; the caller gets a new GoodsInfo list.
        List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
        
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                GoodsInfo imageInfo = new GoodsInfo();
                // All nine keys are read with optString, which gives an empty string for a missing
                // key, so a partial object still yields a GoodsInfo.
                JSONObject jsonObject = data.optJSONObject(i);
                imageInfo.setTotal(jsonObject.optString("total"));
                imageInfo.setShoppos(jsonObject.optString("shoppos"));
                imageInfo.setTitle(jsonObject.optString("title"));
                imageInfo.setShopid(jsonObject.optString("shopid"));
                imageInfo.setPrice(jsonObject.optString("price"));                
                imageInfo.setMoney(jsonObject.optString("money"));                
                imageInfo.setThumb(jsonObject.optString("thumb"));
                imageInfo.setSpecifications(jsonObject.optString("specifications"));
                imageInfo.setPos(jsonObject.optString("pos"));
                listGoodsInfo.add(imageInfo);
            }
            return listGoodsInfo;   
        } else {
            // A null array gives an empty list, never null.
            return listGoodsInfo;
        }
    }

	@Override
	public void updateUI(Message msg) {

		
	}

	@Override
	public int setContentView() {
		// The returned layout has to contain the grid_view list that initUI casts.
		return R.layout.pull_to_myorder_list;
	}

}
