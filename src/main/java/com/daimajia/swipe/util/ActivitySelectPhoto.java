/*
 * Loads each image path from the external MediaStore into photos, newest first, and shows the
 * photos in a grid. Each cell marks whether its path is in picked. A tap toggles a path in picked,
 * up to maxSel entries, and the ok button returns picked in the result under "dataList". picked
 * starts as a copy of the caller's list, so changes never reach the caller's list object.
 */
package com.daimajia.swipe.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlania.library.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks pictures from the device's MediaStore: extras "dataList" (those already picked) and
 * "maxSel" (how many at most); the result's "dataList" holds the picked files' paths.
 */
public class ActivitySelectPhoto extends Activity {

	/**
	 * Filled once in onCreate; grid positions index into it.
	 */
	private final ArrayList<String> photos = new ArrayList<String>();
	private ArrayList<String> picked;
	private int maxSel;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		ArrayList<String> given = (ArrayList<String>) getIntent().getSerializableExtra("dataList");
		picked = given == null ? new ArrayList<String>() : new ArrayList<String>(given);
		// Defaults to one when the caller gives no limit.
		maxSel = getIntent().getIntExtra("maxSel", 1);
		// Only the DATA column is requested, so getString(0) reads the file path; DATE_ADDED
		// descending puts the newest first.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (c != null) {
			while (c.moveToNext()) {
				photos.add(c.getString(0));
			}
			c.close();
		}
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// A recycled cell may have shown another photo, so its image and mark are both set
				// again on each call.
				if (view == null) {
					view = LayoutInflater.from(ActivitySelectPhoto.this).inflate(R.layout.select_imageview, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + photos.get(position),
						(ImageView) view.findViewById(R.id.image_view));
				view.findViewById(R.id.selected_view)
						.setVisibility(picked.contains(photos.get(position)) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.myGrid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String photo = photos.get(position);
				// Tapping a picked photo unpicks it even at the limit, while a new pick beyond
				// maxSel only shows a toast; with maxSel 3 and three picked, a fourth photo's tap
				// changes nothing.
				if (picked.contains(photo)) {
					picked.remove(photo);
				} else if (picked.size() < maxSel) {
					picked.add(photo);
				} else {
					Toast.makeText(ActivitySelectPhoto.this, "最多选择" + maxSel + "张", Toast.LENGTH_SHORT).show();
				}
				// Refreshes the marks on the cells in view.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ArrayList is Serializable, so the whole list fits in the result extra.
				setResult(RESULT_OK, new Intent().putExtra("dataList", picked));
				finish();
			}
		});
	}
}
