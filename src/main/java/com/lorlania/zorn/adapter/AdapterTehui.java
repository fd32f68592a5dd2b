/*
 * Lists discounted goods, each row showing title, current and original price, discount, a district
 * or participant count, and a thumbnail. getView binds through getData, then regUIevent wires two
 * clicks. The cart icon reports the position to the onClickCallback passed to the constructor. The
 * whole row reports it to an optional onItemClickCallback set through setOnItemClickCallback.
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

public class AdapterTehui extends BaseAdapter {

    private Context mContext;

    private ArrayList<GoodsInfo> listGoodsInfo;

    /**
     * Called on cart-icon clicks without a null check, so it must be supplied at construction.
     */
    private OnClickCallback onClickCallback;
    /**
     * Optional and may be set after construction; row clicks do nothing while it is null.
     */
    private OrderClickCallbak onItemClickCallback;

    public void setOnItemClickCallback(OrderClickCallbak onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    public AdapterTehui(Context context, ArrayList<GoodsInfo> listGoodsInfo, OnClickCallback onClickCallback) {
        this.mContext = context;
        this.listGoodsInfo = listGoodsInfo;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public int getCount() {
     // A null list yields zero rows.
     return listGoodsInfo==null?0:listGoodsInfo.size();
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
        // Child views are found once per inflated row and cached in the tag for recycling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_index_havetehui, parent, false);
            holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.ll_item_tehui_index_root);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.list_item_iv_shop_image);
            holder.shopName = (TextView) convertView
                    .findViewById(com.lorlania.library.R.id.list_item_tv_shop_name);
            holder.tv_tehui_current_price = (TextView)convertView.findViewById(R.id.tv_tehui_current_price);
            holder.tv_tehui_original_price = (TextView)convertView.findViewById(R.id.tv_tehui_original_price);
            holder.tv_tehui_district = (TextView)convertView.findViewById(R.id.tv_tehui_district);
            holder.img_tehui_add_shop_car = (ImageView)convertView.findViewById(R.id.img_tehui_add_shop_car) ;
            //折扣
            holder.tv_tehui_discount = (TextView) convertView.findViewById(R.id.tv_tehui_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.llItemIndex.setTag(position);

        GoodsInfo goodsInfo = listGoodsInfo.get(position);
        //getData方法获取数据
        getData(holder, goodsInfo);
        regUIevent(position, holder);

        return convertView;
    }

    private void getData(ViewHolder holder, GoodsInfo goodsInfo) {
        //名字
        holder.shopName.setText(goodsInfo.getTitle());
        //现价
        holder.tv_tehui_current_price.setText("￥" + goodsInfo.getMoney());
        //原价
        holder.tv_tehui_original_price.setText("￥" + goodsInfo.getPrice());
        //折扣
        holder.tv_tehui_discount.setText(goodsInfo.getDiscount() + "折");

        // An original price of exactly "0.00" hides the field; any other shows it again, so a
        // recycled row does not stay hidden for later items.
        if ("0.00".equals(goodsInfo.getPrice())) {
            holder.tv_tehui_original_price.setVisibility(View.GONE);
        } else {
            holder.tv_tehui_original_price.setVisibility(View.VISIBLE);
        }
        // A non-null district is shown as is. Without one, the field shows "参与" plus the total and
        // all of its compound drawables are removed.
        if (goodsInfo.getDistrict() != null) {
            holder.tv_tehui_district.setText(goodsInfo.getDistrict());
        } else {
            holder.tv_tehui_district.setText("参与" + goodsInfo.getTotal());
            holder.tv_tehui_district.setCompoundDrawables(null, null, null, null);//去掉图标
        }


        // Thumbnails load at 240x240 for a non-empty URL; an empty one shows the placeholder, so a
        // recycled row drops the previous picture.
        if (!"".equals(goodsInfo.getThumb())){
            ImageUtil.loadImageByURL(goodsInfo.getThumb(), holder.itemsIcon,240,240,mContext);
        } else {
            holder.itemsIcon.setImageResource(R.drawable.no_picture);
        }
    }

    /**
     * Both listeners are set again on every bind with the current position, so a recycled row
     * reports its new item.
     */
    private void regUIevent(final int position, ViewHolder holder) {
        holder.img_tehui_add_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickCallback.OnClick(position);
            }
        });
        holder.llItemIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickCallback != null){
                    // The second argument is always an empty string; only the position identifies
                    // the row.
                    onItemClickCallback.orderCallback(position,"");
                }
            }
        });
    }

    private class ViewHolder {
        LinearLayout llItemIndex;
        ImageView itemsIcon;
        TextView shopName;
        TextView tv_tehui_current_price;
        TextView tv_tehui_original_price;
        TextView tv_tehui_district;
        ImageView img_tehui_add_shop_car;
        TextView tv_tehui_discount;
    }
}
