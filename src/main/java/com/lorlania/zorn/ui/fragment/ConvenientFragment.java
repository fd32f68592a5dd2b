/*
 * Builds a category browser with two parts: a banner slider filled from the slide-list service and
 * an expandable list of the SecondCate groups passed in, each showing its LastCate children.
 * Choosing a group or child places a CaregoryListFragment in ll_categroy_convenient, keyed by the
 * group cateid, a leaf cateid and the supplier. group_list and allData are parallel lists indexed
 * by group position. regUIEvent depends on initUI having run first, because it attaches listeners
 * to the list view found there.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.MyExpandableListViewAdapter;
import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.ui.activity.ActivityProductDetail;
import com.lorlania.zorn.ui.activity.Activity_Advs_Webview;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvenientFragment extends BaseViewPagerFragment {
	private ExpandableListView expandableListView;
	private MyExpandableListViewAdapter leftAdapter;
	private int lastClick = -1;
	private SliderLayout convenient_slider;
	private boolean isFirst = true;
	private ArrayList<SecondCate> group_list;
	/**
	 * Built in initUI as one child list per group, in the same order as group_list; the group and
	 * child positions from click events index straight into it.
	 */
	private ArrayList<ArrayList<LastCate>> allData = new ArrayList<ArrayList<LastCate>>();
	/**
	 * Forwarded as is to each CaregoryListFragment created here.
	 */
	private String supplier;

	/**
	 * Holds the caller's list directly, so the checked flags changed on group clicks are visible
	 * to whoever else holds those SecondCate objects.
	 */
	public ConvenientFragment(FragmentManager fm,ArrayList<SecondCate> data, String supplier) {
		super(fm);
		this.group_list=data;
		this.supplier=supplier;
	}

	@Override
	public int setContentView() {
		return R.layout.fragment_convenient;
	}

	@Override
	public void initUI() {
		convenient_slider = (SliderLayout) findViewById(R.id.convenient_slider);
		// Starts the banner request first; the slider is filled when its callback runs, separately
		// from the list setup that follows.
		advertising();
		for (int i = 0; i < group_list.size(); i++) {
			allData.add(group_list.get(i).getList());
		}
		expandableListView = (ExpandableListView) findViewById(R.id.convenient_expand);
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		leftAdapter = new MyExpandableListViewAdapter(context, group_list,allData);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(leftAdapter);
		// Initially opens child 0 of group 0, or the whole group when it has no children; group 0
		// must exist.
		getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.ll_categroy_convenient, new CaregoryListFragment(getActivity().getSupportFragmentManager(),group_list.get(0).getCateid(),
			allData.get(0).isEmpty() ? "" : allData.get(0).get(0).getCateid(),supplier)).commit();
	}

	@Override
	public void updateUI(Message arg0) {
	}

	/**
	 * Asks the slide-list service for banners, sending the stored login_id and type "category".
	 * The callback treats a null response as a connection failure, passes data.top to
	 * addTopAdvsImg when result is "0", and otherwise toasts the msg the server returned.
	 */
	private void advertising() {
		String url = Common.slideList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context,"login_id"));
		params.put("type", "category");
		aq.progress(
				getProgressDialog("正在加载...", true))
				.ajax(url, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								AppContext.LogInfo("广告图列表接口", String.valueOf(json));
								if (json == null) {
									showToastWithShort("访问失败，请确认您的网络已连接");
									return;
								}
								if ("0".equals(json.optString("result"))) {
									//广告
									JSONObject ad = json
											.optJSONObject("data");
									addTopAdvsImg(ad.optJSONArray("top"));
								} else {
									showToastWithShort(json.optString("msg"));
								}
							}
						});
	}
	/**
	 * Removes existing slides first, so a second response replaces the banners rather than
	 * doubling them. Every element becomes a center-cropped web image slide; a click opens
	 * Activity_Advs_Webview with the image URL and title when shopid is "0", and
	 * ActivityProductDetail with the shopid in every other case.
	 */
	private void addTopAdvsImg(JSONArray data) {
		convenient_slider.removeAllSliders();
		for (int i = 0; i < data.length(); i++) {
			// Declared final so each click listener refers to the element of its own iteration.
			final JSONObject jsonObject = data.optJSONObject(i);
			convenient_slider
					.addSlider(new ImageSlider(context)
							.event(new BaseSliderView.OnSliderClickListener() {
								@Override
								public void onSliderClick(BaseSliderView bsv) {
									if ("0".equals(jsonObject
											.optString("shopid"))) {
										Intent intent = new Intent(context,
												Activity_Advs_Webview.class);
										intent.putExtra("AdvUrl",
												jsonObject.optString("image"));
										intent.putExtra("title",
												jsonObject.optString("title"));
										startActivity(intent);
									} else {
										Intent intent = new Intent(context,
												ActivityProductDetail.class);
										intent.putExtra("shopid",
												jsonObject.optString("shopid"));
										startActivity(intent);
									}
								}
							}).type(Type.Web)
							.uri(jsonObject.optString("image"))
							.scaleType(ImageView.ScaleType.CENTER_CROP));
		}
		convenient_slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		convenient_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,
				getResColor(R.color.title_clor),
				getResColor(com.lorlania.library.R.color.white));
		convenient_slider.setCurrentPosition(0);
		// Slides change every 3000 ms.
		convenient_slider.setDuration(3000);
	}

	@Override
	public void regUIEvent() {
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true for a group without children consumes the click, so the group
				// stays closed and the content area does not change.
				if(allData.get(groupPosition).isEmpty()){
					showToastWithShort("此分类暂无商品");
					return true;
				}
				// Selection changes only when the group was collapsed; clicking an open group only
				// closes it. Example with four groups: clicking collapsed group 2 sets the flags
				// to "0", "0", "1", "0", refreshes the list and loads group 2's first child, which
				// is present because empty groups returned earlier.
				if (!expandableListView.isGroupExpanded(groupPosition)) {
					for (int i = 0; i < group_list.size(); i++) {
						if (i == groupPosition) {
							group_list.get(i).setChecked("1");
						} else {
							group_list.get(i).setChecked("0");
						}
					}
					leftAdapter.notifyDataSetChanged();
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.ll_categroy_convenient, new CaregoryListFragment(getActivity().getSupportFragmentManager(), group_list.get(groupPosition).getCateid(),
									allData.get(groupPosition).get(0).getCateid(),supplier)).commit();
				}
				// False lets the list view perform its normal expand or collapse.
				return false;
			}
		});
		/** 点击子项 */
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Opens the chosen leaf but does not touch the groups' checked flags.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.ll_categroy_convenient, new CaregoryListFragment(getActivity().getSupportFragmentManager(), group_list.get(groupPosition).getCateid(),
								allData.get(groupPosition).get(childPosition).getCateid(),supplier)).commit();
				return false;
			}
		});
	}
}
