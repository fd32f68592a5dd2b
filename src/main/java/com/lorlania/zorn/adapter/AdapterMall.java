/*
 * Binds GoodsInfo items to item_mall rows that show a title, the current and original price, a
 * district or participation count, a thumbnail and an add-to-cart icon. getView reuses rows
 * through a ViewHolder, then getData fills the views and regUIevent sets two click listeners on
 * each bind. A tap on the cart icon goes to the OnClickCallback given at construction, and a tap
 * on the row goes to the OrderClickCallbak from setOnClickCallback, if one is set, with an empty
 * string as its text.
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
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

/**
 * @explain 商城
 */

public class AdapterMall extends BaseAdapter {

    private Context mContext;
    private ArrayList<GoodsInfo> listGoodsInfo;
    /**
     * Required, because the cart icon's listener calls it without a null check.
     */
    private OnClickCallback onClickCallback;
    /**
     * Stays null until setOnClickCallback is called, and row taps do nothing while it is null.
     */
    private OrderClickCallbak callback;

    /**
     * This sets the row-tap callback, not the OnClickCallback passed to the constructor.
     */
    public void setOnClickCallback(OrderClickCallbak callback) {
        this.callback = callback;
    }

    public AdapterMall(Context context, ArrayList<GoodsInfo> listGoodsInfo, OnClickCallback onClickCallback) {
        mContext = context;
        this.listGoodsInfo = listGoodsInfo;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public int getCount() {
        return listGoodsInfo == null ? 0 : listGoodsInfo.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mall, parent, false);
            holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_mall_index_root);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.list_item_mall_image);
            holder.shopName = (TextView) convertView.findViewById(R.id.list_item_mall_name);
            holder.tv_mall_current_price = (TextView) convertView.findViewById(R.id.tv_mall_current_price);
            holder.tv_mall_original_price = (TextView) convertView.findViewById(R.id.tv_mall_original_price);
            holder.tv_mall_district = (TextView) convertView.findViewById(R.id.tv_mall_district);
            holder.img_mall_add_shop_car = (ImageView) convertView.findViewById(R.id.img_mall_add_shop_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row root is tagged with its current position on every bind, so the tag follows the
        // item when the row is reused.
        holder.llItemIndex.setTag(position);
        GoodsInfo goodsInfo = listGoodsInfo.get(position);
        getData(holder, goodsInfo);
        regUIevent(position, holder);
        return convertView;
    }

    private void getData(ViewHolder holder, GoodsInfo goodsInfo) {
        holder.shopName.setText(goodsInfo.getTitle());
        holder.tv_mall_current_price.setText("￥" + goodsInfo.getMoney());
        // Both prices are joined unparsed: money "15.00" and price "20.00" show as "￥15.00" and
        // "￥20.00".
        holder.tv_mall_original_price.setText("￥" + goodsInfo.getPrice());
        // The original price is hidden when it is exactly the string "0.00", and shown again on a
        // recycled row for a later item with a price.
        if ("0.00".equals(goodsInfo.getPrice())) {
            holder.tv_mall_original_price.setVisibility(View.GONE);
        } else {
            holder.tv_mall_original_price.setVisibility(View.VISIBLE);
        }
        // A non-null district is shown as it is. A null district shows a fixed prefix followed by
        // the item's total instead, for example the prefix and "12" for total 12, and clears the
        // view's compound drawables.
        if (goodsInfo.getDistrict() != null) {
            holder.tv_mall_district.setText(goodsInfo.getDistrict());
        } else {
            holder.tv_mall_district.setText("参与" + goodsInfo.getTotal());
            holder.tv_mall_district.setCompoundDrawables(null, null, null, null);
        }
        // Only the empty string falls back to the placeholder; a null thumb still goes to
        // ImageUtil, here with 300 and 300.
        if (!"".equals(goodsInfo.getThumb())) {
            ImageUtil.loadImageByURL(goodsInfo.getThumb(), holder.itemsIcon, 300, 300, mContext);
        } else {
            holder.itemsIcon.setImageResource(R.drawable.no_picture);
        }

    }

    private void regUIevent(final int position, ViewHolder holder) {
        // New listeners replace the old ones on every bind, so a reused row reports its current
        // position rather than the one it was created for.
        holder.img_mall_add_shop_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCallback.OnClick(position);
            }
        });

        holder.llItemIndex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The empty string fills the text argument, because this callback type takes a
                    // position and a string.
                    callback.orderCallback(position, "");
                }
            }
        });

    }

    private class ViewHolder {
        LinearLayout llItemIndex;
        ImageView itemsIcon, img_mall_add_shop_car;
        TextView shopName, tv_mall_current_price, tv_mall_original_price, tv_mall_district;
    }

}
