/*
 * Shows a review's photos one per cell, reusing recycled cell views and handing each URL in the
 * list to ImageUtil at 200 by 200.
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

/**
 * 评论图片: the photos of a review.
 */
public class CommentImgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;

	public CommentImgAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no cells instead of failing.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_img, parent, false);
		}
		// Each list entry is the image URL itself, unlike the map-based image adapters, which look
		// the URL up by key.
		ImageUtil.loadImageByURL(list.get(position),
				(ImageView) convertView.findViewById(R.id.iv_comment_img), 200, 200, context);
		return convertView;
	}
}
