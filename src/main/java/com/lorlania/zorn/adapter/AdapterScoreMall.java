/*
 * Lists points-mall goods, one row each with the title, the total followed by "积分", a 240×240
 * thumbnail and an exchange button. The rows reuse item_score_mall views through a ViewHolder in
 * the view's tag. Pressing exchange passes the row position to the OnClickCallback given at
 * construction.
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
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城适配器
 */
public class AdapterScoreMall extends BaseAdapter {

	private Context mContext;
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private OnClickCallback callback;
	
	public AdapterScoreMall(Context context,List<GoodsInfo> listGoodsInfo,OnClickCallback callback) {
		mContext = context;
		this.listGoodsInfo = listGoodsInfo;
		this.callback = callback;
	}
	@Override
	public int getCount() {
		return (listGoodsInfo == null) ? 0 : listGoodsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listGoodsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_mall, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img_score_mall);
			holder.name = (TextView) convertView.findViewById(R.id.tv_score_mall_name);
			holder.score = (TextView) convertView.findViewById(R.id.tv_score_mall_score);
			holder.btn_now_exchange = (Button) convertView.findViewById(R.id.btn_now_exchange);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsInfo mGoodsInfo = listGoodsInfo.get(position);
		holder.name.setText(mGoodsInfo.getTitle());
		holder.score.setText(mGoodsInfo.getTotal()+"积分");
		// An empty thumb skips the load and leaves the image view as it is; any other value, null
		// included, is passed to the loader.
		if(!"".equals(mGoodsInfo.getThumb())){
			ImageUtil.loadImageByURL(mGoodsInfo.getThumb(),holder.img, 240, 240, mContext);
		}
		regUIEvent(position,holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView score;
		Button btn_now_exchange;
	}
	
	/**
	 * The listener is set again on every bind, so a reused button reports the position of the row
	 * it now shows, not the one it was inflated for.
	 */
	private void regUIEvent(final int position,ViewHolder holder){
		holder.btn_now_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.OnClick(position);
			}
		});
	}
}
