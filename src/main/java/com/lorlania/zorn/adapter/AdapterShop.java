/*
 * Fills a grid of goods whose images are sized for half the screen width. Each row inflates
 * grid_item_index_shops and shows the title, the current price from getMoney, the original price
 * from getPrice (both after a yuan sign) and a thumbnail. The image height is computed once in the
 * constructor and applied when a row view is first inflated. Recycled views come back through a
 * ViewHolder stored as the view tag.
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
import com.lorlania.library.toolkit.ScreenUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.wholesale.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用商品适配器
 * 
 */
public class AdapterShop extends BaseAdapter {

	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private Context mContext;
	private UILLoader imageLoader;
	private DisplayImageOptions options;
	private int imageHeight;

	public AdapterShop(Context context, List<GoodsInfo> listGoodsInfo) {
		mContext = context;
		this.listGoodsInfo = listGoodsInfo;
		imageLoader = AppContext.getInstance().getImageLoader();
		options = AppContext.getInstance().getImageOption();
		int screenWidth = ScreenUtil.getScreenWidth(context);
		// Takes half the screen width and scales it by 290/338 in integer arithmetic, multiplying
		// before dividing to keep precision. A 1080-pixel screen gives 540 * 290 = 156600, and
		// dividing by 338 gives 463.
		imageHeight = (screenWidth/2 * 290 ) / 338;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of a call to size on null.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_index_shops, parent, false);
			mViewHolder.ivImage = (ImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
			mViewHolder.tvName = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
			mViewHolder.tvPrice = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_current_price);
			mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_shouye_sale_num);
			mViewHolder.tvOriginalPrice = (TextView) convertView.findViewById(com.lorlania.library.R.id.list_item_tv_original_price);
			// Set only when the view is inflated. Recycled views keep this height, which is the
			// same for every row.
			mViewHolder.ivImage.getLayoutParams().height = imageHeight;
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsInfo mGoodsInfo = listGoodsInfo.get(position);
		mViewHolder.tvName.setText(mGoodsInfo.getTitle());
		mViewHolder.tvPrice.setText("￥" + mGoodsInfo.getMoney());
		mViewHolder.tvOriginalPrice.setText("￥"+mGoodsInfo.getPrice());
		// The loader gets the recycled ImageView on every bind, so the thumbnail is requested for
		// the goods now at this position.
		imageLoader.web(mGoodsInfo.getThumb(), mViewHolder.ivImage, options);
		
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvPrice;
		TextView tv_num;
		TextView tvOriginalPrice;
	}
}
