/*
 * Feeds a staggered grid of goods, each cell showing one GoodsInfo's title and thumbnail loaded
 * with the app-wide loader and options. Cells are reused through a ViewHolder stored as the tag,
 * and each position gets a random height ratio from 1.0 to 1.5 that a static map keeps. The
 * position is also stored as a tag on the cell's root. The click handler reads that tag back, so
 * the callback gets the position the cell was last bound to.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class StaggeredGridViewsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Static and keyed by position, so every instance shares the ratios, and a position keeps its
	 * height across rebinding and across adapters.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private final Random mRandom = new Random();
	private List<GoodsInfo> listGoodsInfo;
	private UILLoader imageLoader;
	private OnItemClickCallback onItemClickCallback;

	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	/**
	 * Set once in the constructor together with the loader; the same options object is passed to
	 * every image load.
	 */
	private DisplayImageOptions options;

	public StaggeredGridViewsAdapter(Context context, List<GoodsInfo> listGoodsInfo2) {
		this.mContext = context;
		this.listGoodsInfo = listGoodsInfo2;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		return listGoodsInfo.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_shops, parent, false);
			holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click listener reads this tag, so it must be set on every bind and not only at
		// inflation, or a recycled cell would report its old position.
		holder.llItemIndex.setTag(position);
		double positionHeight = getPositionRatio(position);
		GoodsInfo goodsInfo = listGoodsInfo.get(position);
		holder.itemsIcon.setHeightRatio(positionHeight);
		holder.shopName.setText(goodsInfo.getTitle());
		imageLoader.web(goodsInfo.getThumb(), holder.itemsIcon, options);
		holder.llItemIndex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickCallback != null) {
					// The position was stored as an Integer by autoboxing, so this cast unboxes it
					// back for the callback.
					onItemClickCallback.onItemClick((Integer) v.getTag());
				}

			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView shopName;
		DynamicHeightImageView itemsIcon;
		LinearLayout llItemIndex;
	}

	private double getPositionRatio(final int position) {
		// A missing position returns the 0.0 default; generated ratios are at least 1.0, so zero
		// only means none was generated yet.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			// SparseArray.append is fastest when keys arrive in increasing order, as they do while
			// scrolling down, and still places out-of-order keys correctly.
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}

	private double getRandomHeightRatio() {
		// Example: nextDouble() of 0.6 is halved to 0.3, then 1.0 is added, giving 1.3.
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 -
													// 1.5 the width
	}

}
