/*
 * Lists category names as single text rows and highlights one selected row. The selected index is
 * kept in position, which starts at 0. setPositon changes it and calls notifyDataSetChanged, so
 * getView recolours every visible row.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

/**
 * 分类一级适配器
 * 
 */
public class AdapterCategroy extends BaseAdapter {

	private ArrayList<LastCate> arrayList = new ArrayList<LastCate>();
	private Context context;
	/**
	 * Selected row index. The getView parameter of the same name hides it, which is why
	 * this.position is used there.
	 */
	private int position;

	public AdapterCategroy(Context context, ArrayList<LastCate> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
	}

	public int getPositon() {
		return position;
	}

	public void setPositon(int postion) {
		this.position = postion;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_categroy, parent, false);
			mViewHolder.tvCategroy = (TextView) convertView.findViewById(R.id.tv_categroy);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		LastCate data = arrayList.get(position);
		mViewHolder.tvCategroy.setText(data.getName());
		// Compares the row against the selected index. For example, after setPositon(2), row 2 is
		// drawn in title_clor and every other row in gray. Both branches set a colour, so a
		// recycled view never keeps an old highlight.
		if (position == this.position) {
			mViewHolder.tvCategroy.setTextColor(context.getResources().getColor(R.color.title_clor));
		} else {
			mViewHolder.tvCategroy.setTextColor(context.getResources().getColor(com.lorlania.library.R.color.gray));
			}
		return convertView;
	}

	static class ViewHolder {
		TextView tvCategroy;
	}
}
