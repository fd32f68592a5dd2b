/*
 * Builds a category browser with two parts: a banner slider at the top, filled from the slide-list
 * service, and an expandable list. The list's groups are the SecondCate entries given to the
 * constructor, and its children are each group's LastCate list. Picking a group or a child puts a
 * CaregoryListFragment into the ll_categroy_catering container, built from the group's cateid, a
 * leaf cateid and the supplier string. group_list and allData run in parallel, so index i in both
 * means the same group. initUI must run before regUIEvent, because the listeners go on the list
 * view that initUI looks up.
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

public class CateringFragment extends BaseViewPagerFragment {
	private ExpandableListView expandableListView;
	private MyExpandableListViewAdapter leftAdapter;
	private int lastClick = -1;
	private SliderLayout catering_slider;
	private boolean isFirst = true;
	private ArrayList<SecondCate> group_list;
	/**
	 * Filled in initUI with one entry per group, in group_list order, each holding that group's
	 * own child list; the click handlers index it by the list's group and child positions.
	 */
	private ArrayList<ArrayList<LastCate>> allData = new ArrayList<ArrayList<LastCate>>();
	/**
	 * Passed unchanged to every CaregoryListFragment this screen creates.
	 */
	private String supplier;

	/**
	 * Keeps the caller's list itself, so the checked flags set on group clicks change the same
	 * SecondCate objects the caller holds.
	 */
	public CateringFragment(FragmentManager fm,ArrayList<SecondCate> data, String supplier) {
		super(fm);
		this.group_list=data;
		this.supplier=supplier;
	}

	@Override
	public int setContentView() {
		return R.layout.fragment_catering;
	}

	@Override
	public void initUI() {
		catering_slider = (SliderLayout) findViewById(R.id.catering_slider);
		// The banner request starts first and fills the slider later from its callback, apart from
		// the list setup below.
		advertising();
		for (int i = 0; i < group_list.size(); i++) {
			allData.add(group_list.get(i).getList());
		}
		expandableListView = (ExpandableListView) findViewById(R.id.catering_expand);
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		leftAdapter = new MyExpandableListViewAdapter(context, group_list,allData);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(leftAdapter);
		// Initially shows the first leaf of the first group, or the whole first group when it has
		// no children; group 0 must exist.
		getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.ll_categroy_catering, new CaregoryListFragment(getActivity().getSupportFragmentManager(),group_list.get(0).getCateid(),
			allData.get(0).isEmpty() ? "" : allData.get(0).get(0).getCateid(),supplier)).commit();
	}

	@Override
	public void updateUI(Message arg0) {
		
	}

	/**
	 * Requests the banner list for this screen, sending the stored login_id with type "category".
	 * A null response is reported as a network failure, a result of "0" hands data.top to
	 * addTopAdvsImg, and any other result shows the server's msg text as a toast.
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
	 * Clears the slider before adding slides, so a repeated response replaces the banners instead
	 * of appending to them. Each element becomes a cropped web image slide; a click opens
	 * Activity_Advs_Webview with the image as AdvUrl and the title when shopid is "0", and
	 * otherwise opens ActivityProductDetail with that shopid.
	 */
	private void addTopAdvsImg(JSONArray data) {
		catering_slider.removeAllSliders();
		for (int i = 0; i < data.length(); i++) {
			// Final so that each slide's click listener keeps the element from its own iteration.
			final JSONObject jsonObject = data.optJSONObject(i);
			catering_slider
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
		catering_slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		catering_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,
				getResColor(R.color.title_clor),
				getResColor(com.lorlania.library.R.color.white));
		catering_slider.setCurrentPosition(0);
		// Slides advance every 3000 ms.
		catering_slider.setDuration(3000);
	}
	@Override
	public void regUIEvent() {
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group with no children consumes the click by returning true, so it never
				// expands and the content area stays as it was.
				if(allData.get(groupPosition).isEmpty()){
					showToastWithShort("此分类暂无商品");
					return true;
				}
				// Only a collapsed group changes the selection; clicking an expanded group just
				// collapses it. Example with three groups: a click on collapsed group 1 sets the
				// flags to "0", "1", "0", redraws the list and shows group 1's first child, which
				// exists because empty groups returned above.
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
							.replace(R.id.ll_categroy_catering, new CaregoryListFragment(getActivity().getSupportFragmentManager(), group_list.get(groupPosition).getCateid(),
									allData.get(groupPosition).get(0).getCateid(),supplier)).commit();
				}
				// Returning false leaves the expanding or collapsing to the list view itself.
				return false;
			}
		});
		/** 点击子项 */
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A child click shows that leaf but leaves the groups' checked flags unchanged.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.ll_categroy_catering, new CaregoryListFragment(getActivity().getSupportFragmentManager(), group_list.get(groupPosition).getCateid(),
								allData.get(groupPosition).get(childPosition).getCateid(),supplier)).commit();
				return false;
			}
			
		});
	}
}
