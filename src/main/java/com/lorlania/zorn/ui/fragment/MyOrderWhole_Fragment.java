/*
 * Lists one category of the user's orders, fetched page by page from the server, and runs the
 * per-order actions shown on each row. Pull-down clears the list and reloads page 1, while pull-up
 * asks for the next page; both paths go through orderList, whose parseJSON appends rows to
 * nameStatusList, the list the adapter shares. parseJSON also fills commentArrays with each
 * order's goods for the review screen. Row buttons are dispatched by their label text to payment,
 * cancel, review, buy-again, delete, remind and favourable requests. Each request shows a toast or
 * removes the row from the shared list.
 */
package com.lorlania.zorn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseViewPagerFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterOrderInfo;
import com.lorlania.zorn.entity.GoodsDetails;
import com.lorlania.zorn.entity.OrderNameStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.entity.interfaces.OrderClickCallbak;
import com.lorlania.zorn.ui.activity.CommentsActivity;
import com.lorlania.zorn.ui.activity.OrderDetailsActivity;
import com.lorlania.zorn.ui.activity.PayModeActivity;
import com.lorlania.zorn.ui.dialog.ZornBaseDialog;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderWhole_Fragment extends BaseViewPagerFragment
{

	/**
	 * Both pull directions end up calling orderList, and its callback completes both pull states.
	 */
	private PullToRefreshListView mListView;
	private AdapterOrderInfo myListViewAdapter;
	/**
	 * The adapter holds this same instance. parseJSON appends to it and returns it, so assigning
	 * its result back in orderList keeps the list the adapter shows.
	 */
	private ArrayList<OrderNameStatus> nameStatusList = new ArrayList<OrderNameStatus>();
	/** Each order's goods, by order id, handed to the review screen. */
	private HashMap<String, ArrayList<HashMap<String, String>>> commentArrays = new HashMap<String, ArrayList<HashMap<String, String>>>();
	/**
	 * Set to 1 on pull-down and raised by pull-up. A failed, error or empty load-more lowers it
	 * again, and the page > 1 guards keep it from going below 1. For example, page 2 is pulled,
	 * the request fails, and the value goes back to 1.
	 */
	private int page = 1;
	/**
	 * Sent unchanged as the "type" request parameter.
	 */
	private String type;

	/**
	 * The system rebuilds a saved fragment with this constructor, after a configuration change or
	 * a process restore; its type comes back from the arguments.
	 */
	public MyOrderWhole_Fragment()
	{
		super(null);
	}

	/**
	 * type is sent unchanged as the "type" request parameter, so each instance lists one category
	 * of orders. It is kept in the arguments too, which the system saves with the fragment.
	 */
	public MyOrderWhole_Fragment(FragmentManager fm, String type)
	{
		super(fm);
		this.type = type;
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		setArguments(arguments);
	}

	@Override
	public void initUI()
	{
		// Read back from the arguments, because an instance rebuilt through the no-argument
		// constructor has no type field set.
		type = getArguments().getString("type");
		mListView = (PullToRefreshListView) findViewById(R.id.lv_myorder_list);
		mListView.setPullLoadEnabled(true);
		mListView.setPullRefreshEnabled(true);
		mListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.trans_bg));
		mListView.getRefreshableView().setDividerHeight(20);
		// Starts a pull-down refresh from code. The refresh listener registered in regUIEvent
		// turns it into a page-1 request.
		mListView.doPullRefreshing(true, 50);
		// The adapter gets the shared order list and two callbacks: one for the action buttons,
		// which reports the row position and button label, and one for a click on the row itself.
		myListViewAdapter = new AdapterOrderInfo(getActivity(),
				nameStatusList, new OrderClickCallbak()
				{

					@Override
					public void orderCallback(final int position, String str)
					{
						// Labels are matched exactly, and a label that matches no branch does
						// nothing. Each branch reads the row's data from nameStatusList at the
						// reported position.
						if ("去付款".equals(str))
						{
							// The payment screen receives the order's money and orderid, with an
							// empty type extra.
							startActivity(new Intent(getActivity(),
									PayModeActivity.class)
									.putExtra("money", nameStatusList.get(position)
											.getMoney())
									.putExtra("orderid",
											nameStatusList.get(position)
													.getOrderid())
									.putExtra("type", ""));
						}
						else if ("取消订单".equals(str))
						{
							// The cancel request is sent only after the user confirms in the
							// dialog; the string passed to the dialog callback is ignored.
							ZornBaseDialog dialog = new ZornBaseDialog(
									getActivity(),
									"亲，您确定要取消该订单吗？",
									new CallBackString()
									{

										@Override
										public void callBackStr(String str)
										{
											cancel_order(position);
										}
									});
							dialog.show();
						}
						else if ("评价".equals(str))
						{
							// The review screen receives the goods parseJSON stored for this order
							// id. An id that is absent from commentArrays yields a null extra.
							startActivity(new Intent(getActivity(),
									CommentsActivity.class)
									.putExtra("id",
											nameStatusList.get(position)
													.getId())
									.putExtra("orderid",
											nameStatusList.get(position)
													.getOrderid())
									.putExtra("listData", commentArrays.get(nameStatusList.get(position).getId())));
						}
						else if ("再次购买".equals(str))
						{
							buyAgain(nameStatusList.get(position).getId());
						}
						else if ("删除订单".equals(str))
						{
							ZornBaseDialog dialog = new ZornBaseDialog(
									getActivity(),
									"亲，您确定要删除该订单吗？",
									new CallBackString()
									{

										@Override
										public void callBackStr(String str)
										{
											deleteOrder(position);
										}
									});
							dialog.show();
						}
						else if ("提醒发货".equals(str))
						{
							remind(nameStatusList.get(position).getId());
						}
						else if ("忽略".equals(str))
						{
							// The "忽略" label sends the request in favourable for this row's
							// orderid.
							favourable(position);
						}
					}
				}, new OnClickCallback()
				{

					@Override
					public void OnClick(int position)
					{
						// A tap on the row opens the order details screen, keyed by the order id.
						final Intent it = new Intent(getActivity(),
								OrderDetailsActivity.class);
						it.putExtra("id",
								nameStatusList.get(position).getId());
						startActivity(it);
					}
				});
		mListView.getRefreshableView().setAdapter(
				myListViewAdapter);
	}

	private void orderList()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Every request identifies the user with the login_id stored in preferences.
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("type", type);
		params.put("page", page + "");
		AppContext.LogInfo("订单列表参数", params.toString());
		// The request runs asynchronously, and the list changes only inside the callback.
		aq.ajax(Common.orderList(), params,
				JSONObject.class, new AjaxCallback<JSONObject>()
				{

					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus status)
					{
						AppContext.LogInfo("订单列表", obj + "");
						// A null obj means no JSON came back. The page is rolled back and both
						// pull states are closed so the list can be pulled again.
						if (obj == null)
						{
							showToastWithShort("访问失败，请确认您的网络已连接");
							if (page > 1) page--;
							mListView.onPullDownRefreshComplete();
							mListView.onPullUpRefreshComplete();
						}
						else
						{
							// A result of "0" is the success code throughout this screen; any
							// other value shows the server's msg.
							if ("0".equals(obj.optString("result")))
							{
								JSONArray data = obj.optJSONArray("data");
								// A load-more page with no rows is rolled back, so the next
								// pull-up asks for that page again. For example, if page 3 is
								// empty, page becomes 2.
								if (page > 1 && (data == null || data.length() == 0)) page--;
								nameStatusList = parseJSON(data);
							}
							else { showToastWithShort(obj
									.optString("msg"));
								if (page > 1) page--;
							}
							// Both pull directions are completed here because the same request
							// serves refresh and load-more; a null obj completes them above.
							mListView.onPullDownRefreshComplete();
							mListView.onPullUpRefreshComplete();
							myListViewAdapter.notifyDataSetChanged();
							// When the list has no rows, the order_is_empty view is shown in its
							// place.
							mListView.getRefreshableView()
									.setEmptyView(findViewById(R.id.order_is_empty));
						}
					}
				});
	}

	private void remind(String id)
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", id);
		aq.progress(getProgressDialog("正在催单...", true)).ajax(
				Common.reminder(),
				params, JSONObject.class, new AjaxCallback<JSONObject>()
				{

					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus status)
					{
						// The remind request changes no local state; it only reports the server's
						// msg, or a network error.
						if (obj == null)
						{
							showToastWithShort("访问失败，请确认您的网络已连接");
						}
						else
						{
							showToastWithShort(obj
									.optString("msg"));
						}
					}
				});
	}

	/* 取消订单 */
	private void cancel_order(final int position)
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		// The id is read at send time from the tapped position, and the callback removes that same
		// position.
		params.put("id", nameStatusList.get(position).getId());
		AppContext.LogInfo("取消订单参数", params.toString());
		aq.progress(getProgressDialog("正在取消...", true)).ajax(Common
				.cancelOrder(),
				params, JSONObject.class, new AjaxCallback<JSONObject>()
				{

					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus status)
					{
						AppContext.LogInfo("取消订单接口", obj + "");
						if (obj == null)
						{
							showToastWithShort("访问失败，请确认您的网络已连接");
						}
						else if ("0".equals(obj.optString("result")))
						{
							// The row leaves the list only on success; a failure keeps it and
							// shows the reason.
							nameStatusList.remove(position);
							myListViewAdapter.notifyDataSetChanged();
						}
						else { showToastWithShort(obj
								.optString("msg")); }
					}
				});
	}

	/* 删除订单 */
	private void deleteOrder(final int position)
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		// Follows the same flow as cancel_order but against the delete endpoint: the row at
		// position is removed only when the result is "0".
		params.put("id", nameStatusList.get(position).getId());
		AppContext.LogInfo("取消订单参数", params.toString());
		aq.progress(getProgressDialog("正在取消...", true))
				.ajax(Common.deleteOrder(), params,
						JSONObject.class, new AjaxCallback<JSONObject>()
						{

							@Override
							public void callback(String url, JSONObject obj,
									AjaxStatus status)
							{
								AppContext.LogInfo("删除订单接口", obj + "");
								if (obj == null)
								{
									showToastWithShort("访问失败，请确认您的网络已连接");
								}
								else if ("0".equals(obj.optString("result")))
								{
									nameStatusList.remove(position);
									myListViewAdapter.notifyDataSetChanged();
								}
								else { showToastWithShort(obj
										.optString("msg")); }
							}
						});
	}

	/* 再次购买 */
	private void buyAgain(String id)
	{
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("id", id);
		AppContext.LogInfo("再次购买接口", params.toString());
		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common
				.buyAgain(),
				params, JSONObject.class, new AjaxCallback<JSONObject>()
				{

					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus status)
					{
						AppContext.LogInfo("再次购买接口", obj + "");
						if (obj == null)
						{
							showToastWithShort("访问失败，请确认您的网络已连接");
						}
						else if ("0".equals(obj.optString("result")))
						{
							// Success only shows a confirmation; the list is left unchanged.
							showToastWithShort("已添加至购物车");
						}
						else { showToastWithShort(obj
								.optString("msg")); }
					}
				});
	}

	@Override
	public void regUIEvent()
	{
		aq.id(R.id.btn_order_go_to_mall).clicked(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The go-to-mall button finishes the hosting activity.
				getActivity().finish();
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// The list is cleared before page 1 is requested, because parseJSON appends and
				// would otherwise duplicate the rows.
				if (nameStatusList != null) nameStatusList.clear();
				myListViewAdapter.notifyDataSetChanged();
				mListView.setLastUpdatedLabel(CommonMethod
						.getRefreshTime(System
								.currentTimeMillis()));
				page = 1;
				orderList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Each pull-up asks for the next page and parseJSON appends its rows after the
				// existing ones. The page number is rolled back when the request fails, returns an
				// error result or brings no rows, so the next pull-up asks that page again.
				page++;
				orderList();
			}
		});
	}

	private void favourable(final int position)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id",
				PreferenceUtil.getStringValue(context, "login_id"));
		params.put("orderid",
				nameStatusList.get(position).getOrderid());
		aq.ajax(Common.favourable(), params,
				JSONObject.class, new AjaxCallback<JSONObject>()
				{

					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus status)
					{
						AppContext.LogInfo("一键好评", obj + "");
						if (obj == null)
						{
							showToastWithShort("访问失败，请确认您的网络已连接");
						}
						else
						{
							// The row is removed only on success, but the server's msg is shown in
							// both cases.
							if ("0".equals(obj.optString("result")))
							{
								nameStatusList.remove(position);
								myListViewAdapter
										.notifyDataSetChanged();
							}
							showToastWithShort(obj
									.optString("msg"));
						}
					}
				});
	}

	@Override
	public void updateUI(Message msg)
	{

	}

	@Override
	public int setContentView()
	{
		// This layout must contain lv_myorder_list, order_is_empty and btn_order_go_to_mall, which
		// are looked up by id.
		return R.layout.pull_to_myorder_list;
	}

	private ArrayList<OrderNameStatus> parseJSON(JSONArray json)
	{
		// A null array adds nothing, and the current list is returned unchanged.
		if (json != null)
		{
			for (int i = 0; i < json.length(); i++)
			{
				final OrderNameStatus mNameStatus = new OrderNameStatus();
				final JSONObject jsonObject = json.optJSONObject(i);
				mNameStatus.setId(jsonObject.optString("id"));
				mNameStatus.setDistribution_fee(jsonObject
						.optString("distribution_fee"));
				mNameStatus.setNum(jsonObject.optString("num"));
				mNameStatus.setStatus(jsonObject.optString("status"));
				mNameStatus.setMoney(jsonObject.optString("money"));
				mNameStatus.setOrderid(jsonObject.optString("orderid"));
				mNameStatus.setStore_name(jsonObject.optString("store_name"));
				mNameStatus.setRemarks(jsonObject.optString("remarks"));
				mNameStatus.setOos(jsonObject.optString("oos"));
				mNameStatus.setManual(jsonObject.optString("manual"));
				final ArrayList<GoodsDetails> goodsList = new ArrayList<GoodsDetails>();
				final JSONArray shoplist = jsonObject.optJSONArray("shoplist");
				// Each order keeps its own goods list for the "评价" action.
				final ArrayList<HashMap<String, String>> commentArray = new ArrayList<HashMap<String, String>>();
				// The entry is keyed by order id, so parsing the same order again replaces its
				// earlier goods list.
				commentArrays.put(mNameStatus.getId(), commentArray);
				if (shoplist != null)
				{
					for (int j = 0; j < shoplist.length(); j++)
					{
						final JSONObject goodsJSON = shoplist.optJSONObject(j);
						final GoodsDetails mGoodsDetails = new GoodsDetails();
						mGoodsDetails.setMoney(goodsJSON.optString("money"));
						mGoodsDetails.setNum(goodsJSON.optString("num"));
						mGoodsDetails.setTitle(goodsJSON.optString("title"));
						mGoodsDetails.setStock_num(goodsJSON
								.optString("stock_num"));
						mGoodsDetails.setShopid(goodsJSON.optString("shopid"));
						mGoodsDetails.setThumb(goodsJSON.optString("thumb"));
						mGoodsDetails.setSpecifications(goodsJSON
								.optString("specifications"));
						goodsList.add(mGoodsDetails);

						// This map copies the goods fields except stock_num, which only
						// GoodsDetails keeps.
						final HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("money", goodsJSON.optString("money"));
						hashMap.put("num", goodsJSON.optString("num"));
						hashMap.put("title", goodsJSON.optString("title"));
						hashMap.put("shopid", goodsJSON.optString("shopid"));
						hashMap.put("thumb", goodsJSON.optString("thumb"));
						hashMap.put("specifications",
								goodsJSON.optString("specifications"));
						commentArray.add(hashMap);
					}
				}
				mNameStatus.setDetails(goodsList);
				nameStatusList.add(mNameStatus);
			}
		}
		return nameStatusList;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// mListView is null until initUI has run. After that, each resume reloads page 1 through a
		// pull-down refresh.
		if (mListView != null) mListView.doPullRefreshing(true, 50);
	}
}
