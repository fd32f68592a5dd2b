/*
 * Shows a category browser: a banner slider filled from a slide-list request, above an expandable
 * list of categories whose group and child clicks swap a goods list fragment into the
 * ll_categroy_convenient container. initUI collects each group's getList() result into allData by
 * position, builds the adapter over group_list and allData, and loads an unfiltered goods list.
 * regUIEvent reads expandableListView, so it relies on initUI having run first. Both click
 * handlers keep "1"/"0" checked flags on the category entities and pass goods list clicks on to
 * the constructor's callback.
 */
package com.lorlania.zorn.ui.fragment;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.MyExpandableListViewAdapter;
import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTabFragmentR extends BaseViewPagerFragment {
	private ExpandableListView expandableListView;

	private int lastClick = -1;
	private boolean isFirst = true;
	/**
	 * Indexed in step with group_list, so allData.get(i) holds the children of group i.
	 */
	private ArrayList<ArrayList<LastCate>> allData = new ArrayList<ArrayList<LastCate>>();
	private ArrayList<SecondCate> group_list;
	private String supplier;
	private MyExpandableListViewAdapter leftAdapter;
	private OnClickCallback callback;
	private SliderLayout convenient_slider;

	/**
	 * The category list is kept by reference, not copied, and its checked flags are changed in
	 * place by the click handlers.
	 */
	public GoodsTabFragmentR(FragmentManager fm,
			ArrayList<SecondCate> secondcate, String supplier_id,
			OnClickCallback callback) {
		super(fm);
		group_list = secondcate;
		supplier = supplier_id;
		this.callback = callback;
	}

	@Override
	public void initUI() {
		convenient_slider = (SliderLayout) findViewById(R.id.convenient_slider);
		advertising();
		// Adding in group order keeps allData positions equal to group positions, which the click
		// handlers rely on.
		for (int i = 0; i < group_list.size(); i++) {
			allData.add(group_list.get(i).getList());
		}
		expandableListView = (ExpandableListView) findViewById(R.id.convenient_expand);
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		leftAdapter = new MyExpandableListViewAdapter(context, group_list,
				allData);
		// A null indicator removes the list's default expand arrow.
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(leftAdapter);

		// With no categories a toast saying there is no more data is shown and no goods list is
		// loaded; otherwise both category id arguments are passed as empty strings.
		if (group_list.size() > 0) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.ll_categroy_convenient,
							new GoodsListFragment(
									getActivity().getSupportFragmentManager(),
									"", "", supplier, new OnClickCallback() {

										@Override
										public void OnClick(int id) {
											callback.OnClick(id);
										}
									})).commit();
		} else
			showToastWithShort("没有更多数据");
	}

	/**
	 * Sends the stored login_id, city and district preferences with type "category", then hands
	 * the "category" array of the reply to addTopAdvsImg.
	 */
	private void advertising() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		param.put("city", PreferenceUtil.getStringValue(context, "city"));
		param.put("district",
				PreferenceUtil.getStringValue(context, "district"));
		param.put("type", "category");

		aq.ajax(Common.slideList(), param, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						AppContext.LogInfo("广告图列表接口", String.valueOf(json));
						// A null body means the request failed, so a toast asks the user to check
						// the network connection.
						if (json == null) {
							showToastWithShort("访问失败，请确认您的网络已连接");
							return;
						}
						// A result of "0" marks success; any other value shows the server's msg
						// text.
						if ("0".equals(json.optString("result"))) {
							JSONObject data_obj = json.optJSONObject("data");
							JSONArray category_array = data_obj
									.optJSONArray("category");

							addTopAdvsImg(category_array);
						} else {
							showToastWithShort(json.optString("msg"));
						}
					}
				});
	}

	/**
	 * Clears old pages, then adds one slider page per array entry using its "image" field. For
	 * example, three entries give three pages. A null array instead gives one no_picture page with
	 * auto cycling stopped.
	 */
	private void addTopAdvsImg(JSONArray top) {
		convenient_slider.removeAllSliders();
		if (top != null) {
			for (int i = 0; i < top.length(); i++) {
				JSONObject o = top.optJSONObject(i);

				convenient_slider.addSlider(new ImageSlider(context)
						.type(Type.IndexGood).uri(o.optString("image"))
						.scaleType(ImageView.ScaleType.CENTER_CROP));

				convenient_slider.setPresetIndicator(
						SliderLayout.PresetIndicators.Center_Bottom,
						getResColor(R.color.title_clor),
						getResColor(com.lorlania.library.R.color.white));

			}
		} else {
			convenient_slider.setPresetIndicator(
					SliderLayout.PresetIndicators.Center_Bottom,
					getResColor(R.color.title_clor),
					getResColor(com.lorlania.library.R.color.white));
			convenient_slider
					.addSlider(new ImageSlider(context).type(Type.IndexGood)
							.drawable(R.drawable.no_picture)
							.scaleType(ImageView.ScaleType.CENTER_CROP));
			convenient_slider.stopAutoCycle();
		}
		convenient_slider
				.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		convenient_slider.setDuration(3000);
	}

	@Override
	public void regUIEvent() {
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// A category with no children shows a toast and returns true, which
						// consumes the click so the group does not expand.
						if (allData.get(groupPosition).isEmpty()) {
							showToastWithShort("此分类暂无商品");
							return true;
						}
						// The goods list is reloaded only when the group is collapsed and not
						// already checked. For example, with three groups and a click on group 1,
						// the flags become 0, 1, 0 and the list is filtered by group 1's cateid.
						if (!expandableListView
								.isGroupExpanded(groupPosition)
								&& !"1".equals(group_list.get(groupPosition)
										.getChecked())) {

							for (int i = 0; i < group_list.size(); i++) {
								if (i == groupPosition) {
									group_list.get(i).setChecked("1");
								} else {
									group_list.get(i).setChecked("0");
								}
							}
							expandableListView.requestLayout();
							leftAdapter.notifyDataSetChanged();

							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(
											R.id.ll_categroy_convenient,
											new GoodsListFragment(
													getActivity()
															.getSupportFragmentManager(),
													group_list.get(
															groupPosition)
															.getCateid(), "",
													supplier,
													new OnClickCallback() {

														@Override
														public void OnClick(
																int id) {
															callback.OnClick(id);
														}
													})).commit();
						}
						// Every child of the clicked group is unchecked on each group click, so no
						// child appears selected after a reopen.
						for (int i = 0; i < group_list.get(groupPosition)
								.getList().size(); i++) {
							group_list.get(groupPosition).getList().get(i)
									.setChecked("0");
						}
						// Returning false lets the list expand or collapse the group as usual.
						return false;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// A child click filters the goods list by both the parent group's cateid
						// and the child's cateid.
						getActivity()
								.getSupportFragmentManager()
								.beginTransaction()
								.replace(
										R.id.ll_categroy_convenient,
										new GoodsListFragment(
												getActivity()
														.getSupportFragmentManager(),
												group_list.get(groupPosition)
														.getCateid(),
												allData.get(groupPosition)
														.get(childPosition)
														.getCateid(), supplier,
												new OnClickCallback() {

													@Override
													public void OnClick(int id) {
														callback.OnClick(id);
													}
												})).commit();
						// Only the clicked child of this group is set to "1"; children in other
						// groups keep their flags.
						for (int i = 0; i < group_list.get(groupPosition)
								.getList().size(); i++) {
							if (i == childPosition) {
								group_list.get(groupPosition).getList()
										.get(childPosition).setChecked("1");
							} else {
								group_list.get(groupPosition).getList().get(i)
										.setChecked("0");
							}
						}
						leftAdapter.notifyDataSetChanged();
						return false;
					}
				});
	}

	/**
	 * No messages are handled here.
	 */
	@Override
	public void updateUI(Message msg) {

	}

	/**
	 * The layout must contain the convenient_slider and convenient_expand views that initUI looks
	 * up.
	 */
	@Override
	public int setContentView() {
		return R.layout.fragment_convenient;
	}
}
