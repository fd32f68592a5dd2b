/*
 * Shows the account's records as a paged list: pull-down reloads from page 1, and pull-up appends
 * the next page. page is the shared state. Pull-up raises it before calling score_recodes,
 * pull-down resets it to 1 after clearing the rows, and the callback lowers it again when a page
 * above 1 fails or comes back empty. The adapter is set once in initUI over ListData, so replies
 * add rows to that list and notify the adapter instead of replacing it.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.AdapterMoneyDetails;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号明细
 */

public class MoneyDetailsActivity extends BaseActivityWithSwipe {

    private PullToRefreshListView lv;
    private AdapterMoneyDetails adapter;
    /**
     * Rows with keys money, content, type and time. This is the same list the adapter was built
     * with, so it must be changed in place.
     */
    private ArrayList<HashMap<String, String>> ListData = new ArrayList<>();
    /**
     * 1-based number of the page last requested; score_recodes sends it as it stands.
     */
    private int page = 1;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setTitle("账号明细");
        lv = viewId(R.id.lv_money_details);
        // Both directions are enabled: pull-up loads more and pull-down reloads.
        lv.setPullLoadEnabled(true);
        lv.setPullRefreshEnabled(true);
        adapter = new AdapterMoneyDetails(ListData, this);
        lv.getRefreshableView().setAdapter(adapter);
        score_recodes();
    }

    @Override
    public void regUIEvent() {
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ListData != null) {
                    // Rows are cleared before the request so that page 1 is not appended after the
                    // old rows. The list stays empty until the reply arrives.
                    ListData.clear();
                    adapter.notifyDataSetChanged();
                }
                lv.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
                // Reset to 1 before the request, because score_recodes reads page at the moment it
                // is called.
                page = 1;
                score_recodes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is increased before the request; score_recodes rolls it back on failure
                // or on an empty reply, so the next pull-up asks that page again.
                page++;
                score_recodes();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_money_details;
    }

    /**
     * 账号明细记录
     */
    private void score_recodes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        // The page is sent as a decimal string, for example "3".
        params.put("page", page + "");
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.memberRecodes(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("账号明细接口", object + "");
                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    // A failed pull-up lowers page, while a failed first load stays at page 1.
                    if (page > 1) page--;
                    lv.onPullDownRefreshComplete();
                    lv.onPullUpRefreshComplete();
                    return;
                }
                if ("0".equals(object.optString("result"))) {
                    JSONArray data = object.optJSONArray("data");
                    // For example, with page 3 and an empty or missing array, page drops back to
                    // 2. Page 1 is never lowered, so an empty first load stays at 1.
                    if (page > 1 && (data == null || data.length() == 0)) page--;
                    // Rows are appended; a null "data" array adds none.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        JSONObject jsonObject = data.optJSONObject(i);
                        hashMap.put("money", jsonObject.optString("money"));
                        hashMap.put("content", jsonObject.optString("content"));
                        hashMap.put("type", jsonObject.optString("type"));
                        hashMap.put("time", jsonObject.optString("time"));
                        ListData.add(hashMap);
                    }
                    // The adapter is notified even when no rows were added.
                    adapter.notifyDataSetChanged();
                } else {
                    toastShort(object.optString("msg"));
                    // A server error is rolled back the same way as a network failure.
                    if (page > 1) page--;
                }
                // Both indicators are reset after any reply, a null one included.
                lv.onPullDownRefreshComplete();
                lv.onPullUpRefreshComplete();
            }
        });
    }
}
