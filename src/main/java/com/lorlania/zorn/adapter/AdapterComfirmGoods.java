/*
 * Shows the goods of an order being confirmed, one row per ShopCartGoodInfo. Each row has the
 * title, the specification text, the price after a yuan sign, the quantity followed by 件, and a
 * thumbnail. The thumbnail is loaded through the application's shared image loader and display
 * options. Rows reuse recycled views through a ViewHolder stored as the view tag, so child lookups
 * happen only when a row is first inflated.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.shopcarutils.ShopCartGoodInfo;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 确认订单 商品适配器
 *
 */
public class AdapterComfirmGoods extends BaseAdapter {

	private ArrayList<ShopCartGoodInfo> orderGoodInfos = new ArrayList<ShopCartGoodInfo>();
	private Context context;
	private UILLoader imageLoader;
	private DisplayImageOptions options;

	public AdapterComfirmGoods(Context context, boolean isShowAll, ArrayList<ShopCartGoodInfo> orderGoodInfos) {
		super();
		this.context = context;
		this.orderGoodInfos = orderGoodInfos;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list draws nothing instead of calling size on null.
		return orderGoodInfos == null ? 0 : orderGoodInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderGoodInfos.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_confirm_order_shop, parent, false);
			mViewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			mViewHolder.tv_shop_des = (TextView) convertView.findViewById(R.id.tv_shop_des);
			mViewHolder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_shop_price);
			mViewHolder.tv_shop_count = (TextView) convertView.findViewById(R.id.tv_shop_count);
			mViewHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ShopCartGoodInfo goodInfos = orderGoodInfos.get(position);
		mViewHolder.tv_shop_name.setText(goodInfos.getTitle());
		// Quantity and price are joined as plain strings: num 3 and money 12.50 give "3件" and
		// "￥12.50". No number formatting is applied here, so the text shows whatever string the
		// getter values produce.
		mViewHolder.tv_shop_count.setText(goodInfos.getNum() + "件");
		mViewHolder.tv_shop_price.setText("￥" + goodInfos.getMoney());
		mViewHolder.tv_shop_des.setText(goodInfos.getSpecifications());
		// Each bind sets all five views, so a recycled row never keeps the previous item's text,
		// and the thumbnail is requested again for the current item.
		imageLoader.web(goodInfos.getThumb(), mViewHolder.iv_shop_img, options);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private ImageView iv_shop_img;
		private TextView tv_shop_name;
		private TextView tv_shop_price;
		private TextView tv_shop_des;
		private TextView tv_shop_count;
	}
}
