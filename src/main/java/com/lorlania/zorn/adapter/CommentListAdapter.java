/*
 * Lists purchased items that can be reviewed, one row per map of string fields. Each row shows the
 * title, the specifications, the price, a stock count and a thumbnail. A button reflects the
 * "ping" field. Rows are recycled through a ViewHolder tag. A tap on the button reaches the
 * supplied OnClickCallback with the row position, but only while that item's "ping" is "0".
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
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> listData=new ArrayList<HashMap<String,String>>();
	private Context context;
	private OnClickCallback callback;

	public CommentListAdapter(Context context,ArrayList<HashMap<String, String>> listData,OnClickCallback callback) {
		this.context = context;
		this.listData = listData;
		this.callback=callback;
	}

	public int getCount() {
		// A null list reports zero rows, so getView is never reached with a null list.
		return listData == null ? 0 : listData.size();
	};

	public Object getItem(int position) {
		return listData == null ? 0 : (Serializable)listData.get(position);
	};

	public long getItemId(int position) {
		return position;
	};

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_evalute_list, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_evalute_list_shop_name);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_evalute_list_shop_des);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_evalute_list_shop_price);
			holder.tv_lack_num = (TextView) convertView.findViewById(R.id.tv_evalute_list_shop_lack_num);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_evalute_list_shop_img);
			holder.item_btn_post_evalute = (Button) convertView.findViewById(R.id.item_btn_post_evalute);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map=listData.get(position);
		holder.tv_name.setText(map.get("title"));
		// Wraps stock_num in a fixed prefix and suffix; for example, "3" shows as "缺货3件".
		holder.tv_lack_num.setText("缺货"+map.get("stock_num")+"件");
		holder.tv_price.setText("￥"+map.get("money"));
		holder.tv_des.setText(map.get("specifications"));
		if(!"".equals(map.get("thumb"))){
			ImageUtil.loadImageByURL(map.get("thumb"), holder.iv_img, 200, 200, context);
		} else {
			holder.iv_img.setImageResource(R.drawable.no_picture);
		}
		// "ping" equal to "0" marks an item still open for review and labels the button for
		// posting. Any other value, including a missing key, shows the published label and clears
		// the button background.
		if("0".equals(map.get("ping"))){
			holder.item_btn_post_evalute.setText("发表评论");
		}else{
			holder.item_btn_post_evalute.setText("已发布");
			holder.item_btn_post_evalute.setBackground(null);
		}
		// A fresh listener is set on every bind, so a recycled button always reports the current
		// position rather than the position it was first built for.
		holder.item_btn_post_evalute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check reads the captured map at click time, so a change to "ping" in that
				// same map takes effect without rebinding.
				if("0".equals(map.get("ping"))){
					callback.OnClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the six child views of one row, so recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_des;
		private TextView tv_price;
		private TextView tv_lack_num;
		private ImageView iv_img;
		private Button item_btn_post_evalute;
		
	}
}
