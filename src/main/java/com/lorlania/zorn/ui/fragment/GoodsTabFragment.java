/*
 * Shows a category screen with three parts: a banner slider filled from a slide-list request, an
 * expandable list of categories and subcategories, and a pull-to-refresh goods list filled page by
 * page from a goods-list request. Category clicks, subcategory clicks and the four sort buttons
 * all write the shared request fields order, asc, cateid, cateid2 and page, then reload through
 * shopList. shopList builds the request from those fields and appends the parsed rows into the one
 * list the goods adapter holds. The listeners set in regUIEvent use the views and adapters that
 * initUI assigns, so initUI has to have run first. Tapping a goods row opens its detail screen,
 * and the add-to-cart dialog posts the item and passes the new cart count on.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.adapter.MyExpandableListViewAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.activity.MainActivity;
import com.lorlania.zorn.ui.activity.ProductDetailActivity;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类Fragment
 */
public class GoodsTabFragment extends BaseViewPagerFragment {
	private SliderLayout convenient_slider;// 广告轮播
	private ExpandableListView expandableListView;
	private PullToRefreshListView listView;
	private RadioButton rb_zonghe, rb_xiaoliang, rb_jiage, rb_tuijian;
	private ImageButton ibTop;
	private int lastClick=-1;
	private boolean isFirst=true;
	/**
	 * One list of LastCate per SecondCate, in the same order as group_list, so a groupPosition
	 * index reaches the same group in both; filled in initUI.
	 */
	private ArrayList<ArrayList<LastCate>> allData = new ArrayList<ArrayList<LastCate>>();
	/**
	 * The list shared with myListViewAdapter; it is cleared and appended to in place, so the
	 * adapter keeps drawing this same object.
	 */
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private ArrayList<SecondCate> group_list;
	private MyCollectionAdapter myListViewAdapter = null;
	private MyExpandableListViewAdapter leftAdapter;
	/**
	 * order picks the sort ("" default, "sales", "price", "pos") and asc its direction as "1" or
	 * "0"; cateid is the group category and cateid2 the subcategory, "" meaning none; all four are
	 * sent as they are.
	 */
	private String order = "",cateid="",asc = "1",cateid2="";
	/**
	 * One-based page number sent with each goods request.
	 */
	private int page =1;
	/**
	 * Sent as the supplier parameter only when it is non-null and non-empty.
	 */
	private String supplier;
	/**
	 * Receives the new cart count when the hosting activity's parent is not MainActivity.
	 */
	private OnClickCallback callback;
	
	/**
	 * group_list is held by reference, so the checked flags the click handlers set are written
	 * into the caller's SecondCate objects.
	 */
	public GoodsTabFragment(FragmentManager fm,ArrayList<SecondCate> group_list,String supplier,OnClickCallback callback) {
		super(fm); 
		this.group_list=group_list;
		this.supplier=supplier;
		this.callback=callback;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		convenient_slider = (SliderLayout) findViewById(R.id.convenient_slider);
		advertising();
		
		// Adds one entry per group, keeping allData's index order the same as group_list's.
		for(int i = 0;i < group_list.size();i++){
			allData.add(group_list.get(i).getList());
		}

		expandableListView = (ExpandableListView) findViewById(R.id.convenient_expand);
		expandableListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		leftAdapter = new MyExpandableListViewAdapter(context,group_list,allData);
		expandableListView.setGroupIndicator(null);// 不显示分组箭头
		expandableListView.setAdapter(leftAdapter);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view_cate);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(true);
		// Pull-down and pull-up are on and scroll loading is off; both pulls reach shopList
		// through the refresh listener set in regUIEvent.
		listView.setScrollLoadEnabled(false);
		rb_zonghe = getRadioButton(R.id.rb_zonghe);
		rb_xiaoliang = getRadioButton(R.id.rb_xiaoliang);
		rb_jiage = getRadioButton(R.id.rb_jiage);
		rb_tuijian = getRadioButton(R.id.rb_tuijian);
		ibTop=(ImageButton) findViewById(R.id.ib_top);

		// The row callback's position indexes listGoodsInfo; the dialog shows that goods' picture,
		// title, spec, money, stock and mmq, and hands back a result string for the cart request.
		myListViewAdapter = new MyCollectionAdapter(getActivity(), listGoodsInfo, new OnClickCallback() {
			
			@Override
			public void OnClick(final int position) {
				new DialogAddShopCar(getActivity(), listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(),
						listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), 
						listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(),
						new CallBackString() {

							@Override
							public void callBackStr(String result) {
								// position here is the captured outer row index; the inner
								// OnClick's own position parameter shadows it and carries the cart
								// count.
								CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, result,new OnClickCallback() {
									
									@Override
									public void OnClick(int position) {
										// The count is stored under "new_shop_cart_count" before
										// either UI update runs.
										PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
										// Inside MainActivity the cart badge is refreshed
										// directly; on any other host the count is handed to the
										// callback given to the constructor.
										if(getActivity().getParent() instanceof MainActivity){
											//主界面直接更新UI
											((MainActivity)(getActivity().getParent())).shopCartNum();
										}else{
											//店铺界面传给店铺更新UI
											callback.OnClick(position);
										}
										
									}
								});
							}
						}).show(Gravity.BOTTOM);
				
			}
		});
		listView.getRefreshableView().setAdapter(myListViewAdapter);


	
		
		// The first load uses the starting fields: order "", asc "1", no category or subcategory,
		// page 1.
		shopList();
	}

	@Override
	public int setContentView() {
		return R.layout.fragment_convenient;
	}

	@Override
	public void regUIEvent() {
		ibTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the goods list back to its first row.
				listView.getRefreshableView().smoothScrollToPosition(0);
		
			}
		}); 
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The old rows are cleared and the adapter told before the request starts, so
				// stale goods are not shown while it runs.
				if(listGoodsInfo != null)
				   listGoodsInfo.clear();// 开始加载的时候，清除之前的数据
				myListViewAdapter.notifyDataSetChanged();
				listView.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System.currentTimeMillis()));// 刷新时显示时间
				// 请求联网数据
						page = 1;
						shopList();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					
					// page goes back to 1 on pull-down (and so on the sort buttons) and on category
					// clicks; shopList sets it back when a later page fails or brings no rows.
					page++;
					shopList();
			}

		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// The row position is used as the index into listGoodsInfo, and the detail screen
				// receives that goods' shopid under the "shopid" key.
				intent.putExtra("shopid", listGoodsInfo.get(position).getShopid());
				startActivity(intent);
			}
		});

		rb_zonghe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listGoodsInfo != null)
				   listGoodsInfo.clear();// 开始加载的时候，清除之前的数据
				myListViewAdapter.notifyDataSetChanged();
					// A sort that was not in use before the click starts descending ("0"); clicking
					// the sort already in use flips asc between "1" and "0" each time.
					if (!"".equals(order))
						asc = "0";
					else {
						if ("1".equals(asc))
							asc = "0";
						else
							asc = "1";
					}
					order = "";

					// From the starting state (order "", asc "1"), a first tap here finds order
					// already "" and flips asc to "0", and a second tap flips it back to "1".
					// doPullRefreshing then starts a pull-down refresh, which reloads from page 1.
					listView.doPullRefreshing(true, 50);
			}
		});

		rb_xiaoliang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listGoodsInfo != null)
				   listGoodsInfo.clear();
				myListViewAdapter.notifyDataSetChanged();
				// Same rule with "sales": after a price sort, a tap here sets asc to "0" and order
				// to "sales", and a second tap flips asc to "1".
				if (!"sales".equals(order))
					asc = "0";
				else {
					if ("1".equals(asc))
						asc = "0";
					else
						asc = "1";
				}
				order = "sales";
				listView.doPullRefreshing(true, 50);
			}
		});

		rb_jiage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listGoodsInfo != null)
				   listGoodsInfo.clear();
				myListViewAdapter.notifyDataSetChanged();
				// Same rule with "price"; a first tap always gives descending, later taps
				// alternate.
				if (!"price".equals(order))
					asc = "0";
				else {
					if ("1".equals(asc))
						asc = "0";
					else
						asc = "1";
				}
				order = "price";
				listView.doPullRefreshing(true, 50);
			}
		});

		rb_tuijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listGoodsInfo != null)
				   listGoodsInfo.clear();
				myListViewAdapter.notifyDataSetChanged();
				// Same rule with "pos"; order keeps the sort in use, so the next tap on this
				// button compares against it.
				if (!"pos".equals(order))
					asc = "0";
				else {
					if ("1".equals(asc))
						asc = "0";
					else
						asc = "1";
				}
				order = "pos";
				listView.doPullRefreshing(true, 50);
			}
		});

		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// 点击分组时被调用
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				// A group with no subcategories only shows a toast, and returns true to consume
				// the click, so the group neither expands nor loads goods.
				if(allData.get(groupPosition).isEmpty()){
					showToastWithShort("此分类暂无商品");
					return true;
				}
				// Clicking the group that is already expanded or already marked "1" does not
				// reload; otherwise only the clicked group is marked "1" and its category is
				// loaded from its first page, with no subcategory.
				if(expandableListView.isGroupExpanded(groupPosition) || "1".equals(group_list.get(groupPosition).getChecked())){
					
				}else{
					for(int i = 0;i < group_list.size();i++){
						if(i == groupPosition){
							group_list.get(i).setChecked("1");
						}else{
							group_list.get(i).setChecked("0");
						}
					}
					expandableListView.requestLayout();
					leftAdapter.notifyDataSetChanged();
					// cateid2 is cleared so the request covers the whole group rather than a
					// subcategory picked earlier.
					cateid = group_list.get(groupPosition).getCateid();
					cateid2 = "";
					page = 1;
					supplier =supplier;
					/********** 加载商品列表 *********/
					shopList();
				}
				// Every subcategory of the clicked group is set to "0" whether or not goods were
				// reloaded, so no child stays highlighted after a group click.
				for(int i = 0;i < group_list.get(groupPosition).getList().size();i++){
					group_list.get(groupPosition).getList().get(i).setChecked("0");
				}
				// Returning false leaves the expand or collapse of the group to the list view.
				return false;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// 当组中的某个子项分类被点击时调用，返回false表示不拦截
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
					// A child click sends both ids: the parent group's cateid and the child's
					// cateid2, from page 1. The groups' checked flags are not changed here.
					cateid = group_list.get(groupPosition).getCateid();
					cateid2 = allData.get(groupPosition).get(childPosition).getCateid();
					page = 1;
					shopList();
				// Only the clicked child in this group is marked "1"; children of other groups
				// keep their flags.
				for(int i = 0 ; i< group_list.get(groupPosition).getList().size();i++){
					if(i == childPosition){
						group_list.get(groupPosition).getList().get(childPosition).setChecked("1");
					}else{
						group_list.get(groupPosition).getList().get(i).setChecked("0");
					}
				}
				leftAdapter.notifyDataSetChanged();
				// Returning false keeps the list view's default child-click handling.
				return false;
			}
		});
	}
	
	/**
	 * 广告图
	 */
	private void advertising(){
		// The slide request sends login_id, city and district from preferences, with type
		// "category" to ask for this screen's banners.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		params.put("type", "category");
		aq.ajax(Common.slideList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("广告图列表接口", String.valueOf(json));
				if (null == json) {
					showToastWithShort("访问失败，请确认您的网络已连接");
				} else {
					// A result of "0" counts as success and the images come from data.category;
					// any other result shows the server's msg, and a null reply shows the network
					// toast.
					if ("0".equals(json.optString("result"))) {
						JSONObject jsonData = json.optJSONObject("data");
						addTopAdvsImg(jsonData.optJSONArray("category"));
					} else {
						showToastWithShort(json.optString("msg"));
					}
				}
			}
		});
	}
	
	private void addTopAdvsImg(JSONArray top) {
		// Old slides are removed first, so a repeat call replaces the banners instead of adding to
		// them.
		convenient_slider.removeAllSliders();
		if (null != top) {
			for (int i = 0; i < top.length(); i++) {
				JSONObject jsonImg = top.optJSONObject(i);
				// Each array entry's "image" value becomes the URI of one centre-cropped slide.
				convenient_slider.addSlider(new ImageSlider(context)
						.type(Type.IndexGood).uri(jsonImg.optString("image"))
						.scaleType(ImageView.ScaleType.CENTER_CROP));
				convenient_slider
						.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,
								getResColor(R.color.title_clor),
								getResColor(com.lorlania.library.R.color.white));
			}
		}else{
			// With no array at all, a single placeholder slide is shown and auto-cycling is
			// stopped.
			convenient_slider
			.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom,
					getResColor(R.color.title_clor),
					getResColor(com.lorlania.library.R.color.white));
			convenient_slider
			.addSlider(new ImageSlider(context)
			.type(Type.IndexGood).drawable(R.drawable.no_picture)
			 .scaleType(ImageView.ScaleType.CENTER_CROP));
			convenient_slider.stopAutoCycle();
		}
		// The transition and the 3000 ms duration are set in both branches.
		convenient_slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
		convenient_slider.setDuration(3000);
	}
	
	private void shopList(){
		// A request for page 1 empties the list first; a further page is added to it.
		if(page == 1 && listGoodsInfo.size() > 0){
			listGoodsInfo.clear();
			myListViewAdapter.notifyDataSetChanged();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("order", order);
		params.put("cateid", cateid);
		params.put("cateid2", cateid2);
		params.put("asc", asc);
		if(!"".equals(supplier) && supplier != null)
		   params.put("supplier", supplier);
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		// The page number is sent as a decimal string.
		params.put("page",""+page);
		AppContext.LogInfo("分类ff商品参数", params.toString());
		// The dialog stays up until the reply callback runs.
		showProgressDialog("正在加载...", true);
		aq.ajax(Common.goodsList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is closed before the reply is checked, so it also closes on a null or
				// failed reply; the refresh headers are completed whatever the reply.
				dismissProgressDialog();
				AppContext.LogInfo("分类商品列表", String.valueOf(json));
				if (null == json) {
					showToastWithShort("访问失败，请确认您的网络已连接");
					// A failed request for a later page undoes the page++ from pull-up, so the
					// next pull asks for the same page again; page 1 never drops below 1. Example:
					// a failure on page 3 sets page to 2, and the next pull-up asks for 3 again.
					if (page > 1) page--;
				} else {
					if ("0".equals(json.optString("result"))) {
						JSONArray data = json.optJSONArray("data");
						// A successful but empty later page also steps back: a pull-up to page 4
						// that returns no rows sets page to 3, so the next pull-up tries 4 again.
						if (page > 1 && (data == null || data.length() == 0)) page--;
						// parseJSON appends into listGoodsInfo and returns that same list, so the
						// assignment keeps the adapter's list object; a further page is added to
						// the goods shown.
						listGoodsInfo = parseJSON(data);
						if (!listGoodsInfo.isEmpty())
							AppContext.LogInfo("listGoodsInfo", listGoodsInfo.get(0).getThumb());
						myListViewAdapter.notifyDataSetChanged();
						dismissProgressDialog();
					} else {
						showToastWithShort(json.optString("msg"));
						if (page > 1) page--;
					}
				}
				// Both headers are completed, because this callback serves pull-down, pull-up and
				// direct reloads alike.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 * Appends one GoodsInfo per array element, copying each field as a string with optString. A
	 * null array adds nothing, and the current list is returned unchanged.
	 */
	private List<GoodsInfo> parseJSON(JSONArray arrJson) {
		if(arrJson!=null) {
			for(int i=0;i<arrJson.length();i++){
				GoodsInfo goods = new GoodsInfo();
				JSONObject jsonObject2 = arrJson.optJSONObject(i);
				goods.setTotal(jsonObject2.optString("total"));
				goods.setShoppos(jsonObject2.optString("shoppos"));
				goods.setTitle(jsonObject2.optString("title"));
				goods.setShopid(jsonObject2.optString("shopid"));
				goods.setPrice(jsonObject2.optString("price"));
				goods.setMoney(jsonObject2.optString("money"));
				goods.setThumb(jsonObject2.optString("thumb"));
				goods.setSpecifications(jsonObject2.optString("specifications"));
				goods.setPos(jsonObject2.optString("pos"));
				goods.setStocks(jsonObject2.optString("stocks"));
				goods.setMmq(jsonObject2.optString("mmq"));
				listGoodsInfo.add(goods);
			 }
		}
		return listGoodsInfo;
	}

}
