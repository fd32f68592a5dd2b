/*
 * Category browser page: a banner slider, an expandable list of categories with their
 * sub-categories, and a CaregoryListFragment in the container that lists goods for the current
 * choice. The constructor takes the categories and a supplier value. initUI starts the banner
 * request, copies each category's children into allData, builds the adapter and opens the first
 * category. regUIEvent swaps the container fragment when a group is expanded or a child is tapped.
 * Every swap passes the parent cateid, the child cateid and the supplier.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SupermarketFragment extends BaseViewPagerFragment {


	private int lastClick = -1;
	private boolean isFirst = true;
	private MyExpandableListViewAdapter leftAdapter;
	/**
	 * Index i holds the sub-categories of group_list index i. The adapter and both click handlers
	 * index the two lists in step.
	 */
	private ArrayList<ArrayList<LastCate>> allData = new ArrayList<ArrayList<LastCate>>();

	private SliderLayout supermarket_slider;
	private ExpandableListView expandableListView;

	private ArrayList<SecondCate> group_list;
	/**
	 * Passed unchanged to every CaregoryListFragment this page opens.
	 */
	private String supplier;
	
	public SupermarketFragment(FragmentManager fragmentManager,ArrayList<SecondCate> list,String supplier) {
		super(fragmentManager);
		this.group_list=list;
		this.supplier=supplier;
	}

	@Override
	public void initUI() {

		supermarket_slider=(SliderLayout) findViewById(R.id.supermarket_slider);
		// The banner request is asynchronous, and the rest of initUI runs without waiting for it.
		advertising();
		// Fills allData in group order so its indices match group_list.
		for (int i = 0; i < group_list.size(); i++) {
			allData.add(group_list.get(i).getList());
		}
		expandableListView = (ExpandableListView) findViewById(R.id.supermarket_expand);
		// Single-choice mode lets at most one row be checked at a time.
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		leftAdapter = new MyExpandableListViewAdapter(context, group_list,allData);
		// Passing null removes the default expand arrow drawn beside each group.
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(leftAdapter);

		// Shows the first category's first sub-category by default, or the whole first category
		// when it has none. This throws if group_list is empty.
		getActivity().getSupportFragmentManager().beginTransaction()
		.replace(R.id.ll_categroy_supermarket,
				new CaregoryListFragment(getActivity()
						.getSupportFragmentManager(),group_list.get(0).getCateid(),allData.get(0).isEmpty() ? "" : allData.get(0).get(0).getCateid(), supplier)).commit();

	}

	/**
	 * Sends login_id from preferences and type "category" to the slide-list endpoint while a
	 * progress dialog is shown. The reply is handled in the callback.
	 */
	private void advertising() {
		
		HashMap<String, String> entity=new HashMap<>();
		entity.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		entity.put("type","category");
		
		// A failed request gives a null object.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.slideList(), entity, 
				JSONObject.class, new AjaxCallback<JSONObject>(){
					
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// The raw reply is logged before it is checked.
				AppContext.LogInfo("广告图列表接口",String.valueOf(object));
				
				if (object == null) {
					showToastWithShort("访问失败，请确认您的网络已连接");
				} else if ("0".equals(object.optString("result"))) {
					
					// A result of "0" counts as success. The "top" array inside "data" becomes the
					// banner slides, and any other result shows the server's "msg" text.
					JSONObject data = object.optJSONObject("data");
					JSONArray top= data.optJSONArray("top");
					addTopAdvsImg(top);
					
				}else{
					showToastWithShort(object.optString("msg"));
				}
			}
		});
	}

	private void addTopAdvsImg(final JSONArray top) {
		
		// Old slides are removed first, so loading again replaces the banner instead of adding to
		// it.
		supermarket_slider.removeAllSliders();
		
		for (int i = 0; i < top.length(); i++) {
			// The element is final so each slide's click listener keeps its own JSON object rather
			// than the loop's last one.
			final JSONObject jsonObject= top.optJSONObject(i);
			
			supermarket_slider.addSlider(new ImageSlider(context).event(new BaseSliderView.OnSliderClickListener() {
				
				@Override
				public void onSliderClick(BaseSliderView slider) {
					
					// A shopid of "0" opens a web view, passing the "image" value as the page URL
					// along with the title. Any other shopid opens that product's detail screen.
					if ("0".equals(jsonObject.optString("shopid"))) {
						
						Intent intent = new Intent(context, Activity_Advs_Webview.class);
				        intent.putExtra("AdvUrl", jsonObject.optString("image"));
				        intent.putExtra("title", jsonObject.optString("title"));
				        startActivity(intent);
			        
			        }else{
			        	
			        	Intent intent = new Intent(context, ActivityProductDetail.class);
			        	intent.putExtra("shopid", jsonObject.optString("shopid"));
			            startActivity(intent);
			        }
				}
			}).type(Type.Web).uri(jsonObject.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
		}
		
		supermarket_slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		supermarket_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,getResColor(R.color.title_clor),getResColor(com.lorlania.library.R.color.white));
		// The slider starts on the first banner after a reload.
		supermarket_slider.setCurrentPosition(0);
		supermarket_slider.setDuration(3000);
	}

	@Override
	public void regUIEvent() {

		expandableListView
		.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// A category with no sub-categories only shows a toast. Returning true marks the
				// click as handled, so the group does not expand.
				if (allData.get(groupPosition).isEmpty()) {
					showToastWithShort("此分类暂无商品");
					return true;
				}else {
					// Acts only when the group is collapsed, which is when this click expands it.
					// The clicked group gets checked "1" and every other group "0". The adapter is
					// redrawn and the container opens the group's first sub-category. Collapsing a
					// group leaves the selection and the container as they are.
					if (!expandableListView
							.isGroupExpanded(groupPosition)) {
						for (int i = 0; i < group_list.size(); i++) {

							if (i == groupPosition) {
								group_list.get(i).setChecked("1");
							}else {
								group_list.get(i).setChecked("0");
							}
						}
						leftAdapter.notifyDataSetChanged();

						getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.ll_categroy_supermarket,
								new CaregoryListFragment(getActivity()
										.getSupportFragmentManager(),
										group_list.get(groupPosition).getCateid(),
										allData.get(groupPosition).get(0).getCateid(),supplier)).commit();
					}
				}
				
				// Returning false lets ExpandableListView carry out its default expand or
				// collapse.
				return false;
			}
		});

		expandableListView
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
				// A child tap opens the goods of that exact sub-category under its parent, whether
				// or not the group was just selected.
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.ll_categroy_supermarket,
						new CaregoryListFragment(getActivity()
								.getSupportFragmentManager(),
								group_list.get(groupPosition).getCateid(),
								allData.get(groupPosition).get(childPosition).getCateid(),supplier)).commit();
				// Returning false leaves the default child-click handling in place.
				return false;
			}
		});
	}

	@Override
	public int setContentView() {
		return R.layout.fragment_supermarket;
	}

	@Override
	public void updateUI(Message msg) {}
}
