/*
 * Paged goods list for one category. initUI builds the adapter over listGoodsInfo with an
 * add-to-cart dialog for each row, then loads page one. shopList posts the filter parameters and
 * appends the parsed rows to that same list. regUIEvent wires pull-down to clear the list and
 * reload from page one, pull-up to fetch the next page, and item taps to the product detail
 * screen. The page field is shared by the listeners and the response callback, which rolls it back
 * when a later page fails.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.daimajia.swipe.interfaces.OnItemClickCallback;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.activity.ActivityProductDetail;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yinliao_Fragment extends BaseViewPagerFragment {
	
	// 列表填充的数据
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	
	private PullToRefreshListView mListView = null;
	
	private MyCollectionAdapter myListViewAdapter = null;
	
	/**
	 * Page numbers start at 1. The page is raised before a pull-up request and lowered again by
	 * the callback when that request fails or comes back empty.
	 */
	private int page = 1;

	private View headerView;

	private String cateid;
	
	public Yinliao_Fragment(FragmentManager fragmentManager,String cateid) {
		super(fragmentManager);
		this.cateid=cateid;
	}
	
	/**
	 * This constructor leaves cateid null, so shopList sends a null category.
	 */
	public Yinliao_Fragment(FragmentManager fragmentManager,View headerView) {
		super(fragmentManager);
		this.headerView = headerView;
	}

	@Override
	public void initUI() {
	
		mListView = (PullToRefreshListView) findViewById(R.id.lv_new_arrivals_list);
		
		// Both pull directions are on: pull-down reloads and pull-up fetches the next page.
		mListView.setPullLoadEnabled(true);
		
		mListView.setPullRefreshEnabled(true);

		if (headerView != null) {
			mListView.getRefreshableView().addHeaderView(headerView);
		}
		
		//新到达会页绑定数据
		myListViewAdapter=new MyCollectionAdapter(context, listGoodsInfo, new OnClickCallback() {

			@Override
			public void OnClick(final int position) {
				
				new DialogAddShopCar(getActivity(), listGoodsInfo.get(position).getThumb(), 
						listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), 
						listGoodsInfo.get(position).getMoney(), new CallBackString() {
							
							@Override
							public void callBackStr(String str) {
								CommonMethod.addShopCart(context,listGoodsInfo.get(position).getShopid(), aq,pd,str);
							}
						}).show(Gravity.BOTTOM);
				
			}
		});
		
		mListView.getRefreshableView().setAdapter(myListViewAdapter);

		// Loads page one when the view is first built.
		shopList();
	}
	
	/** 
	 * 方法描述：商品列表接口
	 */
	private void shopList(){
		
		HashMap<String, String>  entity= new HashMap<String, String>();
		entity.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		entity.put("cateid", cateid);//分类
		entity.put("order", "new");//排序方式
		entity.put("city", PreferenceUtil.getStringValue(context, "city"));
		entity.put("district", PreferenceUtil.getStringValue(context, "district"));
		// The page goes out as text, for example "2" after one pull-up from the start.
		entity.put("page", page+"");
		
		AppContext.LogInfo("商品列表参数", entity.toString());
		
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.goodsList(), entity, 
				JSONObject.class, new AjaxCallback<JSONObject>(){
					
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				
				// A failed request gives a null object.
				AppContext.LogInfo("新品推荐列表接口",String.valueOf(object));
				
				if (object == null) {
					showToastWithShort("访问失败，请确认您的网络已连接");
					// A failed request on a later page rolls the number back, so the next pull-up
					// asks for that page again. Page one is never lowered.
					if (page > 1) page--;
				} else if ("0".equals(object.optString("result"))) {
					
					JSONArray data = object.optJSONArray("data");
					// A page after the first that comes back empty also rolls back. For example,
					// an empty page 3 sets page to 2, and the next pull-up asks for 3 again.
					if (page > 1 && (data == null || data.length() == 0)) page--;
					
					// parseJSON returns the field list itself, so this assignment keeps the object
					// the adapter already holds.
					listGoodsInfo =parseJSON(data);
					
					myListViewAdapter.notifyDataSetChanged();
					
				}else {
					showToastWithShort(object.optString("msg"));
					if (page > 1) page--;
				}
				// Both refresh indicators are stopped, since either gesture could have started
				// this request, whatever its reply.
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
			}
		});
	}

	@Override
	public void regUIEvent() {
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number goes up here; shopList sets it back if the request fails or brings
				// no rows, so the next pull asks that page again.
				++page;
				shopList();
			}
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// Clears the list before the reload so old rows are not kept alongside page one.
				if (null!=listGoodsInfo) {
					listGoodsInfo.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				mListView.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
				// Resets to page one so the request starts the list over.
				page=1;
				shopList();
			}
		});

		myListViewAdapter.setOnItemClickCallbak(new OnItemClickCallback() {
			
			@Override
			public void onItemClick(int pos) {
				// pos indexes listGoodsInfo directly, and that row's shopid is sent under
				// "shopid".
				Intent intent = new Intent(getActivity(),ActivityProductDetail.class);
				intent.putExtra("shopid", listGoodsInfo.get(pos).getShopid());
				startActivity(intent);
			}
		});
	}

	
	/** 
	* <p>方法描述：解析商品列表的json</p> 
	*/
	private ArrayList<GoodsInfo> parseJSON(JSONArray data){
		
		if (data!=null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo = new GoodsInfo();
				JSONObject jsonObject_data = data.optJSONObject(i);
				mGoodsInfo.setTotal(jsonObject_data.optString("total"));
				mGoodsInfo.setShoppos(jsonObject_data.optString("shoppos"));
				mGoodsInfo.setTitle(jsonObject_data.optString("title"));
				mGoodsInfo.setShopid(jsonObject_data.optString("shopid"));
				mGoodsInfo.setPrice(jsonObject_data.optString("price"));
				mGoodsInfo.setMoney(jsonObject_data.optString("money"));
				mGoodsInfo.setThumb(jsonObject_data.optString("thumb"));
				mGoodsInfo.setSpecifications(jsonObject_data.optString("specifications"));
				mGoodsInfo.setPos(jsonObject_data.optString("pos"));
				
				listGoodsInfo.add(mGoodsInfo);
			}
		}
		
		return listGoodsInfo;
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public int setContentView() {
		// The layout must contain lv_new_arrivals_list, which initUI looks up.
		return R.layout.pull_to_new_arrivals_list;
	}

}
