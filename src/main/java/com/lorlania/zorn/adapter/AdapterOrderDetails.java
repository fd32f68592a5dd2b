/*
 * Lists an order's goods, either collapsed to the first maxShow rows or expanded to every row,
 * with the mode switched through setShowOrderAll. getCount decides how many rows the list asks
 * for, and ordershengyu reports how many stay hidden. getView binds each row's map entries (title,
 * num, money, specifications, thumb) into a reused item_confirm_good view through a ViewHolder
 * kept in the view's tag.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单详情界面商品信息
 */
public class AdapterOrderDetails extends BaseAdapter {
	/**
	 * Collapsed view shows at most this many rows.
	 */
	private int maxShow = 2;// 最大显示订单的数量
	private boolean isShowAll;// 是否显示所有订单
	/**
	 * Starts at 5 but getCount overwrites it on every call, so it only holds the last computed row
	 * count.
	 */
	private int size = 5;// 显示的订单的数量
	private Context context;// context
	/**
	 * The constructor replaces this empty list with the caller's list, which must not be null
	 * because getCount calls size() on it.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

	public AdapterOrderDetails(Context context, boolean isShowAll,
			ArrayList<HashMap<String, String>> listData) {
		this.isShowAll = isShowAll;
		this.context = context;
		this.listData = listData;
	}
	
	/**计算剩余被隐藏的订单的数量
	 * @return*/
	public int ordershengyu(){
		// The list length less the rows shown: 7 items collapsed give 5, shown all give 0.
		return listData.size() - getCount();
	}

	/**设置订单信息是否显示全部
	 * @param isShowAll*/
	public void setShowOrderAll(boolean isShowAll){
		this.isShowAll = isShowAll;
		// Makes the list call getCount again, so the row count grows or shrinks to match the new
		// mode.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Worked cases with maxShow 2: a list of 1 gives 1, a list of 7 collapsed gives 2, and a
		// list of 7 shown in full gives 7.
		if(isShowAll){
			size = listData.size();
		}else {
			if(maxShow>listData.size()){
				size = listData.size();
			}else {
				size = maxShow;
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return (listData == null) ? 0 : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_confirm_good, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_confirm_good_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.item_confirm_good_spe);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_confirm_good_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.item_confirm_good_num);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_confirm_good_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position comes from the list view and is below getCount, so it is always inside
		// listData; a missing key reads as null and shows as text like "null件".
		HashMap<String, String> map = listData.get(position);
		holder.tv_name.setText(map.get("title"));
		holder.tv_count.setText(map.get("num") + "件");
		holder.tv_price.setText("￥" + map.get("money"));
		holder.tv_des.setText(map.get("specifications"));
		// Only an exactly empty thumb skips loading and shows the placeholder, so a recycled row
		// drops the previous row's image.
		if(!"".equals(map.get("thumb"))){
			ImageUtil.loadImageByURL(map.get("thumb"), holder.iv_img, 200, 200, context);
		} else {
			holder.iv_img.setImageResource(R.drawable.no_picture);
		}
		
		return convertView;
	}
	
	/**
	 * 该类绑定控件
	 */
	private class ViewHolder {
		private TextView tv_name;// 商品名字
		private TextView tv_des;// 商品描述
		private TextView tv_price;// 商品单价
		private TextView tv_count;// 商品数量
		private ImageView iv_img;// 商品图标
	}
	
}
