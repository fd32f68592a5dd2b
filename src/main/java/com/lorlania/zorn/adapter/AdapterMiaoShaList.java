/*
 * Shows flash-sale goods, each a HashMap of strings, in item_miaosha_list rows with a title, the
 * current and original price, the percent sold as text and as a progress bar, an image and a buy
 * button. getView reuses rows through a ViewHolder, getData reads the keys "money", "price",
 * "title", "sell" and "thumb", and the buy button reports the row's position to the
 * OnClickCallback from the constructor.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @explain 秒杀商品列表
 */
public class AdapterMiaoShaList extends BaseAdapter{
    private Context context;
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    /**
     * Called on every buy tap without a null check, so the constructor must be given one.
     */
    private OnClickCallback onClickCallback;

    public AdapterMiaoShaList(Context context, ArrayList<HashMap<String, String>> listData, OnClickCallback onClickCallback) {
        this.context = context;
        this.listData = listData;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public int getCount() {
        return listData == null? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated with no parent, and its views are looked up once and kept in
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_miaosha_list, null);
            holder.tv_miaosha_name = (TextView)convertView.findViewById(R.id.tv_miaosha_name);
            holder.tv_miaosha_money = (TextView)convertView.findViewById(R.id.tv_miaosha_money);
            holder.tv_miaosha_price = (TextView)convertView.findViewById(R.id.tv_miaosha_price);
            holder.tv_miaosha_sell = (TextView)convertView.findViewById(R.id.tv_miaosha_sell);
            holder.img_miaosha_goods = (ImageView)convertView.findViewById(R.id.img_miaosha_goods);
            holder.btn_now_go_buy = (Button)convertView.findViewById(R.id.btn_now_go_buy);
            holder.pb_miasoha_sell = (ProgressBar)convertView.findViewById(R.id.pb_miasoha_sell);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        HashMap<String, String> map = listData.get(position);
        getData(holder, map);
        // The listener is replaced on every bind, so the captured position always matches the
        // row's current item.
        holder.btn_now_go_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCallback.OnClick(position);
            }
        });
        return convertView;
    }

    private void getData(ViewHolder holder, HashMap<String, String> map) {
        // Values are shown as the map holds them: money "5.00" shows as "￥5.00".
        holder.tv_miaosha_money.setText("￥"+map.get("money"));
        // A price of exactly "0.00" hides the original price; any other shows it again on a
        // recycled row.
        if("0.00".equals(map.get("price"))) {
            holder.tv_miaosha_price.setVisibility(View.GONE);
        }else {
            holder.tv_miaosha_price.setText("￥"+map.get("price"));
            holder.tv_miaosha_price.setVisibility(View.VISIBLE);
        }
        holder.tv_miaosha_name.setText(map.get("title"));
        // "sell" is treated as a whole-number percent, so "45" adds "45%" to the label and sets
        // the bar's progress to 45.
        holder.tv_miaosha_sell.setText("已售"+map.get("sell")+"%");

        // Integer.valueOf throws NumberFormatException when "sell" is missing or is not an
        // integer, for example "45.5".
        holder.pb_miasoha_sell.setProgress(Integer.valueOf(map.get("sell")));
        // Only an empty "thumb" shows the placeholder; a missing key gives null, which still goes
        // to the loader.
        if(!"".equals(map.get("thumb"))) {
            ImageUtil.loadImageByURL(map.get("thumb"), holder.img_miaosha_goods, 200,200,context);
        } else {
            holder.img_miaosha_goods.setImageResource(R.drawable.no_picture);
        }
    }

    private class ViewHolder {
        private ImageView img_miaosha_goods;
        private TextView tv_miaosha_name, tv_miaosha_money, tv_miaosha_price,
                          tv_miaosha_sell;
        private Button btn_now_go_buy;
        private ProgressBar pb_miasoha_sell;
    }
}
