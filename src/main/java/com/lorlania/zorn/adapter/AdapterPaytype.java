/*
 * Offers a fixed list of three payment methods. Each row is built from matching entries in the
 * text and icon arrays, and the selected row shows a check mark. The selection index positon
 * starts at 0. Tapping a row only reports its position to the Callback, so the caller must call
 * setPositon to move the mark, which redraws the list. getPaytypeId reads the icon array at the
 * selected index.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

/**
 * 支付方式适配器
 * 
 */
public class AdapterPaytype extends BaseAdapter {
	private Context context;
	private Callback callback;
	/**
	 * Runs parallel to payIcons: index i in both arrays describes the same option. getCount uses
	 * this array's length, so both arrays must keep the same size.
	 */
	private String[] payText = { "支付宝", "微信支付", "银联支付" };
	private int[] payIcons = { R.drawable.ic_recharge_alipay, R.drawable.ic_recharge_wechat,
			R.drawable.ic_recharge_yinlian };
	private int positon;

	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
		this.notifyDataSetChanged();
	}

	
	public int getPaytypeId(){
		// Returns the drawable resource id of the selected option, so positon 1 yields
		// R.drawable.ic_recharge_wechat. A positon outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		return payIcons[positon];
	}
	

	public AdapterPaytype(Context context, Callback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return payText.length;
	}

	@Override
	public Object getItem(int position) {
		return payText[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_paytype, parent, false);
			mViewHolder.rlPay = (RelativeLayout) convertView.findViewById(R.id.rl_pay);
			mViewHolder.ivPay = (ImageView) convertView.findViewById(R.id.iv_paytype);
			mViewHolder.ivPaySelect = (ImageView) convertView.findViewById(R.id.iv_pay_select);
			mViewHolder.tvPay = (TextView) convertView.findViewById(R.id.tv_paytype);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.ivPay.setImageResource(payIcons[position]);
		mViewHolder.tvPay.setText(payText[position]);
		if (positon == position) {
			mViewHolder.ivPaySelect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the mark's space in the row layout.
			mViewHolder.ivPaySelect.setVisibility(View.INVISIBLE);
		}
		mViewHolder.rlPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			if(callback!=null){
				// position is the final parameter captured by the listener created on each bind,
				// so a recycled row reports its current position.
				callback.onItemClick(position);
			}
			}
		});
		return convertView;
	}

	public interface Callback {
		void onItemClick(int position);
	}

	static class ViewHolder {
		ImageView ivPaySelect;
		ImageView ivPay;
		TextView tvPay;
		RelativeLayout rlPay;
	}
}
