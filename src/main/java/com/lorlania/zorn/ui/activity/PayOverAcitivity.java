/*
 * Shows the payment-success screen with a grid of goods, drawn by AdapterLike from a list that
 * starts empty, and opens the product detail screen when a grid item is tapped.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlania.zorn.adapter.AdapterLike;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.List;

public class PayOverAcitivity extends BaseActivityWithSwipe {
	    private GridView gv_lick;
	
	    /**
	     * Starts empty, and nothing in this class adds to it.
	     */
	    private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	
		@Override
		public int getLayout() {
			return R.layout.activity_payover;
		}
	
		@Override
		public void initUI() {
			setTitle("支付成功");
			gv_lick = viewId(R.id.gv_like);
			gv_lick.setSelector(R.color.huise);
			gv_lick.setAdapter(new AdapterLike(context, listGoodsInfo));
		}
	
		@Override
		public void regUIEvent() {
			gv_lick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each item opens ProductDetailActivity with no extras, whatever its position.
					goActivity(ProductDetailActivity.class);
				}
			});
		}
	
		@Override
		public void updateUI(Message msg) {
		}

	}
