/*
 * Lists orders as read-only headers, each with store name, status text, total price and the
 * order's goods in a nested list driven by AdapterClerkOrderGood. getView recycles through
 * ViewHolder, fills the header fields, then calls goodsAdapter to attach the goods for that order.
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
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterClerkOrder extends BaseAdapter {
	private Context context;
	private ArrayList<OrderNameStatus> nameStatusList = new ArrayList<OrderNameStatus>();
	/**
	 * Overwritten on each bind, so it holds only the goods adapter of the row bound last.
	 */
	private AdapterClerkOrderGood adapter;

	public AdapterClerkOrder(Context context, ArrayList<OrderNameStatus> nameStatusList) {
		super();
		this.context = context;
		this.nameStatusList = nameStatusList;
	}

	@Override
	public int getCount() {
		return nameStatusList==null?0:nameStatusList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_header, parent,false);
			holder.tv_order_name=(TextView)convertView.findViewById(R.id.tv_order_name);
			holder.tv_order_status=(TextView)convertView.findViewById(R.id.tv_order_status);
			holder.tv_store_all_price=(TextView)convertView.findViewById(R.id.tv_store_all_price);
			holder.btn_go_to_paid=(Button)convertView.findViewById(R.id.btn_go_to_paid);
			holder.btn_cancel_order=(Button)convertView.findViewById(R.id.btn_cancel_order);
			holder.lv_order_info_goods=(MyListView)convertView.findViewById(R.id.lv_order_info_goods);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		OrderNameStatus orderNameStatus=nameStatusList.get(position);
		// Both action buttons are hidden on every bind and get no listeners here, so no row offers
		// pay or cancel, and a recycled row cannot keep one showing.
		holder.btn_cancel_order.setVisibility(View.GONE);
		holder.btn_go_to_paid.setVisibility(View.GONE);
		holder.tv_order_name.setText(orderNameStatus.getStore_name());
		// The status is shown as the raw string from the order, with no mapping.
		holder.tv_order_status.setText(orderNameStatus.getStatus());
		holder.tv_store_all_price.setText("总价：￥"+orderNameStatus.getMoney());
		goodsAdapter(holder,orderNameStatus);
		return convertView;
	}

	/**
	 * A new goods adapter is built on each bind, so the nested list matches the current order even
	 * when the row view is recycled.
	 */
	private void goodsAdapter(final ViewHolder holder,OrderNameStatus orderNameStatus) {
		adapter=new AdapterClerkOrderGood(context, orderNameStatus.getDetails());
		holder.lv_order_info_goods.setAdapter(adapter);
	}

	private class ViewHolder{
		private TextView tv_order_name,tv_order_status,tv_store_all_price;
		private Button btn_go_to_paid,btn_cancel_order;
		private MyListView lv_order_info_goods;
	}
}
