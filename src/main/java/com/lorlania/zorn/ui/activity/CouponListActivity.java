/*
 * Lists the coupons that the calling screen passes in as the serialized "coupon" extra, with
 * pull-refresh and load-more turned off. Each CouponData is turned into a string map keyed by
 * field name, and the adapter reads those maps. Tapping a row returns that coupon's id, a display
 * string and the amount to the caller with result code 3, then closes the screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;

import com.lorlania.zorn.adapter.CouponListAdapter;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.shopcarutils.CouponData;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券列表
 */
public class CouponListActivity extends BaseActivityWithSwipe {

	private PullToRefreshListView listview;
	/**
	 * The adapter is built on this exact list before getDataList fills it, so rows are added to
	 * the same instance the adapter holds.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private ArrayList<CouponData> couponList = new ArrayList<CouponData>();
	private CouponListAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_myrebate;
	}

	@Override
	public void initUI() {
		setTitle("优惠券列表");
		listview = viewId(R.id.list_view);
		listview.setPullLoadEnabled(false);
		listview.setPullRefreshEnabled(false);
		
		adapter  = new CouponListAdapter(listData, CouponListActivity.this,
				new OnClickCallback() {
					
					@Override
					public void OnClick(int position) {
						// 设置点击每一项结果返回以及关闭本界面
						Intent intent = new Intent(CouponListActivity.this, OrderConfirmActivity.class);
						// These keys must match those written in getDataList: cid, name and money.
						intent.putExtra("backCid", listData.get(position).get("cid"));
						// The display string is the name, then ￥, then the money. For example,
						// name "A" with money "5" gives "A￥5".
						intent.putExtra("backStr", listData.get(position).get("name") + "￥" + listData.get(position).get("money"));
						intent.putExtra("backMoney",listData.get(position).get("money"));
						// The caller tells this result apart by code 3, not by RESULT_OK.
						setResult(3, intent); // 设置结果返回函数
						finish();
					}
				});
		listview.getRefreshableView().setAdapter(adapter);
		getDataList();
	}
	
	private void getDataList() {
		if (listData != null) {
			// Clearing first prevents a second call from listing the coupons twice.
			listData.clear();
		}
		couponList = (ArrayList<CouponData>) getIntent().getSerializableExtra("coupon");
		
		for (int i = 0; i < couponList.size(); i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			
			hashMap.put("name", couponList.get(i).getName());
			// Numeric fields are stored as text through string concatenation, because every map
			// value must be a String.
			hashMap.put("money", couponList.get(i).getMoney() + "");
			hashMap.put("use_start_date", couponList.get(i).getUse_start_date());
			hashMap.put("use_end_date", couponList.get(i).getUse_end_date());
			hashMap.put("cid", couponList.get(i).getCid());
			hashMap.put("min_goods_amount", couponList.get(i).getMin_goods_amount() + "");
			listData.add(hashMap);
		}

	}
	
	@Override
	public void regUIEvent() {

	}

	@Override
	public void updateUI(Message arg0) {

	}

}
