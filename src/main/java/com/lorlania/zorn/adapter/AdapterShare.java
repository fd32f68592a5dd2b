/*
 * Shows a fixed menu of five share targets, each row pairing a label from shareText with the icon
 * at the same index in shareIcons. Rows reuse item_share views through a ViewHolder, and getItem
 * returns the label string.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

/**
 * 分享的界面
 */
public class AdapterShare extends BaseAdapter {

	/**
	 * The two arrays run in parallel by index, so they must keep the same length and order;
	 * getCount uses shareText's length, and a shorter icon array would throw
	 * ArrayIndexOutOfBoundsException in getView.
	 */
	private String[] shareText = { "QQ好友", "QQ空间", "微信好友", "朋友圈", "微博" };
	private int[] shareIcons = { R.drawable.icon_share_qq,
			R.drawable.icon_share_qq_space, R.drawable.icon_share_wechat,
			R.drawable.icon_share_wechat_friends, R.drawable.icon_share_sinawb };
	private Context context;

	public AdapterShare(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return shareText.length;
	}

	@Override
	public Object getItem(int position) {
		return shareText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_share, parent, false);
			holder.ivShareType = (ImageView) convertView.findViewById(R.id.iv_share_type);
			holder.tvShareType = (TextView) convertView.findViewById(R.id.tv_share_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.ivShareType.setImageResource(shareIcons[position]);
		holder.tvShareType.setText(shareText[position]);
		return convertView;
	}
	private class ViewHolder {
		ImageView ivShareType;
		TextView tvShareType;
	}
}
