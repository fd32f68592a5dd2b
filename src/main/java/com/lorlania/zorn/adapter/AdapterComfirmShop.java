/*
 * Builds the order-confirmation list by shop, where each ShopCartShopInfo row shows the shop name,
 * total, freight, a nested list of its goods and a remarks field. getView reuses rows through a
 * ViewHolder, setData fills the text, and remarksAndAdapter gives the nested MyListView a fresh
 * AdapterComfirmGood over the shop's goods. Every edit of the remarks field is passed, trimmed, to
 * the OrderClickCallbak together with the row's position, so the caller collects remarks by
 * position.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.entity.shopcarutils.ShopCartShopInfo;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

public class AdapterComfirmShop extends BaseAdapter {

    private ArrayList<ShopCartShopInfo> listData = new ArrayList<ShopCartShopInfo>();
    private Context context;
    /**
     * Receives remarks on every edit through the row watchers, which call it without a null check.
     */
    private OrderClickCallbak callback;

    public AdapterComfirmShop(Context context, ArrayList<ShopCartShopInfo> listData, OrderClickCallbak callback) {
        this.context = context;
        this.listData = listData;
        this.callback = callback;
    }

    @Override
    public int getCount() {

        return listData == null ? 0 : listData.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated, and a reused row gets them back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_shop, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_confirm_shop_name);
            holder.total = (TextView) convertView.findViewById(R.id.item_confirm_shop_total_price);
            holder.freight = (TextView) convertView.findViewById(R.id.item_confirm_shop_freight);
            holder.lv = (MyListView) convertView.findViewById(R.id.item_confirm_shop_lv);
            holder.remarks = (TextView) convertView.findViewById(R.id.item_confirm_shop_remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopCartShopInfo shopInfo = listData.get(position);
        setData(holder, shopInfo);
        // This runs on every bind, so a reused row gets a new goods adapter and a watcher tied to
        // its new position.
        remarksAndAdapter(position, holder, shopInfo);
        return convertView;
    }

    private void setData(ViewHolder holder, ShopCartShopInfo shopInfo) {
        holder.name.setText(shopInfo.getName());
        holder.total.setText("￥" + shopInfo.getMoney());
        // Freight is compared as a number, so "0" and "0.00" both show the fixed label. A null
        // freight skips the parse and takes the price branch, and text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        if (shopInfo.getFreight() != null && Double.valueOf(shopInfo.getFreight()) == 0) {
            holder.freight.setText("免运费");
        } else {
            holder.freight.setText("￥" + shopInfo.getFreight());
        }
    }

    private void remarksAndAdapter(final int position, final ViewHolder holder, ShopCartShopInfo shopInfo) {
        // A new adapter is built on every bind, so the nested list always matches this shop's
        // goods, even in a reused row.
        holder.lv.setAdapter(new AdapterComfirmGood(context, shopInfo.getGoodInfo()));
        // The watcher of the row's last bind is taken off, so one edit reports to this row only.
        holder.remarks.removeTextChangedListener(holder.watcher);
        // The watcher captures position and holder as final values, so it reports edits under the
        // position the row was last bound to.
        holder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is read and trimmed: "  fast please " reaches the callback as
                // "fast please".
                callback.orderCallback(position, holder.remarks.getEditableText().toString().trim());
            }
        };
        holder.remarks.addTextChangedListener(holder.watcher);
    }

    private class ViewHolder {
        private TextView name, total, freight, remarks;
        private MyListView lv;
        /**
         * Kept so the next bind can remove exactly this watcher before it adds its own.
         */
        private TextWatcher watcher;
    }

}
