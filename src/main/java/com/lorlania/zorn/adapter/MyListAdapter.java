/*
 * Lists goods from maps of string fields, one row each, using the same item_myshoucang layout and
 * views as the GoodsInfo-based collection list. getView recycles rows through a ViewHolder tag and
 * reads every field by key, such as "title", "money", "price", "pos", "total" and
 * "specifications". Tapping the sales-count text passes the row position to the OnClickCallback.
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
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> listGoodsInfo;
	private OnClickCallback clickCallback;

	public MyListAdapter(Context context,
			ArrayList<HashMap<String, String>> listGoodsInfo,
			OnClickCallback clickCallback) {
		mContext = context;
		this.listGoodsInfo = listGoodsInfo;
		this.clickCallback = clickCallback;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never indexes a null list.
		return listGoodsInfo == null ? 0 : listGoodsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listGoodsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_myshoucang, parent, false);
			holder.itemsIcon = (ImageView) convertView
					.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName = (TextView) convertView
					.findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
			holder.tv_specifications = (TextView) convertView
					.findViewById(R.id.tv_specifications);
			holder.list_item_tv_current_price = (TextView) convertView
					.findViewById(R.id.list_cate_current_price);
			holder.list_item_tv_original_price = (TextView) convertView
					.findViewById(R.id.list_cate_original_price);
			holder.tv_pos = (TextView) convertView.findViewById(R.id.tv_pos);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read through listGoodsInfo.get(position) again, so every read takes the
		// same map for this position.
		holder.shopName.setText(listGoodsInfo.get(position).get("title"));
		holder.list_item_tv_current_price.setText("￥"
				+ listGoodsInfo.get(position).get("money"));
		holder.list_item_tv_original_price.setText("￥"
				+ listGoodsInfo.get(position).get("price"));
		// The original price is hidden only for the exact text "0.00". An explicit VISIBLE is set
		// otherwise, because a recycled row may have been hidden by an earlier item.
		if ("0.00".equals(listGoodsInfo.get(position).get("price"))) {
			holder.list_item_tv_original_price.setVisibility(View.GONE);
		} else {
			holder.list_item_tv_original_price.setVisibility(View.VISIBLE);
		}
		// The "pos" value is shown as a recommendation count and "total" as a sales count; for
		// example, "12" sold shows as "已售12件".
		holder.tv_pos.setText("已有" + listGoodsInfo.get(position).get("pos")
				+ "人推荐");
		holder.tv_total.setText("已售" + listGoodsInfo.get(position).get("total")
				+ "件");
		holder.tv_specifications.setText(listGoodsInfo.get(position).get(
				"specifications"));
		// A null thumb passes this check and reaches the loader, while an empty one shows the
		// placeholder instead of the recycled image.
		if (!"".equals(listGoodsInfo.get(position).get("thumb"))) {
			ImageUtil.loadImageByURL(
					listGoodsInfo.get(position).get("thumb"),
					holder.itemsIcon, 240, 240, mContext);
		} else {
			holder.itemsIcon.setImageResource(R.drawable.no_picture);
		}
		// The listener is set again on every bind, so a recycled row reports the position it
		// currently shows.
		holder.tv_total.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCallback.OnClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the seven child views of one row, so recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		private ImageView itemsIcon;
		private TextView shopName;
		private TextView tv_specifications;
		private TextView list_item_tv_current_price;
		private TextView list_item_tv_original_price;
		private TextView tv_pos;
		private TextView tv_total;

	}
}
