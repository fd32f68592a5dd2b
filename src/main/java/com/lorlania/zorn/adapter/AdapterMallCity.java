/*
 * Lists MallList entries as item_city_mall rows with a nickname, a full address and an avatar
 * image. A row is inflated once and reused through a ViewHolder in its tag, and on each bind
 * getData fills the views while regUIevent attaches a row click listener. Taps reach an optional
 * OnClickCallback, set through setOnItemClickCallback, with the tapped position.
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
import com.lorlania.zorn.entity.MallList;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

/**
 * @explain 城市街市列表
 */

public class AdapterMallCity extends BaseAdapter {

    private Context mContext;
    private ArrayList<MallList> listInfo;
    /**
     * Null until setOnItemClickCallback is called, and taps are ignored while it stays null.
     */
    private OnClickCallback callback;

    public void setOnItemClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public AdapterMallCity(Context context, ArrayList<MallList> listInfo) {
        mContext = context;
        this.listInfo = listInfo;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getItem and getView are never called for it.
        return listInfo != null ? listInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_mall, parent, false);
            holder.llItemIndex = (LinearLayout) convertView.findViewById(R.id.item_mall_index_root);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.item_mall_image);
            holder.shopName = (TextView) convertView.findViewById(R.id.item_mall_name);
            holder.address = (TextView) convertView.findViewById(R.id.item_mall_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        MallList goodsInfo = listInfo.get(position);
        getData(holder, goodsInfo);
        regUIevent(position, holder);
        return convertView;
    }

    private void getData(ViewHolder holder, MallList goodsInfo) {
        holder.shopName.setText(goodsInfo.getNickname());
        // The four parts are joined with no separator: province "A", city "B", district "C" and
        // address "D" give "ABCD".
        holder.address.setText(goodsInfo.getProvince()+goodsInfo.getCity()+goodsInfo.getDistrict()+goodsInfo.getAddress());
        // An avatar equal to the empty string skips loading and leaves the image view as it is.
        // Any other value, null included, goes to the loader with 240 and 240.
        if (!"".equals(goodsInfo.getAvatar())) {
            ImageUtil.loadImageByURL(goodsInfo.getAvatar(), holder.itemsIcon, 240, 240, mContext);
        }

    }

    private void regUIevent(final int position, ViewHolder holder) {

        // A new listener on each bind means a reused row reports its current position.
        holder.llItemIndex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback field is read at tap time, so a callback set after the rows are
                // shown still receives taps.
                if (callback != null) {
                    callback.OnClick(position);
                }
            }
        });

    }

    private class ViewHolder {
        private LinearLayout llItemIndex;
        private ImageView itemsIcon;
        private TextView shopName, address;
    }
}
