/*
 * Shows a paged product search that the user can refresh, extend, re-key and re-sort. Every
 * request goes through getdata. It stores the order and keyword it is given in fields and sends
 * them with the saved login id, city, district and the current page. It then appends each returned
 * row, as a string map, to listGoodsInfo, the list the adapter shows. The page field is shared:
 * refresh, a new search and each sort handler reset it to 1 and clear the list first, while
 * pull-up advances it. Tapping a row opens product detail by shopid; the adapter's per-row
 * callback opens an add-to-cart dialog for that row.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyListAdapter;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.PagerSlidingTabStrip;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.fragment.SearchListFragment;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivityWithSwipe {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private PullToRefreshListView listview;
    /**
     * Page number of the latest request, starting at 1; it only ever drops back while it is above
     * 1, so it never goes below 1.
     */
    private int page = 1;
    private HashMap<String,Object> searchCate = new HashMap<>();
    private ArrayList<HashMap<String,Object>> datas = new ArrayList<>();
    private MyListAdapter adapter;
    /**
     * Row maps shown by the adapter. They are created in initUI, cleared in place rather than
     * replaced so the reference handed to the adapter stays the one being filled, and filled only
     * by getdata's callback.
     */
    private ArrayList<HashMap<String, String>> listGoodsInfo;
    private TextView tv_star_search;
    private SearchListFragment searchListFragment;
    private EditText edt_hot_search_list;
    /**
     * Keyword and order key of the last request; getdata overwrites both, so pull-down, pull-up
     * and the sort handlers repeat the last keyword.
     */
    private String search = "",order = "";

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        tv_star_search = viewId(R.id.tv_star_search);
        edt_hot_search_list = viewId(R.id.edt_hot_search_list);
        // The keyword comes from the launching intent's "search" extra; it is shown in the edit
        // box and used for the first request.
        search = getIntent().getStringExtra("search");
        edt_hot_search_list.setText(search);
        listview = viewId(R.id.lv_hot_search);
        listGoodsInfo = new ArrayList<>();

        // Requests page 1 with the empty default order and the intent's keyword; rows arrive later
        // in the asynchronous callback.
        getdata(order,search);
        adapter = new MyListAdapter(SearchListActivity.this, listGoodsInfo, new OnClickCallback() {
            @Override
            public void OnClick(final int position) {
                // Opens the add-to-cart dialog at the bottom of the screen with the tapped row's
                // thumb, title, specifications, money, stocks and mmq values; the dialog hands
                // back a string that is passed on to the cart call.
                new DialogAddShopCar(SearchListActivity.this,listGoodsInfo.get(position).get("thumb"),listGoodsInfo.get(position).get("title"),listGoodsInfo.get(position).get("specifications"),listGoodsInfo.get(position).get("money"),listGoodsInfo.get(position).get("stocks"),listGoodsInfo.get(position).get("mmq"), new CallBackString() {
                    @Override
                    public void callBackStr(String str) {
                        // Adds the row's shopid to the cart with the dialog's string; the integer
                        // the cart call reports back is saved as new_shop_cart_count.
                        CommonMethod.addShopCart(context, listGoodsInfo.get(position).get("shopid"), aq, pd, str, new OnClickCallback() {
                            @Override
                            public void OnClick(int position) {
                                PreferenceUtil.setIntValue(context, "new_shop_cart_count",position);
                            }
                        });
                    }
                }).show(Gravity.BOTTOM);
            }
        });
        listview.getRefreshableView().setAdapter(adapter);
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens product detail for the tapped row, passing only its shopid.
                Intent in = new Intent(context,ProductDetailActivity.class);
                in.putExtra("shopid",listGoodsInfo.get(position).get("shopid"));
                startActivity(in);
            }
        });
        // Both directions are enabled: pull-down reloads page 1, pull-up fetches the next page.
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);



    }

    @Override
    public void regUIEvent() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The old rows are removed and the list redrawn before page is reset, so the
                // reloaded page 1 is not appended after them.
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    adapter.notifyDataSetChanged();
                }

                listview.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
                page = 1;
                getdata(order,search);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request is sent; getdata rolls it back when that
                // page fails or brings no rows, so the next pull asks it again.
                page++;
                getdata(order,search);
            }
        });

        tv_star_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new keyword starts again at page 1.
                page = 1;
                listGoodsInfo.clear();
                adapter.notifyDataSetChanged();
                // The keyword is read from the edit box here; getdata stores it, so later pulls
                // and sort handlers reuse it, while the current order is kept.
                getdata(order,edt_hot_search_list.getText().toString());
            }
        });


    }

    @Override
    public int getLayout() {
        return R.layout.activity_search_list;
    }


    /**
     * Sends one goods-list request and fills listGoodsInfo from the reply. Both arguments are
     * stored first; the request runs asynchronously behind a progress dialog and everything else
     * happens in the callback.
     */
    private void getdata(String order,String search){

        this.order = order;
        this.search = search;

        HashMap<String,String> params = new HashMap<>();
        // Login id, city and district come from saved preferences; page is sent as a decimal
        // string.
        params.put("login_id", PreferenceUtil.getStringValue(context,"login_id"));
        params.put("city",PreferenceUtil.getStringValue(context,"city"));
        params.put("district",PreferenceUtil.getStringValue(context,"district"));
        params.put("search",search);
        params.put("order",order);
        params.put("page",page+"");

        AppContext.LogInfo("TTT",params.toString());
        aq.progress(getProgressDialog("正在加载...", true)).ajax(Common.goodsList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json,
                                 AjaxStatus status) {
                AppContext.LogInfo("搜索热门商品列表",String.valueOf(json));
                // No JSON means the request failed; a page above 1 is rolled back.
                if (json == null) {
                    toastShort("访问失败，请确认您的网络已连接");
                    if (page > 1) page--;
                } else {

                    // Any result but "0" shows the server's msg.
                    if ("0".equals(json.optString("result"))) {
                        AppContext.LogInfo("RRR",json.toString());
                        JSONArray ja = json.optJSONArray("data");
                        // Example: after two pull-ups page is 3; if page 3 returns an empty or
                        // missing data array, page drops to 2, so the next pull-up asks for 3
                        // again. On page 1 an empty reply leaves page at 1 and the list empty.
                        if (page > 1 && (ja == null || ja.length() == 0)) page--;
                        if (ja != null) {
                            for (int x = 0; x < ja.length(); x++) {

                                final HashMap<String, String> mGoodsInfo = new HashMap<>();

                                // Each row is copied field by field; optString gives an empty
                                // string for a missing key, so every map holds all eleven keys.
                                JSONObject jo = ja.optJSONObject(x);
                                mGoodsInfo.put("total",jo.optString("total"));
                                mGoodsInfo.put("shoppos",jo.optString("shoppos"));
                                mGoodsInfo.put("title",jo.optString("title"));
                                mGoodsInfo.put("shopid",jo.optString("shopid"));
                                mGoodsInfo.put("price",jo.optString("price"));
                                mGoodsInfo.put("money",jo.optString("money"));
                                mGoodsInfo.put("thumb",jo.optString("thumb"));
                                mGoodsInfo.put("stocks",jo.optString("stocks"));
                                mGoodsInfo.put("specifications",jo.optString("specifications"));
                                mGoodsInfo.put("pos",jo.optString("pos"));
                                mGoodsInfo.put("mmq",jo.optString("mmq"));
                                listGoodsInfo.add(mGoodsInfo);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A success reply without a data array shows its msg instead of adding
                            // rows.
                            toastShort(json.optString("msg"));
                        }
                    } else {
                        toastShort(json.optString("msg"));
                        if (page > 1) page--;
                    }
                }
                // Both indicators are stopped on every reply, because this callback cannot tell
                // whether a pull-down or a pull-up started the request.
                listview.onPullDownRefreshComplete();
                listview.onPullUpRefreshComplete();
            }
        });

    }

    /**
     * This and the three sort handlers below clear the list and request again with an order key;
     * the empty key is the default order. Each starts again at page 1.
     */
    public void zonghe(View v){
        order = "";
        page = 1;
        listGoodsInfo.clear();
        adapter.notifyDataSetChanged();
        getdata(order,search);
    }

    public void xiaoliang(View v){
        // The order keys sent are "sales" here, "price" and "pos" in the next two handlers.
        order = "sales";
        page = 1;
        listGoodsInfo.clear();
        adapter.notifyDataSetChanged();
        getdata(order,search);
    }

    public void jiage(View v){
        order = "price";
        page = 1;
        listGoodsInfo.clear();
        adapter.notifyDataSetChanged();
        getdata(order,search);
    }

    public void tuijian(View v){
        order = "pos";
        page = 1;
        listGoodsInfo.clear();
        adapter.notifyDataSetChanged();
        getdata(order,search);
    }

    @Override
    public void back(View v) {
        // Runs the base back handling, then finishes this screen.
        super.back(v);
        finish();
    }
}
