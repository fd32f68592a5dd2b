/*
 * Shows one row per store order, with its store name, status, optional remarks, total,
 * out-of-stock amount and the paid amount computed as money minus oos. judgeStatus sets the labels
 * and visibility of the two buttons from the status text. regUIevent then sends each button's
 * current label to orderClickCallback, so the receiver tells actions apart by label. goodsAdapter
 * fills the row's nested goods list with a new PullToListViewAdapter whose string callback
 * forwards the outer position to clickCallback.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.entity.OrderNameStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.wholesale.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 其他界面订单适配器
 */
public class AdapterOrderInfo extends BaseAdapter {

	private Context context;
	private OnClickCallback clickCallback;
	/**
	 * Reassigned on every bind, so it holds only the goods adapter built for the most recent row.
	 */
	private PullToListViewAdapter adapter;
	private OrderClickCallbak orderClickCallback;
	private ArrayList<OrderNameStatus> nameStatusList = new ArrayList<OrderNameStatus>();

	public AdapterOrderInfo(Context context,
			ArrayList<OrderNameStatus> nameStatusList,
			OrderClickCallbak orderClickCallback,
			OnClickCallback clickCallback) {
		this.context = context;
		this.nameStatusList = nameStatusList;
		this.orderClickCallback = orderClickCallback;
		this.clickCallback = clickCallback;
	}

	@Override
	public int getCount() {
		return (nameStatusList == null) ? 0 : nameStatusList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameStatusList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_header, parent, false);
			holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tv_store_all_price = (TextView) convertView.findViewById(
					R.id.tv_store_all_price);
			holder.btn_go_to_paid = (Button) convertView.findViewById(R.id.btn_go_to_paid);
			holder.btn_cancel_order = (Button) convertView.findViewById(
					R.id.btn_cancel_order);
			holder.lv_order_info_goods = (MyListView) convertView.findViewById(
					R.id.lv_order_info_goods);
			holder.tv_store_lack_money = (TextView) convertView.findViewById(
					R.id.tv_store_lack_money);
			holder.tv_store_real_payment = (TextView) convertView.findViewById(
					R.id.tv_store_real_payment);
			holder.tv_remarks = (TextView) convertView.findViewById(
					R.id.item_order_goods_remarks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderNameStatus orderNameStatus = nameStatusList.get(position);
		holder.tv_order_name.setText(orderNameStatus.getStore_name());
		holder.tv_order_status.setText(orderNameStatus.getStatus());
		// 设置是否显示留言
		String remarks = orderNameStatus.getRemarks();
		// Only an exactly empty remark hides the line; any other value, null included, is shown
		// after "留言：".
		if (!"".equals(remarks)) {
			holder.tv_remarks.setText("留言：" + remarks);
			holder.tv_remarks.setVisibility(View.VISIBLE);
		} else {
			holder.tv_remarks.setVisibility(View.GONE);
		}
		holder.tv_store_all_price.setText("总价：￥" + orderNameStatus.getMoney());
		holder.tv_store_lack_money.setText("缺货金额：￥" + orderNameStatus.getOos());
		// Both strings are parsed with Double.valueOf, so a non-numeric money or oos throws
		// NumberFormatException and a null one throws NullPointerException while the row is bound.
		holder.tv_store_real_payment.setText("实际付款：￥"
				+ sub(Double.valueOf(orderNameStatus.getMoney()).doubleValue(),
						Double.valueOf(orderNameStatus.getOos()).doubleValue()));
		judgeStatus(holder, orderNameStatus);
		regUIevent(holder, position);
		goodsAdapter(position, holder, orderNameStatus);

		return convertView;
	}
	
	/**订单里商品信息适配器
	 * @param position
	 * @param holder
	 * @param orderNameStatus*/
	private void goodsAdapter(final int position, ViewHolder holder,
			OrderNameStatus orderNameStatus) {
		// A fresh adapter is built on each bind because the holder's list may have been showing
		// another order; the string the goods adapter passes back is ignored and only this row's
		// position is reported.
		adapter = new PullToListViewAdapter(context, orderNameStatus.getDetails(), new CallBackString() {
				@Override
				public void callBackStr(String str) {
					clickCallback.OnClick(position);
				}
			});
		holder.lv_order_info_goods.setAdapter(adapter);
	}

	/**
	 * 该类绑定控件
	 */
	private class ViewHolder {
		private TextView tv_order_name;// 商家名字
		private TextView tv_order_status;// 订单状态
		private TextView tv_store_all_price;// 总价
		private TextView tv_store_lack_money;// 缺货
		private TextView tv_store_real_payment;// 实际付款
		private MyListView lv_order_info_goods;// 商品信息
		private Button btn_go_to_paid;// 去支付
		private Button btn_cancel_order;// 取消订单
		private TextView tv_remarks;
	}

	/**
	 * 点击按钮后的设置
	 * 
	 * @param holder
	 */
	private void regUIevent(final ViewHolder holder, final int position) {
		holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is read at click time, so the receiver gets whatever text judgeStatus
				// last set, such as "取消订单", "提醒发货", "忽略" or "删除订单".
				orderClickCallback.orderCallback(position, holder.btn_cancel_order.getText().toString().trim());
			}
		});
		holder.btn_go_to_paid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderClickCallback.orderCallback(position, holder.btn_go_to_paid.getText().toString().trim());
			}
		});
	}

	/**
	 * 显示订单状态
	 * 
	 * @param holder
	 * @param orderNameStatus
	 */
	private void judgeStatus(ViewHolder holder, OrderNameStatus orderNameStatus) {
		// 未付款 取消订单 去付款
		if ("未付款".equals(orderNameStatus.getStatus())) {
			holder.btn_cancel_order.setText("取消订单");
			holder.btn_go_to_paid.setText("去付款");
			holder.btn_cancel_order.setVisibility(View.VISIBLE);

			// A manual value of "1" leaves only the cancel button, so such an unpaid order offers
			// no payment.
			if ("1".equals(orderNameStatus.getManual())) {
				// 设置人工下单后不能去付款
				holder.btn_go_to_paid.setVisibility(View.GONE);
			} else {
				holder.btn_go_to_paid.setVisibility(View.VISIBLE);
			}
		}
		// 已付款 提醒发货
		else if ("已付款".equals(orderNameStatus.getStatus())) {
			holder.btn_cancel_order.setText("提醒发货");
			holder.btn_cancel_order.setVisibility(View.VISIBLE);
			holder.btn_go_to_paid.setVisibility(View.GONE);
		}
		// 配送中 隐藏按钮
		else if ("配送中".equals(orderNameStatus.getStatus())) {
			holder.btn_cancel_order.setVisibility(View.GONE);
			holder.btn_go_to_paid.setVisibility(View.GONE);
		}
		// 待评价 评价 忽略
		else if ("待评价".equals(orderNameStatus.getStatus())) {
			holder.btn_go_to_paid.setText("评价");
			holder.btn_cancel_order.setText("忽略");
			holder.btn_cancel_order.setVisibility(View.VISIBLE);
			holder.btn_go_to_paid.setVisibility(View.VISIBLE);
		}
		// 已完成 删除订单 再次购买
		else if ("已完成".equals(orderNameStatus.getStatus())) {
			holder.btn_cancel_order.setText("删除订单");
			holder.btn_go_to_paid.setText("再次购买");
			holder.btn_cancel_order.setVisibility(View.VISIBLE);
			holder.btn_go_to_paid.setVisibility(View.VISIBLE);
		}
	}

	// 精度运算
	private double sub(double v1, double v2) {
		// Going through Double.toString keeps the decimal text, so 0.3 minus 0.1 gives 0.2 and not
		// the 0.19999999999999998 that plain double subtraction gives.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
