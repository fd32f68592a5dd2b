/*
 * Binds each ShopCartGoodInfo in a list to one item_confirm_good row that shows title,
 * specifications, price, quantity and a thumbnail. A row is inflated once and then reused through
 * a ViewHolder kept in the view's tag, so later getView calls only rebind text and image.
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
import com.lorlania.zorn.entity.shopcarutils.ShopCartGoodInfo;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterComfirmGood extends BaseAdapter {

    private Context context;
    /**
     * This empty list is replaced by the constructor argument, which may be null; getCount treats
     * null as empty.
     */
    private ArrayList<ShopCartGoodInfo> orderGoodInfos = new ArrayList<ShopCartGoodInfo>();

    public AdapterComfirmGood(Context context, ArrayList<ShopCartGoodInfo> orderGoodInfos) {
        this.context = context;
        this.orderGoodInfos = orderGoodInfos;
    }

    @Override
    public int getCount() {

        // Reporting 0 for a null list means the list view never asks getItem or getView for a row.
        return orderGoodInfos == null ? 0 : orderGoodInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return orderGoodInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so an id names a place in the list, not a particular good.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated against
        // parent without being attached, and its child views are found once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_good, parent, false);

            holder.img = (ImageView) convertView.findViewById(R.id.item_confirm_good_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_confirm_good_name);
            holder.spe = (TextView) convertView.findViewById(R.id.item_confirm_good_spe);
            holder.price = (TextView) convertView.findViewById(R.id.item_confirm_good_price);
            holder.num = (TextView) convertView.findViewById(R.id.item_confirm_good_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCartGoodInfo goodInfo = orderGoodInfos.get(position);
        holder.name.setText(goodInfo.getTitle());
        holder.spe.setText(goodInfo.getSpecifications());
        // Money and quantity are joined unparsed: money "12.50" and num 3 show as "￥12.50" and
        // "x3".
        holder.price.setText("￥" + goodInfo.getMoney());
        holder.num.setText("x" + goodInfo.getNum());
        // An empty thumb shows the placeholder, so a recycled row drops the image of an earlier
        // item; a null thumb still goes to the loader.
        if (!"".equals(goodInfo.getThumb())) {
            ImageUtil.loadImageByURL(goodInfo.getThumb(), holder.img, 200, 200, context);
        } else {
            holder.img.setImageResource(R.drawable.no_picture);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView name, spe, price, num;
    }
}
