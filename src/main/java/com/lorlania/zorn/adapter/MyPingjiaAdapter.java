/*
 * Feeds a list view with rows built from a list of string maps. Each row shows a title, a time,
 * the content text and a star image chosen from the map's "level" value. getCount reports zero for
 * a null list. getView inflates the row layout once per new row and caches its four child views in
 * a ViewHolder stored as the view's tag. On every call, for a new or recycled row, it refills
 * those views from the map at the given position.
 */
package com.lorlania.zorn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPingjiaAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>> listData;
	private Context context;

	public MyPingjiaAdapter(ArrayList<HashMap<String, String>> listData,
			Context context) {
		super();
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so the list view does not call getView and listData.get is
		// never reached with a null list.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position as an Integer rather than the map, so callers of getItem get back
		// the index they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with no parent means the layout parameters set on the XML root are not
			// applied to this row.
			convertView = mLayoutInflater.inflate(R.layout.item_pingjia, null);

			viewHolder.tv_my_evaluate_title = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_title);

			viewHolder.tv_my_evaluate_time = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_time);

			viewHolder.tv_my_evaluate_content = (TextView) convertView
					.findViewById(R.id.tv_my_evaluate_content);

			viewHolder.img_my_evaluate_score = (ImageView) convertView
					.findViewById(R.id.img_my_evaluate_score);

			// Storing the holder as the tag lets a recycled row reuse its child views through
			// getTag without calling findViewById again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The map is read by the keys "content", "time", "title" and "level"; a missing key gives
		// null, which setText shows as empty text.
		HashMap<String, String> map = listData.get(position);

		viewHolder.tv_my_evaluate_content.setText(map.get("content"));
		viewHolder.tv_my_evaluate_time.setText(map.get("time"));
		viewHolder.tv_my_evaluate_title.setText(map.get("title"));
		// Only "0" to "5" pick a drawable; for example "3" selects icon_evaluate_star_3. Any other
		// value, or null, leaves the image as it was, so a recycled row keeps the previous row's
		// stars.
		if ("0".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_0);
		} else if ("1".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_1);
		} else if ("2".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_2);
		} else if ("3".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_3);
		} else if ("4".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_4);
		} else if ("5".equals(map.get("level"))) {
			viewHolder.img_my_evaluate_score
					.setImageResource(R.drawable.icon_evaluate_star_5);
		}
		return convertView;
	}

	/**
	 * One holder is created per inflated row view and kept in its tag, holding that row's title,
	 * time, content and star views.
	 */
	class ViewHolder {
		private TextView tv_my_evaluate_title;

		private TextView tv_my_evaluate_time;

		private TextView tv_my_evaluate_content;

		private ImageView img_my_evaluate_score;

	}

}
