/*
 * Shows flash-sale time slots in a horizontal strip and the goods of the chosen slot in a
 * pull-to-refresh list. initUI finds both views and calls seckillTime, which loads the slots and
 * highlights the first one. When any slots come back, seckillTime stores the first slot's
 * seckill_id and calls seckillShop. seckillShop sends that seckill_id with the saved login, city
 * and district, and rebuilds the goods list from the reply. Tapping a slot or pulling the list
 * down both go back through seckillShop, so the seckill_id field is the state that ties the strip
 * to the list.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterMiaoShaList;
import com.lorlania.zorn.adapter.AdapterMiaoShaTimeList;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.HorizontalListView;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_MiaoSha extends BaseActivityWithSwipe {

	private PullToRefreshListView lv_miaosha_list;
	private HorizontalListView lv_miaosha_time;

	private AdapterMiaoShaList list_adapter;
	private AdapterMiaoShaTimeList time_adapter;

	/**
	 * One map per time slot with keys bg, seckill_start, text and seckill_id; bg is "1" for the
	 * highlighted slot and "0" for the others, and the time adapter is built over this same list.
	 */
	private ArrayList<HashMap<String, String>> listTime = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per product of the selected slot, cleared and refilled on each successful
	 * seckillShop reply.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Id of the slot whose goods are shown; it stays empty until the slot list arrives, and
	 * seckillShop sends it as the seckill_id parameter.
	 */
	private String seckill_id = "";
	
	/**
	 * Pattern for the last-updated label: two-digit month and day, then 24-hour hour and minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	public int getLayout() {
		return R.layout.activity_miaosha;
	}

	@Override
	public void initUI() {
		setTitle("秒杀");
		
		lv_miaosha_list = viewId(R.id.lv_miaosha);
		lv_miaosha_time = viewId(R.id.lv_miaosha_time);
		
		// Goods are only requested after the slot list returns, because the goods request needs a
		// seckill_id taken from it.
		seckillTime();
	}

	private void seckillTime() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));

		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.seckillTimeList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						AppContext.LogInfo("秒杀时间列表接口", String.valueOf(json));
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
							return;
						}
						// A result of "0" means success; any other value shows the server's msg
						// text instead.
						if ("0".equals(json.optString("result"))) {
							JSONArray array = json.optJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								json = array.optJSONObject(i);
								HashMap<String, String> hashMap = new HashMap<String, String>();
								// The first slot starts highlighted, which matches the seckill_id
								// picked from index 0 below.
								if(i==0){
									hashMap.put("bg", "1");
								}
								else{
									hashMap.put("bg", "0");
								}
								hashMap.put("seckill_start", json.optString("seckill_start"));
								hashMap.put("text", json.optString("text"));
								hashMap.put("seckill_id", json.optString("seckill_id"));
								listTime.add(hashMap);
							}
							
							time_adapter = new AdapterMiaoShaTimeList(context, listTime);
							lv_miaosha_time.setAdapter(time_adapter);

							// Loads goods for the first slot; with an empty slot list no goods
							// request is made and the goods list stays empty.
							if(listTime!=null && !listTime.isEmpty()){
								seckill_id = listTime.get(0).get("seckill_id");
								seckillShop();
							}
							
						} else {
							toastShort(json.optString("msg"));
						}
					}
				});

	}
	
	private void seckillShop() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		params.put("seckill_id", seckill_id);

		aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.seckillShop(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						AppContext.LogInfo("秒杀时间段商品列表接口", String.valueOf(json));
						if (json == null) {
							toastShort("访问失败，请确认您的网络已连接");
							lv_miaosha_list.onPullDownRefreshComplete();
							lv_miaosha_list.onPullUpRefreshComplete();
							return;
						}
						if ("0".equals(json.optString("result"))) {
							JSONArray array = json.optJSONArray("data");
							// Clearing before the refill keeps the list to the goods of one slot
							// instead of adding to the previous slot's rows.
							listData.clear();
							
							for (int i = 0; i < array.length(); i++) {
								json = array.optJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("num", json.optString("num"));
								map.put("title", json.optString("title"));
								map.put("shopid", json.optString("shopid"));
								map.put("price", json.optString("price"));
								map.put("sell", json.optString("sell"));
								map.put("money", json.optString("money"));
								map.put("thumb", json.optString("thumb"));
								listData.add(map);
							}

							// A fresh adapter is set on every successful reply; its item click
							// callback does nothing.
							list_adapter= new AdapterMiaoShaList(context, listData, new OnClickCallback() {

								@Override
								public void OnClick(int position) {
								}
							});
							lv_miaosha_list.getRefreshableView().setAdapter(list_adapter);
							
						}else{
							toastShort(json.optString("msg"));
						}
						// Both refresh indicators are reset, whichever gesture started the
						// load and whatever its result.
						lv_miaosha_list.onPullDownRefreshComplete();
						lv_miaosha_list.onPullUpRefreshComplete();
					}
				});
		
	}
	
	@Override
	public void regUIEvent() {
		lv_miaosha_time.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
            @Override
            public void onClick(View view, int index) {
            	
        		// Only the tapped index keeps bg "1". For example, with three slots and index 2,
        		// the bg values become "0", "0", "1".
        		for (int i = 0; i < listTime.size(); i++) {
        			if (i == index) {
        				listTime.get(i).put("bg", "1");
        			} else {
        				listTime.get(i).put("bg", "0");
        			}
        		}
        		
        		// Setting the same adapter again makes the strip redraw with the new bg values.
        		lv_miaosha_time.setAdapter(time_adapter);
        		
        		if(listTime!=null){
					seckill_id = listTime.get(index).get("seckill_id");
					seckillShop();
				}
            }
        });
		
		lv_miaosha_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads the goods of whichever slot is currently selected.
				seckillShop();
	            // Update the LastUpdatedLabel
	    		setLastUpdateTime();
			}

			// Pull-up loads nothing on this screen.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}
	
	private void setLastUpdateTime() {
		lv_miaosha_list.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
	}
	
	private String formatDateTime(long time) {
		// A time of zero gives an empty label rather than a formatted epoch date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void updateUI(Message msg) {
		
	}
}
