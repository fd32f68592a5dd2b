/*
 * Lists money or points records one per row from string maps, showing content, time and a signed
 * amount. The sign comes from the type field, not from the amount text.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 明细: one record a row, its content, time and amount; type "1" is an income (+), any other
 * type a spending (-).
 */
public class MyrebatDetailsAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public MyrebatDetailsAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_money_details, parent, false);
		}
		HashMap<String, String> row = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_details_content)).setText(row.get("content"));
		((TextView) convertView.findViewById(R.id.tv_details_time)).setText(row.get("time"));
		// Any sign the server already put in the amount is stripped, so the shown sign depends on
		// type alone. For example, money "-12.50" with type "1" shows "+12.50", and with type "2"
		// shows "-12.50".
		String money = row.get("money").replace("-", "").replace("+", "");
		((TextView) convertView.findViewById(R.id.tv_details_money))
				.setText(("1".equals(row.get("type")) ? "+" : "-") + money);
		return convertView;
	}
}
