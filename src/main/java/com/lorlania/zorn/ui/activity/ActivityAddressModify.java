/*
 * Lists the user's delivery addresses page by page and lets them add, edit, delete or mark one as
 * default, or pick one for an order. getAddressList fetches the current page and appends its rows
 * to addressList, which AdapterAddrr displays. Pulling down clears the list and restarts at page
 * 1; pulling up moves on to the next page. Adding and editing open ActivityAddEditAddr for a
 * result, and result code 3 from that screen, or from a successful set-default call, reloads from
 * page 1. When the screen is started with the extra "addressList" set to "order", tapping a row
 * returns that address to the caller and closes the screen.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterAddrr;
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

/**
 * @说明 收货地址管理
 */

public class ActivityAddressModify extends BaseActivityWithSwipe {

    private PullToRefreshListView lv_address;
    private View emptyView;
    private AdapterAddrr adapter;
    /**
     * Shared by the adapter and every callback. Each row is a string map keyed id, default,
     * address, name, province, city, district and mobile, and adapter positions index into this
     * list directly.
     */
    private ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();
    /**
     * Number of the last page requested. It starts at 1 and is stepped back when a later page
     * fails or comes back empty.
     */
    private int page = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_adress_modify;
    }

    @Override
    public void initUI() {
        setTitle("我的收货地址");
        findid();

        showRightTextView("添加", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityAddressModify.this,
                        ActivityAddEditAddr.class);
                intent.putExtra(ActivityAddEditAddr.EXTRA_TYPE,
                        ActivityAddEditAddr.TYPE_ADD);
                // Request code 1 marks an add. onActivityResult looks only at the result code, so
                // add and edit both reload the list the same way.
                startActivityForResult(intent, 1);

            }
        });

        // The adapter holds this same list instance, so changes to addressList appear after
        // notifyDataSetChanged. Its three callbacks handle the edit, delete and set-default
        // actions for a given row position.
        adapter = new AdapterAddrr(context, addressList,
                new ConfirmOrCancelCallBack() {

                    @Override
                    public void confirm(int position) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityAddressModify.this,
                                ActivityAddEditAddr.class);
                        intent.putExtra(ActivityAddEditAddr.EXTRA_TYPE,
                                ActivityAddEditAddr.TYPE_EDIT);
                        // The whole row map is passed as a serializable extra, and the edit screen
                        // reads it back under "addr".
                        intent.putExtra("addr", addressList.get(position));
                        startActivityForResult(intent, 2);

                    }

                    @Override
                    public void cancel(final int position) {
                        // The address is deleted only after the confirm dialog calls back; the
                        // string passed to that callback is ignored.
                        ZornBaseDialog dialog = new ZornBaseDialog(
                                ActivityAddressModify.this, "是否删除该收货地址？",
                                new CallBackString() {

                                    @Override
                                    public void callBackStr(String str) {
                                        deleteAddress(position);
                                    }
                                });
                        dialog.show();
                    }

                    @Override
                    public void setDefault(int position) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("login_id", getSaveData(context, "login_id"));
                        params.put("id", addressList.get(position).get("id"));
                        // No progress dialog is shown here, unlike the list and delete requests.
                        aq.ajax(Common.addressDefault(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                if (object != null && "0".equals(object.optString("result"))) {
                                    // the list reloads from page 1, as after an edit
                                    onActivityResult(2, 3, null);
                                }
                                // A toast appears for both outcomes: the network message when the
                                // response is null, otherwise the server's msg.
                                toastShort(object == null ? "访问失败，请确认您的网络已连接" : object.optString("msg"));
                            }
                        });
                    }
                });
        lv_address.getRefreshableView().setAdapter(adapter);

        // The first page loads as soon as the adapter is attached.
        getAddressList();

    }

    /**
     * @Description 初始化控件
     */
    private void findid() {

        lv_address = viewId(R.id.lv_address);
        // Both pull directions are enabled; their handlers are set in regUIEvent.
        lv_address.setPullLoadEnabled(true);
        lv_address.setPullRefreshEnabled(true);
        emptyView = viewId(R.id.address_is_empty);
        // A color resource serves as the divider drawable, and setDividerHeight takes the 10 as
        // pixels.
        lv_address.getRefreshableView().setDivider(
                getResources().getDrawable(R.color.gray_bg));
        lv_address.getRefreshableView().setDividerHeight(10);

    }

    private void getAddressList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id",
                PreferenceUtil.getStringValue(context, "login_id"));
        // page is sent as a decimal string, and the rows it returns are appended after the pages
        // already loaded.
        params.put("page", page + "");
        aq.progress(getProgressDialog("正在加载...", true)).ajax(
                Common.addressList(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        AppContext.LogInfo("地址列表接口", String.valueOf(object));
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            // Stepping page back makes the next pull-up ask for the page that
                            // failed, e.g. a failure on page 3 leaves page at 2, so the next
                            // pull-up asks for 3 again.
                            if (page > 1) page--;
                            // notifyAdapter also ends both refresh animations, so it runs on every
                            // path, failures included.
                            notifyAdapter();
                            return;
                        }
                        if ("0".equals(object.optString("result"))) {
                            JSONArray data = object.optJSONArray("data");
                            // An empty page after the first means the end of the list was reached;
                            // page goes back so later pull-ups keep asking for that same next
                            // page.
                            if (page > 1 && data.length() == 0) page--;
                            for (int i = 0; i < data.length(); i++) {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                JSONObject jsonObject = data.optJSONObject(i);
                                // Each field is copied with optString, so missing keys become
                                // empty strings; the edit screen and the order result read these
                                // same keys.
                                hashMap.put("id", jsonObject.optString("id"));
                                hashMap.put("default",
                                        jsonObject.optString("default"));
                                hashMap.put("address",
                                        jsonObject.optString("address"));
                                hashMap.put("name", jsonObject.optString("name"));
                                hashMap.put("province",
                                        jsonObject.optString("province"));
                                hashMap.put("city", jsonObject.optString("city"));
                                hashMap.put("district",
                                        jsonObject.optString("district"));
                                hashMap.put("mobile",
                                        jsonObject.optString("mobile"));
                                addressList.add(hashMap);
                            }
                            notifyAdapter();

                        } else {
                            toastShort(object.optString("msg"));
                            if (page > 1) page--;
                            notifyAdapter();
                        }
                    }
                });

    }

    /**
     * Setting the empty view after each load lets the list show address_is_empty whenever
     * addressList has no rows.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        lv_address.getRefreshableView().setEmptyView(emptyView);
        lv_address.onPullDownRefreshComplete();
        lv_address.onPullUpRefreshComplete();
    }

    /**
     * position indexes addressList as it was when the user clicked. The row is removed locally
     * only after the server reports success, and the list is not reloaded.
     */
    private void deleteAddress(final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id",
                PreferenceUtil.getStringValue(context, "login_id"));
        params.put("id", addressList.get(position).get("id"));
        aq.progress(getProgressDialog("正在删除...", true)).ajax(
                Common.deleteAddress(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        AppContext.LogInfo("删除地址接口", String.valueOf(object));
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            return;
                        }
                        if ("0".equals(object.optString("result"))) {
                            // Removing by position shifts later rows down, which matches what the
                            // adapter shows after notifyAdapter.
                            addressList.remove(position);
                            notifyAdapter();
                        }
                        toastShort(object.optString("msg"));
                    }
                });
    }

    @Override
    public void regUIEvent() {
        lv_address.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only callers that pass "order" under the addressList extra get a
                        // selection back; for any other caller a tap does nothing.
                        if ("order".equals(getIntent().getStringExtra(
                                "addressList"))) {
                            Intent intent = new Intent();
                            intent.putExtra("id", addressList.get(position)
                                    .get("id"));
                            intent.putExtra("name", addressList.get(position)
                                    .get("name"));
                            intent.putExtra("mobile", addressList.get(position)
                                    .get("mobile"));
                            // The returned address joins the four parts without separators, e.g.
                            // province A, city B, district C and street D give "ABCD".
                            intent.putExtra("address", (addressList.get(position)
                                    .get("province")
                                    + addressList.get(position).get("city")
                                    + addressList.get(position).get("district") + addressList
                                    .get(position).get("address")));
                            intent.setClass(ActivityAddressModify.this,
                                    ActivityOrderConfirm.class);
                            // RESULT_OK with id, name, mobile and address goes back to the
                            // starting activity, and finish closes the list.
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }

                });

        lv_address.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request keeps old rows from showing while page
                // 1 reloads.
                if (addressList != null) {
                    addressList.clear();
                    adapter.notifyDataSetChanged();
                }
                // The label shows the time of this refresh, formatted by CommonMethod.
                lv_address.setLastUpdatedLabel(CommonMethod
                        .getRefreshTime(System.currentTimeMillis()));
                page = 1;
                getAddressList();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page and appends to it; getAddressList decrements page
                // again when that page fails or comes back empty.
                page++;
                getAddressList();
            }
        });
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 3 comes from ActivityAddEditAddr after a successful save, or from the direct
        // call in the set-default callback. The request code and intent are not read, which is why
        // that call can pass null.
        if (resultCode == 3) {
            if (addressList != null) {
                addressList.clear();
                adapter.notifyDataSetChanged();
            }
            // page goes back to 1 and the list is cleared first, so page 1 is not appended onto
            // the rows already shown.
            page = 1;
            getAddressList();
        }

    }

}
