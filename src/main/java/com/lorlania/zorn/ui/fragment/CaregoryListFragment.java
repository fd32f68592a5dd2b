package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseFragment;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类列表
 * */
public class CaregoryListFragment extends BaseFragment {
	
	/**
	 * Goods list for one category, sortable by the four radio buttons and paged with pull up and
	 * pull down.
	 */
	private PullToRefreshListView listView;
	private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private MyCollectionAdapter myListViewAdapter = null;
	private RadioButton rb_zonghe,rb_xiaoliang,rb_jiage,rb_tuijian;
	private ImageButton ibTop;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Empty order means the default sort; asc is always sent empty from this class.
	 */
	private   String order = ""; //排序
	private   String cateid = ""; //分类
	private   String asc = "";//升序
	private   String cateid2 = "";
	private String supplier;
	private   int page = 1;//页数

	/**
	 * The system rebuilds a saved fragment with this constructor, after a configuration change or
	 * a process restore; its categories and supplier come back from the arguments.
	 */
	public CaregoryListFragment() {
		super(null);
	}

	/** The categories and supplier are kept in the arguments too, which the system saves with the fragment. */
	public CaregoryListFragment(FragmentManager fm,String cateid,String cateid2,String supplier) {
		super(fm);
		this.cateid = cateid;
		this.cateid2 = cateid2;
		this.supplier = supplier;
		Bundle arguments = new Bundle();
		arguments.putString("cateid", cateid);
		arguments.putString("cateid2", cateid2);
		arguments.putString("supplier", supplier);
		setArguments(arguments);
	}

	@Override
	public void initUI() {
		cateid = getArguments().getString("cateid");
		cateid2 = getArguments().getString("cateid2");
		supplier = getArguments().getString("supplier");
		listView = (PullToRefreshListView) findViewById(R.id.list_view_cate);
		listView.setPullRefreshEnabled(true);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		
		rb_zonghe = getRadioButton(R.id.rb_zonghe);//综合
		rb_xiaoliang = getRadioButton(R.id.rb_xiaoliang);//销量
		rb_jiage = getRadioButton(R.id.rb_jiage);//价格
		rb_tuijian = getRadioButton(R.id.rb_tuijian);//推荐
		
		ibTop = (ImageButton) findViewById(R.id.ib_top);
		
		// The add-to-cart click reads listGoodsInfo at click time, so positions must match the
		// adapter's current data.
		myListViewAdapter=new MyCollectionAdapter(getActivity(),listGoodsInfo,new OnClickCallback() {
			
			@Override
			public void OnClick(int position) {
				new DialogAddShopCar(getActivity(), listGoodsInfo.get(position).getThumb(),listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(), new CallBackString() {
					@Override
					public void callBackStr(final String value) {
						CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd,value, new OnClickCallback() {
							@Override
							public void OnClick(int count) {
								PreferenceUtil.setIntValue(context, "new_shop_cart_count", count);
							}
						});
					}
				}).show(Gravity.BOTTOM);
			}
		});
		listView.getRefreshableView().setAdapter(myListViewAdapter);

		shopList();
	}
	//商品列表
	private void shopList() {
	final	HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("order", order);
		params.put("cateid", cateid);
		params.put("cateid2", cateid2);
		params.put("asc", asc);
		// supplier is sent only when it is non-empty. The empty check runs before the null check,
		// but equals on a literal tolerates null, so a null supplier is also skipped.
		if(!"".equals(supplier) && supplier!=null){
			params.put("supplier",supplier);
		}
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		params.put("page", page+"");
		AppContext.LogInfo("分类商品列表", params.toString());
		// Every request posts the current order, categories, location and page. The reply to page 1
		// replaces the list contents; a later page is appended to them.
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.goodsList(),
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						AppContext.LogInfo("分类商品列表", String.valueOf(object));
						if (object == null) {
							showToastWithShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
						} else if ("0".equals(object.optString("result"))) {
							JSONArray data = object.optJSONArray("data");
							// parseJSON fills the same list object the adapter holds, so
							// notifyDataSetChanged sees the new rows. Reassigning the field
							// here keeps that same instance.
							listGoodsInfo = parseJSON(data);	
							myListViewAdapter.notifyDataSetChanged();
							if (page > 1 && (data == null || data.length() == 0)) page--;
						} else {
							showToastWithShort(object.optString("msg"));
							if (page > 1) page--;
						}
						// Both refresh indicators are stopped whatever the reply.
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void regUIEvent() {
		ibTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.getRefreshableView().smoothScrollToPosition(0);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The old rows are cleared before reloading page 1. parseJSON would clear them
				// anyway once the reply arrives.
				if (listGoodsInfo != null) {
					listGoodsInfo.clear();
					myListViewAdapter.notifyDataSetChanged();
				}
				setLastUpdateTime();
				page = 1;
				shopList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves to the next page, whose rows are added after the earlier ones.
				page+=1;
				shopList();
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),ActivityProductDetail.class);
				intent.putExtra("shopid",listGoodsInfo.get(position).getShopid());
				startActivity(intent);
			}
		});
		
		
		rb_zonghe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing the sort starts again at page 1, whose reply replaces the rows.
				order="";
				page = 1;
				shopList();
			}
		});
		rb_xiaoliang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order="sales";
				page = 1;
				shopList();
			}
		});
		rb_jiage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order="price";
				page = 1;
				shopList();
			}
		});
		rb_tuijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				order="pos";
				page = 1;
				shopList();
			}
		});
	}

	@Override
	public int setContentView() {
		return R.layout.activity_category_list;
	}

	@Override
	public void updateUI(Message message) {

	}
	/**
	 * 更新下拉刷新的时间标签
	 * */
	private void setLastUpdateTime() {
		listView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));	
	}

	/**
	 * A time of 0 yields an empty label instead of a formatted epoch date.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * For page 1 the list is cleared even when data is null, so a missing "data" array leaves an
	 * empty list; a later page is added to it.
	 * Fields absent from an item become empty strings through optString.
	 */
	private List<GoodsInfo> parseJSON(JSONArray data) {
		if (page == 1) {
			listGoodsInfo.clear();
		}
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo mGoodsInfo=new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
				mGoodsInfo.setTotal(jsonObject.optString("total"));
				mGoodsInfo.setShoppos(jsonObject.optString("shoppos"));
				mGoodsInfo.setTitle(jsonObject.optString("title"));//商品名称
				mGoodsInfo.setShopid(jsonObject.optString("shopid"));//商品id
				mGoodsInfo.setPrice(jsonObject.optString("price"));//价格
				mGoodsInfo.setMoney(jsonObject.optString("money"));//价格
				mGoodsInfo.setThumb(jsonObject.optString("thumb"));
				mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
				mGoodsInfo.setPos(jsonObject.optString("pos"));//推荐
				listGoodsInfo.add(mGoodsInfo);
			}
		}

		return listGoodsInfo;
	}

}
