/*
 * Shows a paged, pull-to-refresh list of goods that match a search text and sort order, fetched as
 * JSON by the request that startSearch sends. initUI loads page 1. Pulling down clears the list
 * and reloads page 1, pulling up raises page and loads the next one, and SetData swaps in a new
 * query. Every reply goes through parseJSON, which appends to the shared listGoodsInfo and builds
 * the adapter on the first reply that carries a data array. Tapping a row opens the product detail
 * screen, and the adapter's button callback opens an add-to-cart dialog.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.activity.ProductDetailActivity;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索商品列表
 */
public class SearchListFragment extends BaseFragment{
	
	private PullToRefreshListView listview;
	private MyCollectionAdapter adapter;
	private String search = "";
	private String order = "";
	/**
	 * page starts at 1. A pull-up raises it before the request, and the callback lowers it again
	 * when that request fails or returns nothing, so the next pull-up asks for the same page.
	 */
	private int page = 1;
	/**
	 * The adapter is built on this same list object, and parseJSON and SetData change it in place,
	 * so the adapter always sees the current rows.
	 */
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	
	/**
	 * The system rebuilds a saved fragment with this constructor, after a configuration change or
	 * a process restore; onCreate takes its search and order back from the arguments.
	 */
	public SearchListFragment() {
		super(null);
	}

	/** The search and order are kept in the arguments too, which the system saves with the fragment. */
	public SearchListFragment(FragmentManager supportFM,String search,String order){
		super(supportFM);
		this.search = search;
		this.order = order;
		Bundle arguments = new Bundle();
		arguments.putString("search", search);
		arguments.putString("order", order);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading back from the arguments keeps the query after a rebuild through the no-argument
		// constructor. This relies on the arguments having been set, as the two-argument
		// constructor does.
		search = getArguments().getString("search");
		order = getArguments().getString("order");
	}
	
	public void SetData(String search,String order){
		this.search = search;
		this.order = order;
		// A new query starts again at page 1 in place of the old results.
		page = 1;
		listGoodsInfo.clear();
		if (adapter != null) {
			// Notifying right after the clear keeps the ListView from showing rows that no longer
			// exist while the new request is in flight.
			adapter.notifyDataSetChanged();
		}
		startSearch();
	}
	
	@Override
	public int setContentView() {
		return R.layout.search_list;
	}
	
	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		listview = (PullToRefreshListView) findViewById(R.id.lv_hot_search);
		// Pull-down reloads page 1 and pull-up loads the next page; both are wired in regUIEvent.
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		startSearch();
	}
	
	private void startSearch(){
		// The user and location come from stored preferences, and the query and page come from
		// this fragment. The page is sent as a decimal string, e.g. "3".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context,"login_id"));
		params.put("city", PreferenceUtil.getStringValue(context,"city"));
		params.put("district", PreferenceUtil.getStringValue(context,"district"));
		params.put("search", search);
		params.put("order", order);
		params.put("page", page+"");
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.goodsList(), params, JSONObject.class, 
				new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				AppContext.LogInfo("搜索热门商品列表",json+"");
				// A null json means the request failed. Any pull-up bump is undone: if page 3
				// fails, page goes back to 2, and the next pull-up asks for 3 again.
				if(json == null){
					showToastWithShort("访问失败，请确认您的网络已连接");
					if (page > 1) page--;
				}else{
					// A result of "0" marks success; any other value shows the server's msg text
					// instead.
					if("0".equals(json.optString("result"))){
						JSONArray data = json.optJSONArray("data");
						// An empty or missing data array on a later page means there are no more
						// rows, so page steps back. On page 1 it stays at 1.
						if (page > 1 && (data == null || data.length() == 0)) page--;
						listGoodsInfo = parseJSON(data);
						// parseJSON builds the adapter only for a reply with a data array.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else{
						showToastWithShort(json.optString("msg"));
						if (page > 1) page--;
					}
				}
				//结束加载更多
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
					
			}
		});
	}

	@Override
	public void regUIEvent() {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(listGoodsInfo!=null){
					listGoodsInfo.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				listview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				page = 1;
				startSearch();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is requested here; the callback lowers page again if that page is
				// empty or fails.
				page++;
				startSearch();
			}
			});
		
		/** 点击事件  **/
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// position indexes listGoodsInfo directly, which lines up with the adapter rows
				// because both use the same list.
				intent.putExtra("shopid", listGoodsInfo.get(position).getShopid());
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Each array element becomes a GoodsInfo whose fields are read with optString, so a missing
	 * key gives an empty string, and each one is appended to listGoodsInfo; the same list is
	 * returned. A null array adds nothing and builds no adapter.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray array){
		GoodsInfo mGoodsInfo = null;
		if(array!=null){
			for(int i=0;i<array.length();i++){
				mGoodsInfo = new GoodsInfo();
				JSONObject object = array.optJSONObject(i);
				mGoodsInfo.setTotal(object.optString("total"));
				mGoodsInfo.setShoppos(object.optString("shoppos"));
				mGoodsInfo.setTitle(object.optString("title"));
				mGoodsInfo.setShopid(object.optString("shopid"));
				mGoodsInfo.setPrice(object.optString("price"));
				mGoodsInfo.setMoney(object.optString("money"));
				mGoodsInfo.setThumb(object.optString("thumb"));
				mGoodsInfo.setStocks(object.optString("stocks"));
				mGoodsInfo.setSpecifications(object.optString("specifications"));
				mGoodsInfo.setPos(object.optString("pos"));
				mGoodsInfo.setMmq(object.optString("mmq"));
				listGoodsInfo.add(mGoodsInfo);
			}
			// The adapter is set on the first reply; later pages only tell it, so the list keeps its place.
			if (adapter == null) {
				// A row's button opens the add-to-cart dialog for that row. The string the dialog
				// returns goes to CommonMethod.addShopCart, and the int its callback receives is
				// stored as new_shop_cart_count.
				adapter = new MyCollectionAdapter(getActivity(), listGoodsInfo,new OnClickCallback(){
					@Override
					public void OnClick(final int position) {
						new DialogAddShopCar(getActivity(),listGoodsInfo.get(position).getThumb(),
								listGoodsInfo.get(position).getTitle(),listGoodsInfo.get(position).getSpecifications(),
								listGoodsInfo.get(position).getMoney(),listGoodsInfo.get(position).getStocks(),
								listGoodsInfo.get(position).getMmq(),new CallBackString(){
							@Override
							public void callBackStr(String str) {
								CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd,str,new OnClickCallback(){
									@Override
									public void OnClick(int position) {
										PreferenceUtil.setIntValue(context,"new_shop_cart_count",position);
									}});
							}}).show(Gravity.BOTTOM);
					}
					});
				listview.getRefreshableView().setAdapter(adapter);
			}
		}
		return listGoodsInfo;
	}

}
