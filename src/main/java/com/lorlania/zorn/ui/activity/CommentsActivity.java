/*
 * Lists the goods of one order that are waiting to be reviewed and sends the user to the review
 * editor for a chosen item. initUI sets up the list and adapter and makes the first request.
 * evaluatList posts the login id and the intent's "id" extra and appends each returned row as a
 * map of strings. Pull-down clears the rows and repeats the same request; there is no paging, so
 * pull-up does nothing.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.CommentListAdapter;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsActivity extends BaseActivityWithSwipe {
    private PullToRefreshListView lvComfirmShops;
    private CommentListAdapter adapter;
    /**
     * Rows keyed by response field names; the adapter and the click handler both read from this
     * same list.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initUI() {
        setTitle("订单评价");
        lvComfirmShops = viewId(R.id.list_shops_comment);
        // A transparent divider 20 pixels high leaves a gap between rows.
        lvComfirmShops.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.trans_bg));
        lvComfirmShops.getRefreshableView().setDividerHeight(20);
        adapter = new CommentListAdapter(context, listData, new OnClickCallback() {
            @Override
            public void OnClick(int position) {
                // Passes the tapped row's "id" and "thumb" plus the "orderid" extra this activity
                // was started with, then finishes so the editor replaces this screen instead of
                // stacking on it.
                goActivity(new Intent(CommentsActivity.this, EditEvaluteActivity.class)
                        .putExtra("id", listData.get(position).get("id"))
                        .putExtra("orderid", getIntent().getStringExtra("orderid"))
                        .putExtra("img",listData.get(position).get("thumb")));
                finish();
            }
        });
        lvComfirmShops.getRefreshableView().setAdapter(adapter);
        evaluatList();
    }

    private void evaluatList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        // The "id" extra this activity was started with selects which goods the server returns.
        params.put("id", getIntent().getStringExtra("id"));

        // aq.progress ties the loading dialog to this request rather than managing it in the
        // callback.
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.orderEvaluated(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object,
                                 AjaxStatus status) {

                AppContext.LogInfo("待评价商品列表", String.valueOf(object));

                if (object == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    if ("0".equals(object.optString("result"))) {
                        // A missing "data" array adds no rows.
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject json = data.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // optString turns a missing field into an empty string, so every map
                            // holds all ten keys.
                            map.put("id", json.optString("id"));
                            map.put("num", json.optString("num"));
                            map.put("title", json.optString("title"));
                            map.put("shopid", json.optString("shopid"));
                            map.put("money", json.optString("money"));
                            map.put("orderid", json.optString("orderid"));
                            map.put("thumb", json.optString("thumb"));
                            map.put("ping", json.optString("ping"));
                            map.put("stock_num", json.optString("stock_num"));
                            map.put("specifications", json.optString("specifications"));
                            listData.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }
                // Both pull states are finished because the same callback serves the first load
                // and pull-down refreshes.
                lvComfirmShops.onPullDownRefreshComplete();
                lvComfirmShops.onPullUpRefreshComplete();

            }
        });
    }

    @Override
    public void regUIEvent() {
        lvComfirmShops.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared before reloading because evaluatList only appends; without
                // this, each pull-down would duplicate every row.
                if (listData != null) {
                    listData.clear();
                    adapter.notifyDataSetChanged();
                }
                lvComfirmShops.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
                evaluatList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void updateUI(Message arg0) {

    }
}
