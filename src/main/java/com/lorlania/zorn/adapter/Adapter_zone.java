/*
 * Shows brand-shop products as a grid of square image cards, each filled from one map of string
 * fields. getView inflates a cell the first time and stores its views in a ViewHolder tag, so a
 * recycled cell skips the findViewById lookups. getData then fills that holder for the given
 * position. The image is sized from the app-wide screen width on every bind.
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
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_zone extends BaseAdapter {
	private ArrayList<HashMap<String, String>> brandShopList = new ArrayList<HashMap<String, String>>();
	private Context context;

	public Adapter_zone(Context context,
			ArrayList<HashMap<String, String>> brandShopList) {
		this.context = context;
		this.brandShopList = brandShopList;
	}

	public int getCount() {
		// A null list yields zero rows, so getView and getData are never asked for a position.
		return brandShopList == null ? 0 : brandShopList.size();
	};

	public Object getItem(int position) {
		return brandShopList.get(position);
	};

	public long getItemId(int position) {
		return position;
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no cell to recycle, so a new cell is inflated and its
		// holder is attached as the tag that the else branch reads back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mall_brand_gv, parent, false);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.item_iv_mall_brand_gv);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_tv_mall_brand_gv_title);
			holder.spe = (TextView) convertView
					.findViewById(R.id.item_tv_mall_brand_gv_spe);
			holder.money = (TextView) convertView
					.findViewById(R.id.item_tv_mall_brand_gv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, new or recycled, so each field of the reused cell is
		// overwritten for the current position.
		getData(position, holder);
		return convertView;
	}

	private void getData(int position, ViewHolder holder) {
		HashMap<String, String> brandShop = brandShopList.get(position);
		// The cast requires the image's parent in item_mall_brand_gv to be a LinearLayout; any
		// other parent type throws ClassCastException.
		android.widget.LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		// Width and height both come from the same value, which keeps the image square; for
		// example, a width of 1080 gives 360 by 360.
		lp.width=AppContext.getInstance().getwidth()/3;
		lp.height=AppContext.getInstance().getwidth()/3;
		holder.iv.setLayoutParams(lp);
		// An empty thumb shows the placeholder, so a recycled ImageView drops the previous row's
		// picture; a null thumb is not equal to "" and is passed on to the loader.
		if (!"".equals(brandShop.get("thumb"))) {
			ImageUtil.loadImageByURL(brandShop.get("thumb"), holder.iv, 200, 200, context);
		} else {
			holder.iv.setImageResource(R.drawable.no_picture);
		}
		holder.title.setText(brandShop.get("title"));
		// The money string is shown after a yuan sign with no formatting, so a missing key shows
		// as "￥null".
		holder.money.setText("￥"+brandShop.get("money"));
		holder.spe.setText(brandShop.get("specifications"));
		
	}

	/**
	 * Caches the four child views of one cell, so a recycled cell is bound without searching its
	 * layout again.
	 */
	private class ViewHolder {
		private ImageView iv;
		private TextView title;
		private TextView spe;
		private TextView money;
	}
}
