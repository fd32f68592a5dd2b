/*
 * Shows a shopping cart as a list of shops, each row holding the shop name, a shop-wide select
 * toggle and a nested goods list driven by an AdapterShopCar. getView binds the name and hands the
 * row to getGoodsInfo. That method syncs the toggle from the shop's flag and builds the nested
 * adapter with a ShopCarLister. The listener turns goods-level select, delete and quantity events
 * into changes to the shared shop and goods lists, then reports them to the outer shopCarLister
 * using the shop's position. Deletes and quantity changes are sent through ShopServerDataTools,
 * and local data changes only after the callback reports success.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorlania.library.view.MyListView;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.ShopInfo;
import com.lorlania.zorn.entity.interfaces.ShopCarLister;
import com.lorlania.zorn.entity.shopcarutils.ShopServerDataTools;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterShopCartShopName extends BaseAdapter {
    private Context context;
    /**
     * The goods adapter built by the most recent getView call; each row's callbacks refresh the
     * goods adapter of their own row's list instead.
     */
    private AdapterShopCar adapter;

    /**
     * Held by reference from the constructor, so removing a shop here after a successful delete
     * also changes the caller's list.
     */
    private ArrayList<ShopInfo> listShopName = new ArrayList<>();
    private ShopCarLister shopCarLister;

    public AdapterShopCartShopName(Context context, ArrayList<ShopInfo> listShopName, ShopCarLister shopCarLister) {
        this.context = context;
        this.listShopName = listShopName;
        this.shopCarLister = shopCarLister;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return listShopName == null ? 0 : listShopName.size();
    }

    @Override
    public Object getItem(int position) {
        return listShopName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up once when a row is inflated and kept in the tag, so recycled
        // rows skip findViewById.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_shopname, parent, false);
            holder.ib_shopname = (ImageButton) convertView.findViewById(R.id.ib_shopname);
            holder.tv_item_shopname = (TextView) convertView.findViewById(R.id.tv_item_shopname);
            holder.goodsListView = (MyListView) convertView.findViewById(R.id.lv_shop_cart_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShopInfo nameInfo = listShopName.get(position);
        final ArrayList<GoodsInfo> listGoodsInfo = nameInfo.getGoodsinfo();

        holder.tv_item_shopname.setText(nameInfo.getShop_name());

        // Runs on every bind, so a recycled row's toggle state, nested adapter and click listener
        // are replaced for the shop it now shows.
        getGoodsInfo(nameInfo, holder, holder.ib_shopname, position, true, listGoodsInfo);

        return convertView;
    }

    /**
     * A click reads the toggle's current state and sets every goods item to the opposite. It then
     * reports the shop's new state with isitem false and refreshes the nested list. For example, a
     * selected toggle sets all goods to unselected and calls select(pos, false, false).
     */
    private void setShopSelect(final ViewHolder holder, final ShopInfo nameInfo, final int pos, final AdapterShopCar adapter) {
        holder.ib_shopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelect = holder.ib_shopname.isSelected();
                for (int j= 0;j < nameInfo.getGoodsinfo().size();j ++ ){
                    nameInfo.getGoodsinfo().get(j).setIsSelect(!isSelect);
                }
                shopCarLister.select(pos,!isSelect,false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * When the shop is marked selected, every goods item is forced selected before the nested
     * adapter is built; an empty goods list gets no adapter and no click listener, and a recycled
     * row drops those of the shop it showed before.
     */
    private void getGoodsInfo(final ShopInfo nameInfo, final ViewHolder holder, final View ib_shopname, final int pos, final boolean isTrue, final ArrayList<GoodsInfo> listGoodsInfo) {
        //判断店铺全选
        ib_shopname.setSelected(nameInfo.isIs_Select());
        // Only a selected shop forces its goods; an unselected shop leaves each item's flag alone,
        // so a partial selection survives rebinding.
        if (nameInfo.isIs_Select()) {
            for (int j = 0; j < listGoodsInfo.size(); j++) {
                listGoodsInfo.get(j).setIsSelect(nameInfo.isIs_Select());
            }
        }
        if (listGoodsInfo.size() > 0) {
            adapter = new AdapterShopCar(context,listGoodsInfo,new ShopCarLister() {
                @Override
                public void select(final int position, boolean isSelect, final boolean isitem) {
                    // Stores the item's new flag, then rechecks every item; the shop counts as
                    // selected only when none is unselected. With 3 goods of which 2 are already
                    // selected, selecting the third gives select(pos, true, true), and deselecting
                    // any one gives false.
                    listGoodsInfo.get(position).setIsSelect(isSelect);
                    boolean is_item_select = true;
                    for (int j = 0; j < listGoodsInfo.size(); j++) {
                        if (!listGoodsInfo.get(j).getIsSelect()) {
                            is_item_select = false;
                        }
                    }

                    shopCarLister.select(pos, is_item_select, true);
                    ((AdapterShopCar) holder.goodsListView.getAdapter()).notifyDataSetChanged();
                }
                @Override
                public void delete(final int position) {
                    //发送删除请求
                    ShopServerDataTools.DeleteShop(context, listGoodsInfo.get(position).getId(), new ShopServerDataTools.URLCallback() {
                        @Override
                        public void callback(boolean istrue, JSONObject jsonObject) {
                            // Removes the shop itself when its single remaining item is deleted;
                            // otherwise only the goods item is removed. Nothing changes if the
                            // request fails.
                            if (listGoodsInfo.size() == 1) {
                                if (istrue) {
                                    // The shop is removed from listShopName first, but
                                    // listGoodsInfo is still reachable through the closure, so the
                                    // next line can still clear the item. Both branches pass the
                                    // shop position pos to delete, not the item position.
                                    listShopName.remove(pos);
                                    listGoodsInfo.remove(position);
                                    ((AdapterShopCar) holder.goodsListView.getAdapter()).notifyDataSetChanged();
                                    shopCarLister.delete(pos);
                                }
                            } else {
                                if (istrue) {
                                    listGoodsInfo.remove(position);
                                    ((AdapterShopCar) holder.goodsListView.getAdapter()).notifyDataSetChanged();
                                    shopCarLister.delete(pos);
                                }
                            }
                        }
                    });
                }
                @Override
                public void cut(final int position, final int num) {
                    // Decrease and increase share one path because num is the item's new quantity,
                    // not a step.
                    shopNumMethod(nameInfo, position, num, listGoodsInfo, (AdapterShopCar) holder.goodsListView.getAdapter());
                }
                @Override
                public void add(final int position, final int num) {
                    shopNumMethod(nameInfo, position, num, listGoodsInfo, (AdapterShopCar) holder.goodsListView.getAdapter());
                }
            });

            setShopSelect(holder, nameInfo, pos, adapter);

            holder.goodsListView.setAdapter(adapter);
        } else {
            holder.ib_shopname.setOnClickListener(null);
            holder.goodsListView.setAdapter(null);
        }
    }

    /**
     * On success, sets the item's quantity to num, refreshes the row's goods list and reports
     * add(position, num) for both increase and decrease. Here position is the item's index within
     * its shop. For example, item 2 set to 5 gives setShop_num(5) and add(2, 5). A failed request
     * changes nothing.
     */
    private void shopNumMethod(final ShopInfo nameInfo, final int position, final int num, final ArrayList<GoodsInfo> listGoodsInfo, final AdapterShopCar rowAdapter) {
        //发送修改商品数量的请求
        ShopServerDataTools.AddAndCutShop(context, listGoodsInfo.get(position).getId(), num, new ShopServerDataTools.URLCallback() {
            @Override
            public void callback(boolean istrue, JSONObject jsonObject) {
                if (istrue) {
                    listGoodsInfo.get(position).setShop_num(num);
                    rowAdapter.notifyDataSetChanged();
                    shopCarLister.add(position, num);
                }
            }
        });
    }

    /**
     * Views of one shop row, cached in the row's tag.
     */
    private class ViewHolder {
        ImageButton ib_shopname;
        TextView tv_item_shopname;
        MyListView goodsListView;
    }
}
