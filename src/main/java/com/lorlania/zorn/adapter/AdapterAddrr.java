/*
 * Shows a list of delivery addresses, one string map per row, and hands row actions back to a
 * ConfirmOrCancelCallBack by position. getView inflates or recycles a row through ViewHolder. It
 * then calls getData to fill the text and the default marker, and regUIevent to wire the clicks,
 * on every bind. Binding a row flagged as default also writes its name and joined address into
 * preferences, so that stored pair follows whichever default row was bound last.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.entity.interfaces.ConfirmOrCancelCallBack;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddrr extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor's list, which is kept by reference, so later changes to the
	 * caller's list show after notifyDataSetChanged; a null list counts as zero rows.
	 */
	private ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();

	private ConfirmOrCancelCallBack callback;

	public AdapterAddrr(Context context, ArrayList<HashMap<String, String>> addressList, ConfirmOrCancelCallBack callback) {
		super();
		this.context = context;
		this.addressList = addressList;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addrr, parent, false);
			holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tv_address_phone = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.tv_address_address = (TextView) convertView.findViewById(R.id.tv_address_address);
			holder.ib_default_address = (ImageButton) convertView.findViewById(R.id.ib_default_address);
			holder.tv_delete_address = (TextView) convertView.findViewById(R.id.tv_delete_address);
			holder.tv_edit_address = (TextView) convertView.findViewById(R.id.tv_edit_address);
			holder.item_addrr_set_default = (LinearLayout) convertView.findViewById(R.id.item_addrr_set_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are read by position straight from the list, so the position later passed to the
		// callbacks indexes this same list.
		HashMap<String, String> map = addressList.get(position);
		getData(holder, map);
		regUIevent(position,holder);
		return convertView;
	}

	private void getData(ViewHolder holder, HashMap<String, String> map) {
		String name=map.get("name");
		// The full address joins the province, city, district and street fields with no separator;
		// the same string is what gets saved for the default row.
		String address=map.get("province")+map.get("city")+map.get("district")+map.get("address");
		holder.tv_address_name.setText(name);
		holder.tv_address_phone.setText(map.get("mobile"));
		holder.tv_address_address.setText(address);
		// Only the exact string "1" marks a default; any other value, or a missing key, shows the
		// unselected icon. In both branches the icon button takes no clicks itself, leaving the
		// set-default tap to the row layout wired in regUIevent.
		if ("1".equals(map.get("default"))) {
			holder.ib_default_address.setImageResource(R.drawable.ic_recharge_select_c);
			PreferenceUtil.setStringValue(context, "addName", name);
			PreferenceUtil.setStringValue(context, "addAddress", address);
			holder.ib_default_address.setClickable(false);
		} else {
			holder.ib_default_address.setImageResource(R.drawable.ic_recharge_select_n);
			holder.ib_default_address.setClickable(false);
		}
	}

	/**
	 * Listeners are set again on each bind, replacing those of a recycled view, so each tap
	 * reports the row's current position: delete calls cancel, edit calls confirm, and the
	 * set-default area calls setDefault.
	 */
	private void regUIevent(final int position, final ViewHolder holder) {
		holder.tv_delete_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.cancel(position);
			}
		});
		holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.confirm(position);
			}
		});
		holder.item_addrr_set_default.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callback.setDefault(position);
			}
		});
	}

	private class ViewHolder {
		TextView tv_address_name,tv_address_phone,tv_address_address;
		ImageButton ib_default_address;
		TextView tv_delete_address,tv_edit_address;
		LinearLayout item_addrr_set_default;
	}
}
