/*
 * Shows a list of rebate coupons, each a map of string fields read by key: name, use_start_date,
 * use_end_date, money and status. getView reuses rows through a ViewHolder stored as the row's
 * tag. It builds the validity and price labels from those fields and picks the category label and
 * background color from the status. A null list gives a count of zero.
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

public class MyRebateAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> ListData;
	private Context context;

	public MyRebateAdapter(ArrayList<HashMap<String, String>> listData, Context context) {
		ListData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		if (ListData == null)
			return 0;
		return ListData.size();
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
		// Created on every call, including when a recycled row means nothing is inflated.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_myrebate, null);
			holder.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
			holder.tv_discount_time = (TextView) convertView.findViewById(R.id.tv_discount_time);
			holder.tv_discount_money = (TextView) convertView.findViewById(R.id.tv_discount_money);
			holder.tv_discount_category = (TextView) convertView.findViewById(R.id.tv_discount_category);
			holder.ll_discount_coupon_bg = (LinearLayout) convertView.findViewById(R.id.ll_discount_coupon_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> data = ListData.get(position);
		holder.tv_discount_name.setText(data.get("name"));
		// The dates are shown as given, joined by a dash after the validity prefix; a missing key
		// shows as the text null through string concatenation.
		holder.tv_discount_time.setText("有效期：" + data.get("use_start_date") + "-" + data.get("use_end_date"));
		holder.tv_discount_money.setText("￥" + data.get("money"));
		//2：已过期
		if("2".equals(data.get("status"))){
			// Both branches set the label and the background, so a recycled row never keeps the
			// look of the other state.
			holder.tv_discount_category.setText("已过期");
			holder.ll_discount_coupon_bg.setBackgroundColor(context.getResources().getColor(R.color.coupon_overdue));
		}else{
			// Reached for any status other than "2", null included, because calling equals on the
			// literal accepts null without throwing.
			holder.tv_discount_category.setText("去使用");
			holder.ll_discount_coupon_bg.setBackgroundColor(context.getResources().getColor(R.color.coupon_usable));
		}
		return convertView;
	}

	/**
	 * Holds the five views looked up once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_discount_name;
		private TextView tv_discount_time;
		private TextView tv_discount_money;
		private TextView tv_discount_category;
		private LinearLayout ll_discount_coupon_bg;
	}
}
