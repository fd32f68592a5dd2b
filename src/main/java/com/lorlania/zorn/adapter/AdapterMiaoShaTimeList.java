/*
 * Shows flash-sale time slots, each a HashMap of strings, as item_miaosha_time rows with a start
 * time and a text line. The "bg" value picks between two color sets: "1" gives the title colors,
 * and any other value, a missing key included, gives the unselected colors. Both branches set all
 * three colors, so a reused row never keeps the look of the item it showed before.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterMiaoShaTimeList extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument; getCount treats null as empty.
     */
    private ArrayList<HashMap<String, String>> listTime = new ArrayList<HashMap<String, String>>();

    public AdapterMiaoShaTimeList(Context context, ArrayList<HashMap<String, String>> listTime) {
        this.context = context;
        this.listTime = listTime;
    }

    @Override
    public int getCount() {
        return listTime== null? 0 : listTime.size();
    }

    @Override
    public Object getItem(int position) {
        return listTime.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated without a parent, and its views are found once and cached in
            // the holder tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_miaosha_time, null);
            holder.tv_seckill_start = (TextView)convertView.findViewById(R.id.tv_seckill_start);
            holder.tv_seckill_text = (TextView)convertView.findViewById(R.id.tv_seckill_text);
            holder.ll_click_bg = (LinearLayout)convertView.findViewById(R.id.ll_click_bg);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        HashMap<String, String> map = listTime.get(position);
        holder.tv_seckill_start.setText(map.get("seckill_start"));
        holder.tv_seckill_text.setText(map.get("text"));
        // The literal is the receiver of equals, so a missing "bg" key counts as unselected
        // instead of throwing.
        if("1".equals(map.get("bg"))) {
            holder.tv_seckill_start.setTextColor(context.getResources().getColor(R.color.title_text_color));
            holder.tv_seckill_text.setTextColor(context.getResources().getColor(R.color.title_text_color));
            holder.ll_click_bg.setBackgroundColor(context.getResources().getColor(R.color.title_clor));
        }else {
            holder.tv_seckill_start.setTextColor(context.getResources().getColor(R.color.miaosha_unselect_font));
            holder.tv_seckill_text.setTextColor(context.getResources().getColor(R.color.miaosha_unselect_font));
            holder.ll_click_bg.setBackgroundColor(context.getResources().getColor(R.color.miaosha_unselect_bg));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_seckill_start, tv_seckill_text;
        private LinearLayout ll_click_bg;
    }
}
