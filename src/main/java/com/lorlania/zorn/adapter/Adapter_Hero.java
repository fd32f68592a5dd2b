/*
 * Shows a list of people, each a string map with the keys "avatar", "mobile", "totals" and
 * "nickname". Each row shows the avatar image and labelled name, phone and total lines.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.zorn.entity.interfaces.ConfirmOrCancelCallBack;
import com.lorlania.zorn.wholesale.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Hero extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; rows read it by position on every bind.
     */
    private ArrayList<HashMap<String,String>> addressList = new ArrayList<>();
    private ConfirmOrCancelCallBack callback;

    public Adapter_Hero(Context context, ArrayList<HashMap<String,String>> addressList) {
        this.context=context;
        this.addressList=addressList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return addressList==null?0:addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once per inflated row and reused through the tag.
        if (convertView == null){
	        holder = new ViewHolder();
	        convertView = LayoutInflater.from(context).inflate(R.layout.activity_hero_item, parent, false);
	        holder.tv_usesicon = (ImageView)convertView.findViewById(R.id.tv_usesicon);
	        holder.tv_name_hero = (TextView) convertView.findViewById(R.id.tv_name_hero);
	        holder.tv_tel_hero = (TextView) convertView.findViewById(R.id.tv_tel_hero);
	        holder.tv_total_hero = (TextView) convertView.findViewById(R.id.tv_total_hero);
	        convertView.setTag(holder);
        }else{
	        holder = (ViewHolder) convertView.getTag();
        }
        
        // Picasso's centerCrop needs a target size, which resize supplies, so the avatar is scaled
        // and cropped to fill 240x240.
        Picasso.with(context).load(addressList.get(position).get("avatar")).centerCrop().resize(240, 240).into(holder.tv_usesicon);
        // Each value gets a fixed label. The total also gets a currency sign, so totals "12.50"
        // shows "总计：￥12.50".
        holder.tv_tel_hero.setText("电话："+addressList.get(position).get("mobile"));
        holder.tv_total_hero.setText("总计：￥"+addressList.get(position).get("totals"));
        holder.tv_name_hero.setText("姓名："+addressList.get(position).get("nickname"));
        return convertView;
    }

   

    class ViewHolder{
        ImageView tv_usesicon;
        TextView tv_name_hero;
        TextView tv_tel_hero;
        TextView tv_total_hero;
    }

}
