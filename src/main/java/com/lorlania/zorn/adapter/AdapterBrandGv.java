/*
 * Fills the shop grid inside one brand row of AdapterBrand, one BrandShop per cell. getView
 * recycles cells through ViewHolder. getData then sizes the image as a square, loads the picture
 * or resets it, and sets the title, price and specification text.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.entity.BrandShop;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterBrandGv extends BaseAdapter{
	private Context context;
	/**
	 * Replaced by the constructor's list; a null list yields no cells.
	 */
	private ArrayList<BrandShop> brandShopList = new ArrayList<BrandShop>();

	public AdapterBrandGv(Context context, ArrayList<BrandShop> brandShopList) {
		super();
		this.context = context;
		this.brandShopList = brandShopList;
	}

	@Override
	public int getCount() {
		return brandShopList == null ? 0 : brandShopList.size();
	}

	@Override
	public Object getItem(int position) {
		return brandShopList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_brand_gv, parent, false);
			holder.iv=(ImageView)convertView.findViewById(R.id.item_iv_mall_brand_gv);
			holder.title=(TextView)convertView.findViewById(R.id.item_tv_mall_brand_gv_title);
			holder.spe=(TextView)convertView.findViewById(R.id.item_tv_mall_brand_gv_spe);
			holder.money=(TextView)convertView.findViewById(R.id.item_tv_mall_brand_gv_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		getData(position,holder);
		return convertView;
	}

	private void getData(int position, ViewHolder holder) {
		BrandShop brandShop=brandShopList.get(position);
		// The cast needs the image's parent in item_mall_brand_gv to be a LinearLayout. Each image
		// is a square one third of the screen width, e.g. 360 by 360 on a screen 1080 wide.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		lp.width = AppContext.getInstance().getwidth()/3;
		lp.height = AppContext.getInstance().getwidth()/3;
		holder.iv.setLayoutParams(lp);
		// An empty thumb shows the placeholder, so a recycled cell drops the previous image.
		if(!"".equals(brandShop.getThumb())){
			// The picture is requested at 200 by 200, apart from the display size set above.
			ImageUtil.loadImageByURL(brandShop.getThumb(), holder.iv, 200, 200, context);
		}else {
			holder.iv.setImageResource(R.drawable.no_picture);
		}
		holder.title.setText(brandShop.getTitle());
		// The price is the raw money string behind a yen sign, with no number formatting.
		holder.money.setText("￥"+brandShop.getMoney());
		holder.spe.setText(brandShop.getSpecifications());
	}

	private class ViewHolder{
		private ImageView iv;
		private TextView title,spe,money;
	}
}
