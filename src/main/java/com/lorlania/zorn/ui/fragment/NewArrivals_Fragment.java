/*
 * Lists the goods of one category, requested with order=new, page by page in a pull-to-refresh
 * list, and lets the user add a row to the cart or open its detail screen. shopList sends the
 * category, login id, city, district and page number to the goods-list address. Its callback
 * appends the parsed rows to listGoodsInfo, the same list the adapter holds, and redraws the list.
 * Pull-down clears the rows and restarts at page 1, while pull-up moves page forward; the callback
 * moves page back when a page fails or comes back empty. regUIEvent uses the adapter that initUI
 * builds, so initUI must run first.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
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
import com.lorlania.zorn.entity.GoodCate;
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

/*******
*@note 新品推荐
**********/
public class NewArrivals_Fragment extends BaseViewPagerFragment{
	/**
	 * Handed to the adapter's constructor; rows are only appended or cleared on this same object,
	 * never swapped for another list, so the adapter keeps seeing them.
	 */
	private ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private MyCollectionAdapter myListViewAdapter;//自定义list
	private PullToRefreshListView mListView = null;//list
	/**
	 * Index into goodCateList for the category this page shows; every request reads it, so it must
	 * be a valid index.
	 */
	private int position;
	
	/**
	 * Next page to request; it starts at 1 and never goes below 1, because every step back is
	 * guarded by page > 1.
	 */
	private int page = 1;
	
	/**
	 * The constructor replaces this default with the caller's list.
	 */
	private ArrayList<GoodCate> goodCateList= new ArrayList<GoodCate>();
	
	public NewArrivals_Fragment(FragmentManager fragmentManager, ArrayList<GoodCate> goodCateList, int position) {
		super(fragmentManager);
		this.goodCateList = goodCateList;
		this.position = position;
	}

	@Override
	public void initUI() {
		mListView = (PullToRefreshListView)findViewById(R.id.lv_new_arrivals_list);
		mListView.setPullLoadEnabled(true);
		
		
		// The callback's position is the clicked row and hides the category field, so the dialog
		// and the cart call both read that row.
		myListViewAdapter = new MyCollectionAdapter(context, listGoodsInfo, new OnClickCallback() {
			@Override
			public void OnClick(final int position) {
				new DialogAddShopCar(getActivity(), listGoodsInfo.get(position).getThumb(), 
						listGoodsInfo.get(position).getTitle(),listGoodsInfo.get(position).getSpecifications(),
						listGoodsInfo.get(position).getMoney(), new CallBackString() {
							
					@Override
					public void callBackStr(String str) {
						// The string the dialog hands back is passed to addShopCart along with the
						// clicked row's shopid.
						CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, str);
					}
				}).show(Gravity.BOTTOM);
				
			}
		});
		//加载适配器
		mListView.getRefreshableView().setAdapter(myListViewAdapter);
		
		//刚加载数据
		shopList();
		
	}
	
	/**
	 * 商品列表
	 */
	private void shopList(){
		   HashMap<String, String> params = new HashMap<String,String>();
		   // Login id, city and district are read from saved preferences on each request, so a
		   // change there applies to the next load.
		   params.put("login_id", PreferenceUtil.getStringValue(context,"login_id"));//用户登录ＩＤ
		   // Throws IndexOutOfBoundsException if position is outside goodCateList.
		   params.put("cateid", goodCateList.get(position).getCateid());
           params.put("order", "new");          //排序 new:新品
           params.put("city", PreferenceUtil.getStringValue(context, "city"));//市
           params.put("district", PreferenceUtil.getStringValue(context, "district"));//区
           // The page goes out as its decimal string, so page 3 is sent as "3".
           params.put("page", page+"");
           AppContext.LogInfo("商品列表参数", params.toString());
           // A loading dialog is shown while the request runs, and the reply reaches the callback
           // as a JSONObject.
           aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.goodsList(),params, JSONObject.class, new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object,AjaxStatus status) {
           // 请求失败时没有返回数据，只复位视图
           if(object == null){
               // Both pull states are reset here too, otherwise the refresh header would keep
               // spinning after a failed request; a failed later page is asked again next time.
               if (page > 1) page--;
               mListView.onPullDownRefreshComplete();
               mListView.onPullUpRefreshComplete();
               return;
           }
        	AppContext.LogInfo("新品推荐列表接口", object.toString());
           // Only a result of "0" counts as success; any other value shows the server's msg as a
           // short toast and steps page back.
           if("0".equals(object.optString("result"))){
        	   JSONArray data = object.optJSONArray("data");
        	   // Trace: after a pull-up page is 3; if data is empty, page returns to 2, so the
        	   // next pull-up asks for 3 again.
        	   if (page > 1 && (data == null || data.length() == 0)) page--;
        	   // parseJSON appends to listGoodsInfo and returns that same list, so this assignment
        	   // keeps the object the adapter was built with.
        	   listGoodsInfo =parseJSON(data);
        	   myListViewAdapter.notifyDataSetChanged();//刷新listview数据
           }else{
               showToastWithShort(object.optString("msg"));
               if (page > 1) page--;
           }
           // 下拉刷新和上拉加载视图复位
           mListView.onPullDownRefreshComplete();
           mListView.onPullUpRefreshComplete();
        }
       
      });
		
	}
	
	@Override
	public void regUIEvent() {
		//刷新触摸监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onPullDownToRefresh(
		            PullToRefreshBase<ListView> refreshView) {
		       
		        // Stamps the time of this pull-down, formatted by CommonMethod.getRefreshTime.
		        mListView.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
		        if(listGoodsInfo!=null){
		            // Old rows are cleared and redrawn before the reload, so page 1 is appended to
		            // an empty list instead of after stale rows.
		            listGoodsInfo.clear();            
		            myListViewAdapter.notifyDataSetChanged();
		        }
		        page = 1;
		        shopList();
		    }

		    @Override
		    public void onPullUpToRefresh(
		            PullToRefreshBase<ListView> refreshView) {
		    	// The next page's rows are appended after the current ones; shopList sets page back
		    	// when that page fails or is empty.
		    	page ++;
		    	shopList();
		    }
		});
		
		// Opens the product detail screen for the tapped row and passes its shopid under the
		// "shopid" key; position here is the row index.
		myListViewAdapter.setOnItemClickCallbak(new OnItemClickCallback() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
				intent.putExtra("shopid", listGoodsInfo.get(position).getShopid());
				startActivity(intent);
			}
		});
	}

	/**
	 * Appends one GoodsInfo per array element to the field list and returns that list; a null
	 * array adds nothing. Missing keys become empty strings through optString.
	 */
	private ArrayList<GoodsInfo> parseJSON(JSONArray data) {
        if(data != null){
        for(int i = 0; i < data.length(); i ++){  
            GoodsInfo mGoodsInfo = new GoodsInfo();
            JSONObject jsonObject = data.optJSONObject(i);
            mGoodsInfo.setTotal(jsonObject.optString("total"));
            mGoodsInfo.setShoppos(jsonObject.optString("shoppos"));
            mGoodsInfo.setTitle(jsonObject.optString("title"));
            mGoodsInfo.setShopid(jsonObject.optString("shopid"));
            mGoodsInfo.setPrice(jsonObject.optString("price"));                
            mGoodsInfo.setMoney(jsonObject.optString("money"));                
            mGoodsInfo.setThumb(jsonObject.optString("thumb"));
            mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
            mGoodsInfo.setPos(jsonObject.optString("pos"));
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
		// This layout has to contain lv_new_arrivals_list, which initUI casts to
		// PullToRefreshListView.
		return R.layout.pull_to_new_arrivals_list;
	}

}
