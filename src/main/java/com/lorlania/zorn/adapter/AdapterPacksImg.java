/*
 * Shows one picture per row by passing the URL stored under a chosen key of each row map to
 * ImageUtil at 200 by 200. The public constructor uses "thumb", while subclasses pick another key
 * through the protected constructor.
 */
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
 * 商品包装: the picture of each goods in a pack (the rows' "thumb").
 */
public class AdapterPacksImg extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Fixed for the adapter's life; a row without this key passes null as the URL.
	 */
	private final String key;

	public AdapterPacksImg(Context context, ArrayList<HashMap<String, String>> list) {
		this(context, list, "thumb");
	}

	/** Shows the picture at the rows' key. */
	protected AdapterPacksImg(Context context, ArrayList<HashMap<String, String>> list, String key) {
		this.context = context;
		this.list = list;
		this.key = key;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_packs_img, parent, false);
		}
		// The picture is requested on every bind, recycled views included, so each row shows its
		// own image rather than the one left from the view it reused.
		ImageUtil.loadImageByURL(list.get(position).get(key),
				(ImageView) convertView.findViewById(R.id.iv_packs_img), 200, 200, context);
		return convertView;
	}
}
