/*
 * Shows a list of coupons, one row per map of string fields, with name, validity dates, amount and
 * minimum spend. Every row gets the same "使用" label and the coupon_3 background. Rows are recycled
 * through a ViewHolder tag. After binding, regUIEvent makes the whole coupon background report its
 * position to the OnClickCallback.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> ListData;
	private OnClickCallback callback;

	public CouponListAdapter(ArrayList<HashMap<String, String>> ListData,
			Context context, OnClickCallback callback) {
		this.ListData = ListData;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called with a null list.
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
			// A cell is inflated only when there is none to recycle; the holder stored as its tag
			// is read back in the else branch.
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
		// Joins the start and end dates with a hyphen; for example, start "2024.01.01" and end
		// "2024.02.01" produce "有效期：2024.01.01-2024.02.01".
		holder.tv_discount_time
				.setText("有效期：" + map.get("use_start_date") + "-"
						+ map.get("use_end_date"));
		holder.tv_discount_money.setText("￥" + map.get("money"));
		// Shows the minimum spend from min_goods_amount; a value of "100" shows as "消费满￥100可使用".
		holder.tv_can_use.setText("消费满￥" + map.get("min_goods_amount") + "可使用");
		// The label and the background are the same for every row, whatever fields the map holds.
		holder.tv_discount_category.setText("使用");
		holder.ll_discount_coupon_bg.setBackgroundResource(R.drawable.coupon_3);
		regUIEvent(holder, position, map);
		return convertView;
	}

	/**
	 * Replaces the click listener on each bind, so a recycled coupon reports the position it now
	 * shows. The map argument is accepted but not read by the listener.
	 */
	private void regUIEvent(ViewHolder holder, final int position, final HashMap<String, String> map) {
		
		holder.ll_discount_coupon_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.OnClick(position);
			}
		});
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
