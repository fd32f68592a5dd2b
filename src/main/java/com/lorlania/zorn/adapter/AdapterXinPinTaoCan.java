/*
 * Lists items read from string maps with the keys "thumb", "title", "money", "barcode" and
 * "specifications". Each row shows a thumbnail and an action button. flag chooses the mode: 0
 * labels the button "立即领取" and hides the price, and any other value labels it "立即购买" and shows the
 * price. A button click calls callback.buy(position) and an image click calls
 * callback.goDetails(position) through the nested XinPinAdapterCallBack interface.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterXinPinTaoCan extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
    /**
     * Fixed at construction and applied to every row; 0 is the only value that hides prices.
     */
    private int flag;
    private XinPinAdapterCallBack callback;

    public AdapterXinPinTaoCan(Context context, ArrayList<HashMap<String,String>> arrayList,int flag,XinPinAdapterCallBack callback) {
        this.context = context;
        this.arrayList = arrayList;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows take them from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xinpin_taocan,parent,false);
            holder.iv  = (ImageView) convertView.findViewById(R.id.item_iv_xinpin);
            holder.title  = (TextView) convertView.findViewById(R.id.item_xinpin_title);
            holder.price  = (TextView) convertView.findViewById(R.id.item_xinpin_price);
            holder.btn  = (Button) convertView.findViewById(R.id.item_btn_xinpin_taocan);
            holder.barcode  = (TextView) convertView.findViewById(R.id.item_xinpin_barcode);
            holder.spe  = (TextView) convertView.findViewById(R.id.item_xinpin_spe);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

//        获取数据
        getData(position,holder);

//        UIEvent
        regUIEvent(position,holder);
        return convertView;
    }

    /**
     * Listeners are replaced on every bind so they carry the current position; callback is used
     * without a null check.
     */
    private void regUIEvent(final int position, ViewHolder holder) {
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.buy(position);
            }
        });
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goDetails(position);
            }
        });

    }

    private void getData(int position, ViewHolder holder) {
        HashMap<String,String> hashMap = arrayList.get(position);

//图片
        if (!"".equals(hashMap.get("thumb"))){
            // A non-empty URL is loaded at 120x120; an empty one shows the placeholder so a
            // recycled row drops the old image.
            ImageUtil.loadImageByURL(hashMap.get("thumb"),holder.iv, 120,120,context);
        } else {
            holder.iv.setImageResource(R.drawable.no_picture);
        }
// 标题
        holder.title.setText(hashMap.get("title"));
// 价格
        holder.price.setText("￥"+hashMap.get("money"));
// 条码
        holder.barcode.setText("条码："+hashMap.get("barcode"));
// 规格
        holder.spe.setText(hashMap.get("specifications"));
        // Both branches set the price visibility, so a recycled row never keeps the other mode's
        // state.
        if (flag==0){
            holder.btn.setText("立即领取");
            holder.price.setVisibility(View.GONE);
        }else{
            holder.btn.setText("立即购买");
            holder.price.setVisibility(View.VISIBLE);
        }

    }

    private class ViewHolder{
        private ImageView iv;
        private TextView title;
        private TextView price;
        private Button btn;
        private TextView barcode;
        private TextView spe;
    }

/**
 * Implemented by the screen using this adapter; both methods receive the row position.
 */
public interface XinPinAdapterCallBack{
    void buy(int position);
    void goDetails(int position);
}

}
