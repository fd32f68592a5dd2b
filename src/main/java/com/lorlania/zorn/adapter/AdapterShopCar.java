/*
 * Shows shopping-cart rows with the price, a struck-through original price, a quantity, a
 * thumbnail and a selection state. Its add, cut, delete and select buttons do not change any
 * GoodsInfo themselves. Each one reports the row position and the wanted value to ShopCarLister,
 * which is expected to update the data and then call notifyAdapter to redraw. Listeners are bound
 * again on every getView, so a reused row always acts on its current item.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.ShopCarLister;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品信息
 * 
 */
public class AdapterShopCar extends BaseAdapter {

	private Context context;
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private ShopCarLister shopCarLister;
	
	public AdapterShopCar(Context context, List<GoodsInfo> listGoodsInfo,
			ShopCarLister shopCarLister) {
		this.context = context;
		this.listGoodsInfo = listGoodsInfo;
		this.shopCarLister = shopCarLister;
	}
	
	/**刷新数据*/
	public void notifyAdapter(){
		// Just exposes notifyDataSetChanged, so the list re-reads getCount and rebinds the visible
		// rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (listGoodsInfo == null) ? 0 : listGoodsInfo.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopcar, parent, false);
			holder.ibCheck = (ImageButton) convertView.findViewById(R.id.ib_check);
			holder.money = (TextView) convertView.findViewById(R.id.tv_shop_cart_price);
			holder.name = (TextView) convertView.findViewById(R.id.tv_shop_cart_name);
			holder.details = (TextView) convertView.findViewById(R.id.tv_shop_des);
			holder.num = (TextView) convertView.findViewById(R.id.tv_shop_cart_num);
			holder.delete = (ImageView) convertView.findViewById(R.id.img_shop_cart_delete);
			holder.img = (ImageView) convertView.findViewById(R.id.img_shop_cart);
			holder.price = (TextView) convertView.findViewById(R.id.tv_shop_cart_original_price);
			holder.ib_list_item_shopcar_add = (ImageButton) convertView.findViewById(R.id.ib_list_item_shopcar_add);
			holder.ib_list_item_shopcar_cut = (ImageButton) convertView.findViewById(R.id.ib_list_item_shopcar_cut);
			// Set once when the view is inflated; the paint stays with the reused view, so later
			// binds keep the strike-through.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间加横线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsInfo mGoodsInfo = listGoodsInfo.get(position);
		
		holder.money.setText("￥"+mGoodsInfo.getMoney());
		holder.name.setText(mGoodsInfo.getTitle());
		holder.details.setText(mGoodsInfo.getSpecifications());
		holder.price.setText("￥"+mGoodsInfo.getPrice());
		// Appending "" turns the count into text, so the CharSequence overload of setText is used
		// rather than the one that takes a resource id.
		holder.num.setText(mGoodsInfo.getShop_num()+"");
		if(!"".equals(mGoodsInfo.getThumb())){
			ImageUtil.loadImageByURL(mGoodsInfo.getThumb(), holder.img, 200, 200, context);
		}
		setShopIsSelect(holder,mGoodsInfo);
		AddShop(holder, mGoodsInfo, position);
		CutShop(holder, mGoodsInfo, position);
		DeleteShop(holder, mGoodsInfo, position);
		SelectShop(holder,mGoodsInfo,position);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView price;
		TextView name;
		TextView details;
		ImageButton ibCheck;
		TextView money;
		TextView num;
		ImageView delete;
		ImageButton ib_list_item_shopcar_add;
		ImageButton ib_list_item_shopcar_cut;
	}

	/**
	 * Binds the check button's selected state from the item, so a reused row never keeps the
	 * previous item's tick.
	 */
	private void setShopIsSelect(ViewHolder holder,GoodsInfo mGoodsInfo) {
		//true、false选中或者未选中
		holder.ibCheck.setSelected(mGoodsInfo.getIsSelect());
	}
	/**
	 * 点击增加按钮
	 * @param holder
	 * @param mGoodsInfo
	 * @param position
	 */
	private void AddShop(ViewHolder holder,final GoodsInfo mGoodsInfo,final int position){
		holder.ib_list_item_shopcar_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read from the item when the button is clicked, so a quantity of 3
				// asks the listener for 4.
				shopCarLister.add(position, mGoodsInfo.getShop_num()+1);
			}
		});
	}
	/**
	 * 点击减按钮
	 * @param holder
	 * @param mGoodsInfo
	 * @param position
	 */
	private void CutShop(ViewHolder holder,final GoodsInfo mGoodsInfo,final int position){
		holder.ib_list_item_shopcar_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At a count of 1 or lower the cut only shows a toast; a count of 3 asks the
				// listener for 2, so the listener is never asked for less than 1.
				if(mGoodsInfo.getShop_num()<=1){
					Toast.makeText(context, "商品数量不能小于1", Toast.LENGTH_SHORT).show();
				}else{
					shopCarLister.cut(position, mGoodsInfo.getShop_num()-1);
				}
			}
		});
	}
	/**
	 * 删除商品
	 * @param holder
	 * @param mGoodsInfo
	 * @param position
	 */
	private void DeleteShop(ViewHolder holder,GoodsInfo mGoodsInfo,final int position){
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopCarLister.delete(position);
			}
		});
	}
	/**
	 * 商品选择
	 * @param holder
	 * @param mGoodsInfo
	 * @param position
	 */
	private void SelectShop(ViewHolder holder,final GoodsInfo mGoodsInfo,final int position){
		holder.ibCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the stored state, so a selected item requests false,
				// together with a fixed true as the third argument.
				shopCarLister.select(position,!mGoodsInfo.getIsSelect(),true);
			}
		});
	}
}
