/*
 * Feeds a list one notice per row from string maps, reusing recycled row views. Title, content and
 * time come from the keys of the same names. The title view is marked selected for unread notices
 * so the layout can style them apart.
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
 * 消息通知: a notice a row, its title, content and time; an unread one ("read" not "1") is marked.
 */
public class AdapterMyNotice extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private Context context;

	public AdapterMyNotice(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_notice, parent, false);
		}
		HashMap<String, String> row = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.tv_notice_title);
		title.setText(row.get("title"));
		// Any value other than exactly "1", including a missing key, counts as unread. The mark is
		// reset on every bind, so a recycled row never keeps the unread state of the notice it
		// showed before.
		title.setSelected(!"1".equals(row.get("read")));
		((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(row.get("content"));
		((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(row.get("time"));
		return convertView;
	}
}
