package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门: the pictures of the hot adverts ("image" of each row).
 */
public class AdapterXinPinRenMen extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public AdapterXinPinRenMen(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xinpin_remen, parent, false);
		}
		ImageUtil.loadImageByURL(list.get(position).get("image"),
				(ImageView) convertView.findViewById(R.id.iv_xinpin_remen), 300, 150, context);
		return convertView;
	}
}
