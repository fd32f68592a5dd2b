/*
 * Lists the user's own reviews in a pull-to-refresh list, fetched page by page from
 * Common.myEvaluateList with the user's login_id. Pull-down clears the rows and reloads page 1,
 * and pull-up asks for the next page. commentList appends each reply's rows to ListData, which
 * MyPingjiaAdapter shows.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyPingjiaAdapter;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPingjiasActivity extends BaseActivityWithSwipe {

    private PullToRefreshListView listview;
    private MyPingjiaAdapter adapter;
    /**
     * Shared with the adapter once it is created, so clearing or adding rows here changes what the
     * list shows after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> ListData = new ArrayList<HashMap<String, String>>();
    /**
     * The 1-based page number of the last request; the pull handlers and commentList's rollback
     * keep it at the last page that loaded.
     */
    private int page = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_mypinjia;
    }

    @Override
    public void initUI() {
        setTitle("评价");
        listview = viewId(R.id.list_view);
        // Both directions are enabled before the first load; their listeners are attached in
        // regUIEvent.
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);
        commentList();
    }

    /**
     * Requests the page number held in page and appends the results to ListData; clearing the list
     * is left to the caller. The adapter is set on the first load and told of later ones, so the
     * list keeps its place. A page that fails or brings no rows is asked again by the next pull-up.
     */
    private void commentList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("page", page + "");
        aq.progress(getProgressDialog("正在加载...", true)).ajax(
                Common.myEvaluateList(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {
                        AppContext.LogInfo("我的评论列表接口",
                                String.valueOf(object));
                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            // With no reply, a later page is stepped back; page 1 stays at 1.
                            if (page > 1) page--;
                        } else {
                            if ("0".equals(object.optString("result"))) {
                                JSONArray data = object.optJSONArray("data");
                                // An empty later page means the end was reached: from page 3 it
                                // returns to 2, so the next pull-up asks for 3 again.
                                if (page > 1 && data.length() == 0) page--;
                                for (int i = 0; i < data.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONObject jsonObject = data.optJSONObject(i);
                                    // Each row keeps content, time, shopid, title and level as
                                    // strings; optString gives "" for a missing key.
                                    hashMap.put("content",jsonObject.optString("content"));
                                    hashMap.put("time", jsonObject.optString("time"));
                                    hashMap.put("shopid", jsonObject.optString("shopid"));
                                    hashMap.put("title", jsonObject.optString("title"));
                                    hashMap.put("level", jsonObject.optString("level"));
                                    ListData.add(hashMap);
                                }
                                if (adapter == null) {
                                    adapter = new MyPingjiaAdapter(ListData, MyPingjiasActivity.this);
                                    listview.getRefreshableView().setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                toastShort(object.optString("msg"));
                                if (page > 1) page--;
                            }
                        }
                        // Both refresh indicators are completed after every reply, a failed one
                        // included.
                        listview.onPullDownRefreshComplete();
                        listview.onPullUpRefreshComplete();
                    }
                });
    }

    @Override
    public void regUIEvent() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The rows are cleared before the request, so the list stays empty if page 1
                // fails.
                if (ListData != null) {
                    ListData.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                listview.setLastUpdatedLabel(CommonMethod
                        .getRefreshTime(System.currentTimeMillis()));
                // Resetting page to 1 makes commentList start from the first page again.
                page = 1;
                commentList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page is incremented before the request; commentList sets it back on failure or
                // when a page comes back empty, so the next pull asks that page again.
                page = page + 1;
                commentList();
            }
        });
    }

    @Override
    public void updateUI(Message what) {

    }

}
