/*
 * Lists the user's coupons from maps of string fields and styles each coupon by its "type" and
 * "status" fields. getView recycles rows through a ViewHolder tag and fills in the text. It then
 * picks a label and background, and regUIEvent attaches a click handler. The handler sends the
 * position to CouponCallBack: goUser for a usable coupon, or goObtain for one that can be claimed.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCouponAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private CouponCallBack callback;

	public MyCouponAdapter(ArrayList<HashMap<String, String>> ListData,
			Context context, CouponCallBack callback) {
		this.ListData = ListData;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to read a null list.
		return ListData == null ? 0 : ListData.size();
	}

	@Override
	public Object getItem(int position) {
		return ListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			// A cell is inflated only when there is none to recycle; its holder is stored as the
			// tag that the else branch reads back.
			convertView = layoutInflater.inflate(R.layout.item_myrebate, null);
			holder.tv_discount_name = (TextView) convertView
					.findViewById(R.id.tv_discount_name);
			holder.tv_discount_time = (TextView) convertView
					.findViewById(R.id.tv_discount_time);
			holder.tv_discount_money = (TextView) convertView
					.findViewById(R.id.tv_discount_money);
			holder.tv_discount_category = (TextView) convertView
					.findViewById(R.id.tv_discount_category);
			holder.ll_discount_coupon_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_discount_coupon_bg);
			holder.tv_can_use = (TextView) convertView
					.findViewById(R.id.tv_full_can_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = ListData.get(position);
		holder.tv_discount_name.setText(map.get("name"));
		holder.tv_discount_time
				.setText("有效期：" + map.get("use_start_date") + "-"
						+ map.get("use_end_date"));
		holder.tv_discount_money.setText("￥" + map.get("money"));
		holder.tv_can_use.setText("消费满￥" + map.get("min_goods_amount") + "可使用");
		// Type "1" with status "0" shows the unused label on coupon_3, and type "1" with any other
		// status shows the unclaimed label on coupon_1. Type "2" shows expired on coupon_2, and
		// type "3" shows used on coupon_4. Any other type sets neither the label nor the
		// background.
		if ("1".equals(map.get("type"))) {
			if ("0".equals(map.get("status"))) {
				holder.tv_discount_category.setText("未使用");
				holder.ll_discount_coupon_bg
						.setBackgroundResource(R.drawable.coupon_3);
			} else {
				holder.tv_discount_category.setText("未领取");
				holder.ll_discount_coupon_bg
						.setBackgroundResource(R.drawable.coupon_1);
			}
		} else if ("2".equals(map.get("type"))) {
			holder.tv_discount_category.setText("已过期");
			holder.ll_discount_coupon_bg
					.setBackgroundResource(R.drawable.coupon_2);
		} else if ("3".equals(map.get("type"))) {
			holder.tv_discount_category.setText("已使用");
			holder.ll_discount_coupon_bg
					.setBackgroundResource(R.drawable.coupon_4);
		}
		regUIEvent(holder, position, map);
		return convertView;
	}

	private void regUIEvent(ViewHolder holder, final int position,
			final HashMap<String, String> map) {
		
		// Type and status are read from the captured map at click time, and only type "1" coupons
		// react. Status "0" calls goUser and "-1" calls goObtain. Other statuses, such as "1",
		// show the unclaimed label but produce no callback.
		holder.ll_discount_coupon_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(map.get("type"))) {
					if ("0".equals(map.get("status"))) {
						callback.goUser(position);
					} else if ("-1".equals(map.get("status"))) {// 去领取
						callback.goObtain(position);
					}
				}
			}
		});
	}

	/**
	 * Implemented by the caller to act on a tapped coupon, which is identified only by its list
	 * position.
	 */
	public interface CouponCallBack {
		void goUser(int position);

		void goObtain(int position);
	}

	/**
	 * Holds the six child views of one coupon row between recycles.
	 */
	private class ViewHolder {
		private TextView tv_discount_name;
		private TextView tv_discount_time;
		private TextView tv_discount_money;
		private TextView tv_discount_category;
		private LinearLayout ll_discount_coupon_bg;
		private TextView tv_can_use;
	}
}
