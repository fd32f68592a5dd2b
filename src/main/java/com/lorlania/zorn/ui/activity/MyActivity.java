/*
 * Builds the "my" account tab, which shows a header with login state, nickname, avatar and
 * balance, an eight-cell shortcut grid, order-status badges and a horizontal strip of hot-selling
 * goods. initUI binds the views, fills the grid from the parallel icon and iconName arrays, then
 * loads the header, the title-bar button and the hot goods, and regUIEvent wires the clicks. Login
 * state is read from the "isLogin" preference, and only the value "1" counts as logged in. The
 * login, settings and profile screens are opened for a result so that onActivityResult can redraw
 * the header. onResume refreshes the badges, the salesman entry and the hot goods only for
 * logged-in users.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.ImageUtil;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.AdapterLike;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.customview.HorizontalListView;
import com.lorlania.zorn.wholesale.R;
import com.lorlania.zorn.ui.widget.pullrefresh.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {
	private TextView tv_username,tv_user_balance,tv_my_unpaid,tv_my_waiting,tv_my_distribution,tv_my_evaluate;
	private GridView gv_caidan;
	private ImageView iv_user_head;
	private HorizontalListView lv_my_rexiao;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> datalist;
	/**
	 * icon and iconName are parallel arrays: index i of each forms grid cell i, and the grid click
	 * switch in regUIEvent routes by the same positions 0 to 7.
	 */
	private int[] icon ={R.drawable.icon_my_collection,R.drawable.icon_my_coupon,R.drawable.icon_my_address,
						R.drawable.icon_my_share,R.drawable.icon_my_record,R.drawable.icon_my_integral,
						R.drawable.icon_my_discount,R.drawable.ic_my_recharge};
	/**
	 * Entry 3 is relabelled at run time, switching between "成为业务员" and "我的业绩" depending on
	 * salesman state.
	 */
	private String[] iconName ={"我的收藏","我的优惠券","我的地址","成为业务员","最近浏览","我的积分","有特惠","我的资产"};
	/**
	 * Review state from promoteDetails. It stays null until that response arrives, so a tap on
	 * grid cell 3 before then falls through to the final else branch.
	 */
	private String examine;
	/**
	 * A single list object is shared: parseJSON clears and refills it, the strip adapter is given
	 * it, and the strip click handler indexes into it by position.
	 */
	private List<GoodsInfo> listGoodsInfo=new ArrayList<GoodsInfo>();
	/**
	 * Lets only the first hot-goods request show the progress dialog, so later refreshes from
	 * onResume load without it.
	 */
	private boolean isFirst=true;
	@Override
	public void updateUI(Message msg) {
	}
	private LoadingLayout rl_myscroll;
	@Override
	public void initUI() {
		setTitle(string(R.string.tab_my));
		gv_caidan= viewId(R.id.gv_caidan);
		lv_my_rexiao= viewId(R.id.lv_my_rexiao);
		tv_username= viewId(R.id.tv_username);
		iv_user_head= viewId(R.id.iv_user_head);
		tv_user_balance= viewId(R.id.tv_user_balance);
		tv_my_unpaid= viewId(R.id.tv_my_unpaid);
		tv_my_waiting= viewId(R.id.tv_my_waiting);
		tv_my_distribution= viewId(R.id.tv_my_distribution);
		tv_my_evaluate= viewId(R.id.tv_my_evaluate);
		datalist=new ArrayList<HashMap<String,Object>>();
        // The adapter maps each row's "image" key to R.id.image and its "text" key to R.id.text in
        // gv_iteme_my. getData fills datalist, so datalist has to be created on the line above
        // before this call.
        adapter = new SimpleAdapter(context, getData(),R.layout.gv_iteme_my,new String[] {"image","text"}, new int[] {R.id.image,R.id.text});
        gv_caidan.setAdapter(adapter);
		getInfo();
		showview();
		geren_rexiao();
	}
	/**
	 * 热销产品
	 */
	private void geren_rexiao() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		params.put("city", PreferenceUtil.getStringValue(context, "city"));
		params.put("district", PreferenceUtil.getStringValue(context, "district"));
		// Only the first call shows the dialog. dismissProgressDialog in the callback runs on every
		// response, whether or not a dialog was shown.
		if (isFirst) {
			showProgressDialog("正在加载...", true);
			isFirst = false;
		}
		// A "result" of "0" counts as success and anything else shows the server's "msg". A null
		// object means the request itself failed.
		aq.ajax(Common.hotSales(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("个人中心热销产品接口", String.valueOf(object));
				dismissProgressDialog();
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
				} else if ("0".equals(object.optString("result"))) {
					listGoodsInfo = parseJSON(object.optJSONArray("data"));
					lv_my_rexiao.setAdapter(new AdapterLike(context, listGoodsInfo));
				} else {
					toastShort(object.optString("msg"));
				}
			}
		});
	}
	/**
	 * Example: a data array of three goods leaves the same listGoodsInfo object holding three
	 * GoodsInfo entries, and a null array leaves it empty. Every field is read with optString, so
	 * a missing key becomes an empty string instead of throwing.
	 */
	private List<GoodsInfo> parseJSON(JSONArray data) {
		if (listGoodsInfo != null) {
			listGoodsInfo.clear();
		}
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				GoodsInfo imageInfo = new GoodsInfo();
				JSONObject jsonObject = data.optJSONObject(i);
				imageInfo.setMoney(jsonObject.optString("money"));
				imageInfo.setTitle(jsonObject.optString("title"));
				imageInfo.setShopid(jsonObject.optString("shopid"));
				imageInfo.setPrice(jsonObject.optString("price"));
				imageInfo.setThumb(jsonObject.optString("thumb"));
				imageInfo.setPos(jsonObject.optString("pos"));
				listGoodsInfo.add(imageInfo);
			}
		}
		return listGoodsInfo;
	}
//登录状态与用户信息
	private void getInfo() {
		// Logged-out path: shows a placeholder name, a zero balance and the app logo, and sends no
		// network request.
		if (!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			tv_username.setText("点击登录");
			tv_user_balance.setText("￥0.0");
			iv_user_head.setImageResource(R.drawable.app_logo);
			hiddenBack();
		} else {
			if ("1".equals(PreferenceUtil.getStringValue(context, "yewuyuan"))) {
				iconName[3] = "我的业绩";
				adapter.notifyDataSetChanged();
			}else{
				iconName[3] = "成为业务员";
				adapter.notifyDataSetChanged();
			}
			// An empty avatar skips loading and leaves whatever image the view already shows.
			String avatar=PreferenceUtil.getStringValue(context, "avatar");
			if(!"".equals(avatar)){
				ImageUtil.loadImageByURL(avatar, iv_user_head, 300, 300,
						context,R.drawable.app_logo);
			}
			if("".equals(PreferenceUtil.getStringValue(context, "nickname"))){
				tv_username.setText("昵称");
			}else {
				tv_username.setText(PreferenceUtil.getStringValue(context, "nickname"));
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("login_id", getSaveData(context, "login_id"));
			params.put("type", "balance");
			// The balance request is sent only on the logged-in path.
			aq.ajax(Common.getMember(), params,JSONObject.class,new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					AppContext.LogInfo("获取账户余额接口", String.valueOf(object));
					if (object == null) {
						toastShort("访问失败，请确认您的网络已连接");
					} else if ("0".equals(object.optString("result"))) {
						// The balance is stored in the "balance" preference first and the label
						// reads it back, so a value of "12.5" shows as "￥12.5".
						PreferenceUtil.setStringValue(context, "balance", object.optJSONObject("data").optString("balance"));
						tv_user_balance.setText("￥"+PreferenceUtil.getStringValue(context, "balance"));
					}else {
						toastShort(object.optString("msg"));
					}
				}
			});
		}
	}
/**
 * 右边图标
 */
	private void showview() {
		hiddenBack();
		// Settings opens with request code 1, so returning from it reruns getInfo through
		// onActivityResult.
		showRightImageButton(R.drawable.icon_my_gear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, SetupActivity.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Each call appends eight more rows to datalist because the list is never cleared here; initUI
	 * calls it once. The salesman label comes from the "yewuyuan" preference before the rows are
	 * built.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		if ("1".equals(PreferenceUtil.getStringValue(context, "yewuyuan"))) {
			iconName[3]  = "我的业绩";
		} 
		for (int i = 0; i < icon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			datalist.add(map);
		}
		return datalist;
	}

	/**
	 * When logged in, maps the tapped view id to the "flag" extra for MyOrderActivity: 0 for all
	 * orders (both rl_myoder and tv_myorder), 1 for unpaid, 2 for awaiting shipment, 3 for
	 * awaiting receipt and 4 for awaiting review. Other ids do nothing. When logged out, the login
	 * screen opens instead.
	 */
	public void onClick(View v) {
		if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			Intent intent=new Intent(this, MyOrderActivity.class);
			switch (v.getId()) {
			case R.id.rl_myoder://进入我的订单
				SetStartActivity(intent, 0);
				break;
			case R.id.tv_payment://待付款
				SetStartActivity(intent, 1);
				break;
			case R.id.tv_delivergoods://待发货
				SetStartActivity(intent, 2);
				break;
			case R.id.tv_receiving://待收货
				SetStartActivity(intent, 3);
				break;
			case R.id.tv_evaluate://待评价
				SetStartActivity(intent, 4);
				break;
			case R.id.tv_myorder://全部订单
				SetStartActivity(intent, 0);
				break;
			default:
				break;
			}
		}else {
			goLogin();
		}
		
	}
	/**携带标识进入我的订单
	 * @param intent
	 * @param position
	 */
	private void SetStartActivity(Intent intent,int position) {
		intent.putExtra("flag", position);
		goActivity(intent);
	}

	@Override
	public void regUIEvent() {
		lv_my_rexiao.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				// The position is used as an index into listGoodsInfo to pick the shopid passed to
				// the detail screen.
				goActivity(new Intent(context, ProductDetailActivity.class).putExtra(
						"shopid", listGoodsInfo.get(position).getShopid()));

			}
		});
		//从冲值入口进入
		aq.id(R.id.tv_my_chonghzhi).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					goActivity(RechargeActivity.class);
				}else {
					goLogin();
				}
			}
		});
		aq.id(R.id.rl_myinfo).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
					Intent intent=new Intent(context, MyInfoActivity.class);
					// Request code 2 means returning from the profile screen reruns getInfo, which
					// reads nickname, avatar and balance again.
					startActivityForResult(intent, 2);
				}else {
					goLogin();
				}
					
			}
		});
		gv_caidan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any isLogin value but "1", an unset one included, sends the user to login.
				if(!"1".equals(PreferenceUtil.getStringValue(context, "isLogin"))){
					goLogin();
				}else {
					switch (position) {
					case 0:
						goActivity(MyCollectionActivity.class);
						break;
					case 1:
						goActivity(MyCouponActivity.class);
						break;
					case 2:
						goActivity(new Intent(MyActivity.this,AddressModifyActivity.class).putExtra("addressList", "my"));
						break;
					case 3:
						// An examine value of "0" or "2" opens the application screen, "1" opens
						// the achievement screen and "3" opens the salesman screen with "shenhe"
						// set to "true". Any other value, null included, goes to the achievement
						// screen.
						if ("0".equals(examine)|| "2".equals(examine)){
							goActivity(WycwywyActivity.class);
						}else if("1".equals(examine)){
							goActivity(MyAchievementActivity.class);
						}else if("3".equals(examine)){
							goActivity(new Intent(context, SalesmanActivity.class).putExtra("shenhe", "true"));
						}else {
							goActivity(MyAchievementActivity.class);
						}
						break;
					case 4:
						goActivity(RecentBrowseActivity.class);
						break;
					case 5:
						goActivity(ScoreMallActivity.class);
						break;
					case 6:
						goActivity(new Intent(context, MonthlyPreferenceActivity.class));
						break;
					case 7:
							goActivity(RechargeActivity.class);
						break;
					default:
						break;
					}
				}
		
			}
		});
	}
	private void goLogin() {
		Intent intent=new Intent(context, LoginActivity.class);
		// Opened for a result with request code 0.
		startActivityForResult(intent, 0);
	}
	@Override
	public int getLayout() {
		return R.layout.activity_my;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Runs for every request code and result code, so the header is redrawn after login,
		// settings or profile returns, whether or not anything changed.
		getInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Logged-out users get no refresh of badges, salesman label or hot goods on resume.
		if ("1".equals(PreferenceUtil.getStringValue(context, "isLogin"))) {
			orderPrompt();
			promoteDetails();
			geren_rexiao();
		}
	}
	/**业务员升级详情
	 * 
	 */
	private void promoteDetails() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.ajax(Common.upgradeInfoDetails(), params,  JSONObject.class,new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("业务员升级详情", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
				} else if ("0".equals(object.optString("result"))) {
					JSONObject data = object.optJSONObject("data");
					examine =  data.optString("examine");
					// An examine value of "0" or "2" labels cell 3 "成为业务员", and any other value,
					// an empty one included, labels it "我的业绩". The text is written straight into
					// the adapter's row map, so notifyDataSetChanged is enough to redraw the cell.
					if ("0".equals(examine)|| "2".equals(examine)){
						datalist.get(3).put("text", "成为业务员");
						adapter.notifyDataSetChanged();
					}else{
						datalist.get(3).put("text", "我的业绩");
						adapter.notifyDataSetChanged();
					}
				}else {
					toastShort(object.optString("msg"));
				}
			}
		});
	}
	/**我的订单状态提示
	 */
	private void orderPrompt() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_id", getSaveData(context, "login_id"));
		aq.ajax(Common.myOrderPrompt(), params,JSONObject.class,new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AppContext.LogInfo("我的订单状态提示接口", String.valueOf(object));
				if (object == null) {
					toastShort("访问失败，请确认您的网络已连接");
				}else if ("0".equals(object.optString("result"))) {
					JSONObject data = object.optJSONObject("data");
					isNew(data);
				} else  {
					toastShort(object.optString("msg"));
				}
			}
		});
	}
	/**
	 * Each of the four badges is visible only when its flag is exactly "1". A missing key reads as
	 * an empty string and hides the badge.
	 */
	private void isNew(JSONObject data) {
		if("1".equals(data.optString("unpaid"))){
			tv_my_unpaid.setVisibility(View.VISIBLE);
		}else{
			tv_my_unpaid.setVisibility(View.GONE);
		}
		if("1".equals(data.optString("waiting"))){
			tv_my_waiting.setVisibility(View.VISIBLE);
		}else{
			tv_my_waiting.setVisibility(View.GONE);
		}
		if("1".equals(data.optString("distribution"))){
			tv_my_distribution.setVisibility(View.VISIBLE);
		}else{
			tv_my_distribution.setVisibility(View.GONE);
		}
		if("1".equals(data.optString("evaluate"))){
			tv_my_evaluate.setVisibility(View.VISIBLE);
		}else{
			tv_my_evaluate.setVisibility(View.GONE);
		}
	}
}
