/*
 * Lists collected goods from GoodsInfo objects, one row each. A row shows the title, current and
 * original price, recommendation and sales counts, specifications and a thumbnail. Rows are
 * recycled through a ViewHolder tag, and each bind overwrites every field. Tapping the sales-count
 * text passes the row position to the OnClickCallback.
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
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsInfo> listGoodsInfo;
	private OnClickCallback clickCallback;

	public MyCollectionAdapter(Context context, List<GoodsInfo> listGoodsInfo,
			OnClickCallback clickCallback) {
		mContext = context;
		this.listGoodsInfo = listGoodsInfo;
		this.clickCallback = clickCallback;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never reads a null list.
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
		GoodsInfo goodsInfo = listGoodsInfo.get(position);
		holder.shopName.setText(goodsInfo.getTitle());
		holder.list_item_tv_current_price.setText("￥" + goodsInfo.getMoney());
		holder.list_item_tv_original_price.setText("￥" + goodsInfo.getPrice());
		// The original price is hidden only when it equals the exact text "0.00"; "0" or "0.0"
		// stays visible. The VISIBLE branch is needed because a recycled row may still be hidden
		// from an earlier item.
		if ("0.00".equals(goodsInfo.getPrice())) {
			holder.list_item_tv_original_price.setVisibility(View.GONE);
		} else {
			holder.list_item_tv_original_price.setVisibility(View.VISIBLE);
		}
		// getPos is shown as a recommendation count, so "5" becomes "已有5人推荐"; the next line shows
		// getTotal as a sales count in the same way.
		holder.tv_pos.setText("已有" + goodsInfo.getPos() + "人推荐");
		holder.tv_total.setText("已售" + goodsInfo.getTotal() + "件");
		holder.tv_specifications.setText(goodsInfo.getSpecifications());
		// An empty thumb shows the placeholder instead of an image from a recycled row.
		if (!"".equals(goodsInfo.getThumb())) {
			ImageUtil.loadImageByURL(goodsInfo.getThumb(), holder.itemsIcon,
					240, 240, mContext);
		} else {
			holder.itemsIcon.setImageResource(R.drawable.no_picture);
		}
		// The listener is set again on every bind so that a recycled row's sales-count text
		// reports its current position.
		holder.tv_total.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCallback.OnClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the seven child views of one row for reuse.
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
