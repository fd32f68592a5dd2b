/*
 * Backs a list of goods where each row shows one GoodsInfo's title and thumbnail. Thumbnails load
 * through the app-wide image loader, using display options fetched once in the constructor.
 * getView reuses rows through a ViewHolder stored as the row's tag. Each position gets a random
 * image height ratio between 1.0 and 1.5, which a static map remembers, and row clicks go to an
 * optional item-click callback. The list is held by reference, not copied, so later changes to it
 * show through getCount and getView.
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

import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Random;

public class ComeGoodsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Static, so every instance of this adapter shares the same ratios and they outlive any one
	 * adapter. Keyed by position, so a position keeps its height when its row is redrawn or
	 * recycled.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private final Random mRandom = new Random();
	private List<GoodsInfo> listGoodsInfo;
	private UILLoader imageLoader;
	private OnClickCallback clickCallback;
	private OnItemClickCallback onItemClickCallback;

	public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
		this.onItemClickCallback = onItemClickCallback;
	}

	public void setOnClickCallback(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public ComeGoodsListViewAdapter(Context context, List<GoodsInfo> listGoodsInfo2) {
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
		// Inflates and looks up child views only when no recycled row is passed in; the holder
		// kept as the tag lets later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_myorder, parent, false);
			holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_index_root);
			holder.itemsIcon = (DynamicHeightImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
			holder.shopName = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
			holder.tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.llItemIndex.setTag(position);
		double positionHeight = getPositionRatio(position);
		GoodsInfo goodsInfo = listGoodsInfo.get(position);
		// The ratio comes from getPositionRatio, so the same position always gets the same image
		// height even in a different recycled view.
		holder.itemsIcon.setHeightRatio(positionHeight);
		holder.shopName.setText(goodsInfo.getTitle());
		imageLoader.web(goodsInfo.getThumb(), holder.itemsIcon, options);
		// A new listener replaces the row's old one on every bind. It reports the position
		// captured for this call and does nothing while no callback is set.
		holder.llItemIndex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickCallback != null) {
					onItemClickCallback.onItemClick(position);
				}

			}
		});
		return convertView;
	}

	/**
	 * 获取图片的高度比例
	 */
	private double getPositionRatio(final int position) {
		// 0.0 is the default for a missing key and can never be a real ratio, since generated
		// ratios start at 1.0, so it marks a position not seen yet.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}

	/**
	 * 用于设置比例
	 */
	private double getRandomHeightRatio() {
		// nextDouble is in [0, 1), halved to [0, 0.5) and shifted to [1.0, 1.5); for example 0.4
		// gives 0.2 + 1.0 = 1.2.
		return (mRandom.nextDouble() / 2.0) + 1.0;
	}

	static class ViewHolder {
		TextView shopName;
		TextView tv_payment;
		DynamicHeightImageView itemsIcon;
		LinearLayout llItemIndex;
	}
}
