/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list, loaded page by page
 * from the server, and lets the user add, edit, delete or mark one as the default. A pull-down
 * clears addressList and reloads page 1. A pull-up raises page and appends the rows it gets back,
 * and getAddressList lowers page again when that request yields nothing. Adding and editing happen
 * in AddEditAddrActivity, and a result code of 3 from it triggers a full reload. When the
 * launching intent carries "addressList" equal to "order", tapping a row returns that address to
 * the caller instead.
 */
package com.lorlania.zorn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterAddrr;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.ConfirmOrCancelCallBack;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.dialog.ZornBaseDialog;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressModifyActivity extends BaseActivityWithSwipe {

	private PullToRefreshListView lv_address;

	private AdapterAddrr adapter;

	/**
	 * The adapter is built on this same list instance, so every change here must be followed by
	 * notifyDataSetChanged for the list view to match.
	 */
	private ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();

	private View emptyView;

	/**
	 * Page number last requested from the server, starting at 1 and sent as the "page" parameter;
	 * it never drops below 1.
	 */
	private int page = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_adress_modify;
	}

	@Override
	public void initUI() {

		this.setTitle("我的收货地址");

		findid();

		showRightTextView("添加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.setClass(AddressModifyActivity.this,
						AddEditAddrActivity.class);

				// The add button passes extra_type 1, while the edit path passes 2 plus the row
				// map. onActivityResult ignores the request code and reacts only to result code 3.
				intent.putExtra("extra_type", 1);

				startActivityForResult(intent, 1);

			}
		});

		// The adapter reports three row actions. Edit opens the editor at once, while delete and
		// set-default first show a ZornBaseDialog, and their request runs from the dialog's
		// callback using the position captured when the dialog opened.
		adapter = new AdapterAddrr(context, addressList,
				new ConfirmOrCancelCallBack() {

					@Override
					public void confirm(int position) {

						Intent intent = new Intent();

						intent.setClass(AddressModifyActivity.this,
								AddEditAddrActivity.class);

						intent.putExtra("extra_type", 2);

						intent.putExtra("addr", addressList.get(position));

						startActivityForResult(intent, 2);
					}

					@Override
					public void cancel(final int position) {

						ZornBaseDialog dialog = new ZornBaseDialog(
								AddressModifyActivity.this, "是否删除该收货地址？",
								new CallBackString() {

									@Override
									public void callBackStr(String TypeId) {

										deleteAddress(position);

									}
								});
						dialog.show();

					}

					@Override
					public void setDefault(final int position) {

						ZornBaseDialog dialog = new ZornBaseDialog(
								AddressModifyActivity.this, "是否设置该地址为默认地址",
								new CallBackString() {

									@Override
									public void callBackStr(String TypeId) {

										setDefaultAddr(position);

									}
								});
						dialog.show();

					}
				});
		lv_address.getRefreshableView().setAdapter(adapter);

	}

	/**
	 * 地址列表
	 */
	private void getAddressList() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("login_id", getSaveData(context, "login_id"));
		params.put("page", page + "");

		aq.ajax(Common.addressList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject data,
							AjaxStatus status) {

						AppContext.LogInfo("地址列表接口", data + "");

						if (data == null) {

							toastShort("访问失败，请确认您的网络已连接");
							// Rolling page back means the next pull-up asks for the same page
							// again. For example, a failed request for page 2 sets page to 1, and
							// the next pull-up requests 2 again.
							if (page > 1) page--;
							// notifyAdapter also ends both refresh animations, so every branch of
							// this callback calls it.
							notifyAdapter();

						} else {

							// A "result" of "0" marks success here, as in the other requests in
							// this class.
							if ("0".equals(data.optString("result"))) {

								JSONArray jsonArray = data.optJSONArray("data");
								// An empty page past the first means there are no more rows, so
								// page stays on the last page that returned data.
								if (page > 1 && jsonArray.length() == 0) page--;

								// Rows are appended, not replaced. A pull-down has already cleared
								// the list, so reloading page 1 does not duplicate rows.
								for (int i = 0; i < jsonArray.length(); i++) {

									HashMap<String, String> hashMap = new HashMap<String, String>();

									JSONObject jsonObject = jsonArray
											.optJSONObject(i);

									hashMap.put("id", jsonObject.optString("id"));

									hashMap.put("default",
											jsonObject.optString("default"));

									hashMap.put("address",
											jsonObject.optString("address"));

									hashMap.put("name",
											jsonObject.optString("name"));

									hashMap.put("province",
											jsonObject.optString("province"));

									hashMap.put("city",
											jsonObject.optString("city"));

									hashMap.put("district",
											jsonObject.optString("district"));

									hashMap.put("mobile",
											jsonObject.optString("mobile"));

									addressList.add(hashMap);

								}

								notifyAdapter();

							} else {

								toastShort(data.optString("msg"));
								if (page > 1) page--;
								notifyAdapter();

							}

						}

					}

				});
	}

	/**
	 * 更改默认地址
	 * 
	 * @param position
	 */
	private void setDefaultAddr(final int position) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("login_id", getSaveData(context, "login_id"));
		// The id is read from the row at the position captured when the dialog opened, so that row
		// must still be at that index.
		params.put("id", addressList.get(position).get("id"));

		AppContext.LogInfo("地址参数", params.toString());

		aq.progress(getProgressDialog("正在添加...", true)).ajax(
				Common.addressDefault(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject data,
							AjaxStatus status) {

						AppContext.LogInfo("添加地址接口", data + "");

						if (data == null) {

							toastShort("访问失败，请确认您的网络已连接");

						} else {

							String result = data.optString("result");

							String msg = data.optString("msg");

							if ("0".equals(result)) {
								// On success the whole list is reloaded through a pull-down
								// refresh, so the default flag is reread for every row. The
								// server's msg is shown whether or not it succeeded.
								lv_address.doPullRefreshing(true, 50);
							}

							toastShort(msg);

						}

					}

				});
	}

	/**
	 * Refreshes the list after any change, attaches emptyView so it appears only while addressList
	 * is empty, and stops both the pull-down and pull-up indicators.
	 */
	private void notifyAdapter() {

		adapter.notifyDataSetChanged();

		lv_address.getRefreshableView().setEmptyView(emptyView);

		lv_address.onPullDownRefreshComplete();
		lv_address.onPullUpRefreshComplete();

	}

	/**
	 * 删除地址
	 * 
	 * @param position
	 */
	private void deleteAddress(final int position) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("login_id", getSaveData(context, "login_id"));
		params.put("id", addressList.get(position).get("id"));

		aq.progress(getProgressDialog("正在删除...", true)).ajax(
				Common.deleteAddress(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject data,
							AjaxStatus status) {

						AppContext.LogInfo("删除地址接口", data + "");

						if (data == null) {

							toastShort("访问失败，请确认您的网络已连接");

						} else {

							String result = data.optString("result");

							String msg = data.optString("msg");

							if ("0".equals(result)) {

								// A successful delete removes the row locally rather than
								// reloading, so the page count is left unchanged.
								addressList.remove(position);

								notifyAdapter();

							}

							toastShort(msg);

						}

					}

				});
	}

	private void findid() {

		lv_address = viewId(R.id.lv_address);

		// Both pull directions are enabled: pull-down reloads from page 1 and pull-up loads the
		// next page.
		lv_address.setPullLoadEnabled(true);
		lv_address.setPullRefreshEnabled(true);

		emptyView = viewId(R.id.address_is_empty);

		lv_address.getRefreshableView().setDivider(
				getResources().getDrawable(R.color.gray_bg));

		lv_address.getRefreshableView().setDividerHeight(10);

		// The first load uses the same programmatic pull-down refresh (with 50 passed as the
		// delay) as later reloads, so clearing the list and resetting page happen in
		// onPullDownToRefresh.
		lv_address.doPullRefreshing(true, 50);

	}

	@Override
	public void regUIEvent() {

		lv_address.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// 点击Item传地址给订单页
						// 判断是跳转过来的
						if ("order".equals(getIntent().getStringExtra(
								"addressList"))) {

							// The returned "address" joins province, city, district and street
							// with no separators.
							Intent intent = new Intent();
							intent.putExtra("id",
									addressList.get(position).get("id"));
							intent.putExtra("name",
									addressList.get(position).get("name"));
							intent.putExtra("mobile",
									addressList.get(position).get("mobile"));
							intent.putExtra("address", addressList
									.get(position).get("province")
									+ addressList.get(position).get("city")
									+ addressList.get(position).get("district")
									+ addressList.get(position).get("address"));
							intent.setClass(AddressModifyActivity.this,
									OrderConfirmActivity.class);
							setResult(Activity.RESULT_OK, intent);

							finish();
						}

					}

				});

		lv_address
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared before the request so that the page 1 response
						// replaces the old rows.
						if (addressList != null) {
							addressList.clear();
							adapter.notifyDataSetChanged();
						}

						lv_address.setLastUpdatedLabel(CommonMethod
								.getRefreshTime(System.currentTimeMillis()));

						// Reset before the request because getAddressList reads page when it
						// builds its parameters.
						page = 1;

						getAddressList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Each pull-up asks for the next page; getAddressList lowers page again when
						// the request fails or returns no rows.
						page = page + 1;

						getAddressList();
					}

				});
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 causes a reload. Any other result, including a cancel, leaves the
		// list as it is.
		if (resultCode == 3) {

			if (addressList != null) {

				addressList.clear();
				adapter.notifyDataSetChanged();

			}

			page = 1;

			// Clearing and resetting page here is repeated by onPullDownToRefresh once the refresh
			// fires.
			lv_address.doPullRefreshing(true, 50);

		}
	}

}
