/*
 * Lists orders, one OrderNameStatus per row, each showing store name, contact name, phone and
 * total price. Each row also holds a nested goods list, which starts hidden and is shown or hidden
 * by a tap on the details view. Every bind gives the nested list a new AdapterClerkOrderGood over
 * that order's details, so a recycled row never shows another order's goods.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.entity.OrderNameStatus;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterCheckClerk extends BaseAdapter {
	private Context context;
	private ArrayList<OrderNameStatus> nameStatusList = new ArrayList<OrderNameStatus>();
	/**
	 * Overwritten on each bind, so the field keeps only the adapter of the row bound last.
	 */
	private AdapterClerkOrderGood adapter;

	public AdapterCheckClerk(Context context, ArrayList<OrderNameStatus> nameStatusList) {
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_clerk_header, parent,false);
			holder.lv=(MyListView)convertView.findViewById(R.id.item_clerk_header_lv);
			holder.name=(TextView)convertView.findViewById(R.id.item_clerk_header_name);
			holder.tv_ordername=(TextView)convertView.findViewById(R.id.tv_ordername);
			holder.tv_ordermobile=(TextView)convertView.findViewById(R.id.tv_ordermobile);
			holder.money=(TextView)convertView.findViewById(R.id.item_clerk_header_total_money);
			holder.details=(TextView)convertView.findViewById(R.id.item_clerk_header_details);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final OrderNameStatus orderNameStatus=nameStatusList.get(position);
		// Collapsed on every bind so a recycled row never opens already expanded from the order it
		// showed before.
		holder.lv.setVisibility(View.GONE);
		holder.name.setText(orderNameStatus.getStore_name());
		holder.tv_ordername.setText("姓名："+orderNameStatus.getname());
		holder.tv_ordermobile.setText("电话："+orderNameStatus.getmobile());
		holder.money.setText("总价：￥"+orderNameStatus.getMoney());
		adapter=new AdapterClerkOrderGood(context, orderNameStatus.getDetails());
		holder.lv.setAdapter(adapter);
		// A final copy of the holder for the click listener. The listener is replaced on each
		// bind, so it always toggles the goods list of the row's current order.
		final ViewHolder holder1=holder;
		holder.details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Anything other than VISIBLE, INVISIBLE included, counts as hidden, so the tap
				// makes it VISIBLE.
				if(holder1.lv.getVisibility()==View.VISIBLE){
					holder1.lv.setVisibility(View.GONE);
				}else{
					holder1.lv.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private MyListView lv;
		private TextView name;
		private TextView money;
		private TextView details;
		private TextView tv_ordername;
		private TextView tv_ordermobile;
	}
}
