/*
 * Shows GoodsInfo items as item_like rows with a title, a price after the currency sign, and a
 * thumbnail. A row is inflated once and reused through a ViewHolder in its tag, and each getView
 * call rebinds all three views for the item at that position.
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
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 猜你喜欢 适配器
 */

public class AdapterLike extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument; a null list counts as empty in getCount.
     */
    private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();

    public AdapterLike(Context context, List<GoodsInfo> listGoodsInfo) {
        this.context = context;
        this.listGoodsInfo = listGoodsInfo;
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

        // Positions serve as ids, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates item_like and looks up its views; a reused row takes them from
        // its tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_like, parent, false);
            holder.iv_tehui_rexiao_img = (ImageView) convertView.findViewById(R.id.iv_tehui_rexiao_img);
            holder.tv_tehui_rexiao_name = (TextView) convertView.findViewById(R.id.tv_tehui_rexiao_name);
            holder.tv_tehui_rexiao_price = (TextView) convertView.findViewById(R.id.tv_tehui_rexiao_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo mGoodsInfo = listGoodsInfo.get(position);
        holder.tv_tehui_rexiao_name.setText(mGoodsInfo.getTitle());
        // Money is joined unparsed: "9.90" shows as "￥9.90".
        holder.tv_tehui_rexiao_price.setText("￥" + mGoodsInfo.getMoney());
        // An empty thumb shows the placeholder, so a recycled row drops its old image; only the
        // empty string counts, not null.
        if (!"".equals(mGoodsInfo.getThumb())) {
            ImageUtil.loadImageByURL(mGoodsInfo.getThumb(), holder.iv_tehui_rexiao_img, 200, 200, context);
        } else {
            holder.iv_tehui_rexiao_img.setImageResource(R.drawable.no_picture);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_tehui_rexiao_img;
        TextView tv_tehui_rexiao_name, tv_tehui_rexiao_price;
    }

}
