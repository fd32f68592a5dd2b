/*
 * Shows the goods lines of one order and serves as the nested list in AdapterCheckClerk and
 * AdapterClerkOrder. Each row gives the title, specification, price and quantity. When the stock
 * number is not "0", the row also shows a shortage icon and count. getView recycles rows through
 * ViewHolder and binds every field from the GoodsDetails at that position.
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
import com.daimajia.swipe.util.MyStringUtil;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterClerkOrderGood extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference from the constructor; a null list gives zero rows.
     */
    private ArrayList<GoodsDetails> goodsList;

	public AdapterClerkOrderGood(Context context, ArrayList<GoodsDetails> goodsList) {
		super();
		mContext = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList==null?0:goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_myorder, parent, false);
			holder.img_order_goods = (ImageView) convertView.findViewById(R.id.img_order_goods);
			holder.name = (TextView) convertView.findViewById(R.id.tv_order_goods_name);
			holder.specifications = (TextView) convertView.findViewById(R.id.tv_order_goods_specifications);
			holder.money = (TextView) convertView.findViewById(R.id.tv_order_goods_money);
			holder.number = (TextView) convertView.findViewById(R.id.tv_order_goods_number);
			holder.quehuo = (ImageView) convertView.findViewById(R.id.img_is_quehuo);
			holder.lack_num = (TextView) convertView.findViewById(R.id.tv_order_goods_lack_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsDetails mOrderInfo = goodsList.get(position);
		// The title passes through MyStringUtil.ToDBC before it is shown.
		holder.name.setText(MyStringUtil.ToDBC(mOrderInfo.getTitle()));
		holder.specifications.setText(mOrderInfo.getSpecifications());
		holder.money.setText("￥"+mOrderInfo.getMoney());
		// The quantity appears behind a multiplication sign, e.g. a num of 3 shows "×3".
		holder.number.setText("×"+mOrderInfo.getNum());
		// Only the exact string "0" hides the shortage icon and count. Any other value, empty or
		// null included, shows both, with that value as the count.
		if("0".equals(mOrderInfo.getStock_num())){
			holder.lack_num.setVisibility(View.GONE);
			holder.quehuo.setVisibility(View.GONE);
		}else{
			holder.lack_num.setVisibility(View.VISIBLE);
			holder.quehuo.setVisibility(View.VISIBLE);
			holder.lack_num.setText("缺货数："+mOrderInfo.getStock_num());
		}
		// The image loads at 200 by 200 only when the thumb string is non-empty.
		if(!"".equals(mOrderInfo.getThumb())){
			ImageUtil.loadImageByURL(mOrderInfo.getThumb(), holder.img_order_goods, 200,200, mContext);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img_order_goods, quehuo;
		TextView name, specifications, money, number, lack_num;
	}
}
