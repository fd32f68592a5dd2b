/*
 * Renders the goods lines of one order from a list of GoodsDetails. Each row shows a name, a spec,
 * a price, a quantity, a stock-shortage marker and a thumbnail. A row inflates its layout once,
 * keeps its child views in a ViewHolder set as the tag, and each getView call refills them for the
 * given position. A tap on a row's goods area calls the supplied CallBackString with an empty
 * string, so the receiver learns that a row was tapped but not which one.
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
import com.daimajia.swipe.util.MyStringUtil;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class PullToListViewAdapter extends BaseAdapter {
	private ArrayList<GoodsDetails> goodsList;

	private Context mContext;

	/**
	 * Called on every row tap, always with "", whatever the position.
	 */
	private CallBackString callBackString;

	public PullToListViewAdapter(Context mContext, ArrayList<GoodsDetails> goodsList, CallBackString callBackString) {
		this.mContext = mContext;
		this.goodsList = goodsList;
		this.callBackString = callBackString;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check on goodsList.
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the XML root's layout
			// parameters, and leaves adding the view to the ListView itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_myorder, parent, false);
			mViewHolder.ll_item_index_root = (LinearLayout) convertView.findViewById(R.id.ll_item_order_goods);
			mViewHolder.img_order_goods = (ImageView) convertView.findViewById(R.id.img_order_goods);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_order_goods_name);
			mViewHolder.specifications = (TextView) convertView.findViewById(R.id.tv_order_goods_specifications);
			mViewHolder.money = (TextView) convertView.findViewById(R.id.tv_order_goods_money);
			mViewHolder.number = (TextView) convertView.findViewById(R.id.tv_order_goods_number);
			mViewHolder.quehuo = (ImageView) convertView.findViewById(R.id.img_is_quehuo);
			mViewHolder.lack_num = (TextView) convertView.findViewById(R.id.tv_order_goods_lack_num);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsDetails mOrderInfo = goodsList.get(position);
		mViewHolder.name.setText(MyStringUtil.ToDBC(mOrderInfo.getTitle()));
		mViewHolder.specifications.setText(mOrderInfo.getSpecifications());
		// Money and quantity get fixed prefixes: a money of "12.5" shows as ￥12.5, and a num of
		// "3" shows as ×3.
		mViewHolder.money.setText("￥" + mOrderInfo.getMoney());
		mViewHolder.number.setText("×" + mOrderInfo.getNum());
		// Only the exact string "0" hides the shortage views. Any other value, including null,
		// shows them; for example "2" displays 缺货2件.
		if ("0".equals(mOrderInfo.getStock_num())) {
			mViewHolder.lack_num.setVisibility(View.GONE);
			mViewHolder.quehuo.setVisibility(View.GONE);
		} else {
			mViewHolder.lack_num.setVisibility(View.VISIBLE);
			mViewHolder.quehuo.setVisibility(View.VISIBLE);
			mViewHolder.lack_num.setText("缺货" + mOrderInfo.getStock_num() + "件");
		}

		// A null thumb passes this check and is handed to the loader; an empty one shows the
		// placeholder, so a recycled row drops its old image.
		if (!"".equals(mOrderInfo.getThumb())) {
			ImageUtil.loadImageByURL(mOrderInfo.getThumb(), mViewHolder.img_order_goods, 200, 200, mContext);
		} else {
			mViewHolder.img_order_goods.setImageResource(R.drawable.no_picture);
		}
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position. The final position is not used inside it.
		mViewHolder.ll_item_index_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackString.callBackStr("");
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, created once and reused through the view's tag.
	 */
	private class ViewHolder {
		LinearLayout ll_item_index_root;
		ImageView img_order_goods;
		TextView name, specifications, money, number, lack_num;
		ImageView quehuo;
	}

}
