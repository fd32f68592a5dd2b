/*
 * Shows a paged, sortable list of goods for one category, loaded from the server, with add-to-cart
 * and product detail actions. initUI reads the category and supplier from the arguments and binds
 * an adapter over listGoodsInfo, and regUIEvent wires the pull gestures, the four sort buttons,
 * item clicks and the scroll-to-top button. Each load goes through shopList, which sends the
 * current order, asc and page fields, and whose callback appends rows to listGoodsInfo through
 * parseJSON. A pull-down or sort change resets page to 1, and a pull-up moves it forward, with
 * shopList moving it back when a further page fails.
 */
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
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.fragment.BaseFragment;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.activity.MainActivity;
import com.lorlania.zorn.ui.activity.ProductDetailActivity;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListFragment extends BaseFragment {

    private PullToRefreshListView listView;

    /**
     * The adapter is built over this list in initUI, and every refresh, sort change and page load
     * clears or appends to this same object before notifying the adapter.
     */
    private List<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();

    private MyCollectionAdapter myListViewAdapter = null;

    private RadioButton rb_zonghe;

    private RadioButton rb_xiaoliang;

    private RadioButton rb_jiage;

    private RadioButton rb_tuijian;

    /**
     * Sort key sent to the server: "" for the overall sort, or "sales", "price" or "pos", set by
     * the four radio buttons.
     */
    private String order = "";
    private String cateid = "";
    /**
     * Sort direction flag, "1" or "0", flipped by clicking the sort button that is already in use.
     */
    private String asc = "1";
    private String cateid2 = "";
    /**
     * One-based number of the page last requested, sent as the page parameter.
     */
    private int page = 1;
    private ImageButton ibTop;
    private String supplier;
    private OnClickCallback callback;

    /**
     * The system rebuilds a saved fragment with this constructor, after a configuration change or
     * a process restore; its categories and supplier come back from the arguments, and like the
     * hosts' own callbacks, the cart count callback does nothing.
     */
    public GoodsListFragment() {
        super(null);
        callback = new OnClickCallback() {
            @Override
            public void OnClick(int position) {
            }
        };
    }

    /**
     * cateid and cateid2 select the category, supplier optionally narrows results, and callback
     * receives the cart count when the host is not MainActivity. The strings are kept in the
     * arguments too, which the system saves with the fragment.
     */
    public GoodsListFragment(FragmentManager fragmentManager, String cateid, String cateid2, String supplier, OnClickCallback callback) {
        super(fragmentManager);
        this.cateid = cateid;
        this.cateid2 = cateid2;
        this.supplier = supplier;
        this.callback = callback;
        Bundle arguments = new Bundle();
        arguments.putString("cateid", cateid);
        arguments.putString("cateid2", cateid2);
        arguments.putString("supplier", supplier);
        setArguments(arguments);
    }

    @Override
    public void initUI() {
        // Values come from the arguments rather than the constructor fields, so a fragment rebuilt
        // by the system through the empty constructor gets the same category and supplier.
        cateid = getArguments().getString("cateid");
        cateid2 = getArguments().getString("cateid2");
        supplier = getArguments().getString("supplier");
        listView = (PullToRefreshListView) findViewById(R.id.list_view_cate);
        // Scroll loading is off, so further pages load only on a pull-up gesture.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        rb_zonghe = getRadioButton(R.id.rb_zonghe);
        rb_xiaoliang = getRadioButton(R.id.rb_xiaoliang);
        rb_jiage = getRadioButton(R.id.rb_jiage);
        rb_tuijian = getRadioButton(R.id.rb_tuijian);
        ibTop = (ImageButton) findViewById(R.id.ib_top);
        // The adapter calls this with a row position when that row's cart control is used.
        myListViewAdapter = new MyCollectionAdapter(getActivity(), listGoodsInfo, new OnClickCallback() {

            @Override
            public void OnClick(final int position) {
                // The dialog is filled from the tapped row, and its string result arrives in
                // callBackStr below.
                new DialogAddShopCar(getActivity(), listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(), listGoodsInfo.get(position).getMmq(), new CallBackString() {

                    @Override
                    public void callBackStr(String str) {
                        // The row's shopid and the dialog's string go to addShopCart, and the int
                        // its callback receives is used as the new cart count, not as a position.
                        CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, str, new OnClickCallback() {
                            @Override
                            public void OnClick(int position) {
                                // The count is stored before any host is told, so a host reading
                                // new_shop_cart_count gets the new value.
                                PreferenceUtil.setIntValue(context, "new_shop_cart_count", position);
                                // When the activity sits inside a MainActivity, that parent
                                // refreshes its own cart count; any other host is given the count
                                // through the constructor's callback.
                                if (getActivity().getParent() instanceof MainActivity) {
                                    ((MainActivity) getActivity().getParent()).shopCartNum();
                                } else {
                                    callback.OnClick(position);
                                }
                            }
                        });

                    }
                }).show(Gravity.BOTTOM);
            }
        });
        listView.getRefreshableView().setAdapter(myListViewAdapter);
    }

    /**
     * Loads one page using the current order, asc, cateid, cateid2, supplier, city, district and
     * page values; page 1 clears the list first, a further page is added to it.
     */
    private void shopList() {
        // Only a first-page load clears the list; later pages keep the earlier rows and append to
        // them.
        if (page == 1 && listGoodsInfo.size() > 0) {
            listGoodsInfo.clear();
            myListViewAdapter.notifyDataSetChanged();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
        params.put("order", order);
        params.put("cateid", cateid);
        params.put("cateid2", cateid2);
        params.put("asc", asc);
        // supplier is sent only when it is non-null and non-empty, while the other parameters are
        // sent even when empty.
        if (!"".equals(supplier) && null != supplier) {
            params.put("supplier", supplier);
        }
        params.put("city", PreferenceUtil.getStringValue(context, "city"));
        params.put("district", PreferenceUtil.getStringValue(context, "district"));
        params.put("page", page + "");
        AppContext.LogInfo("分类ff商品参数", params.toString());
        showProgressDialog("正在加载...", true);
        aq.ajax(Common.goodsList(), params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                AppContext.LogInfo("分类商品列表",
                        String.valueOf(json));
                // A null reply means the request failed; rolling page back lets the next pull-up
                // ask for the same page again, e.g. page 2 becomes 3 on pull-up, fails, returns to
                // 2, and the next pull-up requests 3 once more, while page 1 never drops to 0.
                if (json == null) {
                    showToastWithShort("访问失败，请确认您的网络已连接");
                    if (page > 1) page--;
                } else {
                    // A result of "0" is treated as success, and any other result shows the
                    // server's msg.
                    if ("0".equals(json.optString("result"))) {
                        JSONArray data = json.optJSONArray("data");
                        // An empty further page also rolls page back, so reaching the end does not
                        // push page past the last page that had rows.
                        if (page > 1 && (data == null || data.length() == 0)) page--;
                        // parseJSON adds the page's rows to the field list in place.
                        listGoodsInfo = parseJSON(data);
                        if (!listGoodsInfo.isEmpty()) {
                            AppContext.LogInfo("listGoodsInfo", listGoodsInfo.get(0).getThumb());
                        }
                        myListViewAdapter.notifyDataSetChanged();
                    } else {
                        showToastWithShort(json.optString("msg"));
                        if (page > 1) page--;
                    }
                }
                // Both the pull-down and pull-up indicators are completed, since the same
                // request serves refresh and load-more, and the dialog closes, whatever the reply.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void regUIEvent() {
        ibTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls the list back to its first row.
                listView.getRefreshableView().smoothScrollToPosition(0);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing here empties the screen at once, before the reply arrives.
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                String label = CommonMethod.getRefreshTime(System.currentTimeMillis());
                listView.setLastUpdatedLabel(label);
                // A pull-down always restarts at page 1, so shopList clears and reloads from the
                // start.
                page = 1;
                shopList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests the next page number; shopList sets it back when that page
                // fails or brings no rows.
                page = page + 1;
                shopList();
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The clicked position is used as an index into listGoodsInfo, and the row's
                // shopid goes to the detail screen as the shopid extra.
                intent.putExtra("shopid", listGoodsInfo.get(position).getShopid());
                startActivity(intent);
            }
        });
        rb_zonghe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                // Coming from another sort, the direction starts at "0"; clicking the sort already in
                // use flips asc between "1" and "0", so repeated clicks alternate the direction.
                if (!"".equals(order)) {
                    asc = "0";
                } else {
                    if ("1".equals(asc)) {
                        asc = "0";
                    } else {
                        asc = "1";
                    }
                }
                // order is overwritten only after the check above has read the previous sort, and
                // the reload is started through doPullRefreshing.
                order = "";
                listView.doPullRefreshing(true, 50);
            }
        });
        rb_xiaoliang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }

                // Same direction toggle as the overall sort, keyed on "sales".
                if (!"sales".equals(order)) {
                    asc = "0";
                } else {
                    if ("1".equals(asc)) {
                        asc = "0";
                    } else {
                        asc = "1";
                    }
                }
                order = "sales";
                listView.doPullRefreshing(true, 50);
            }
        });
        rb_jiage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }

                // Same direction toggle, keyed on "price".
                if (!"price".equals(order)) {
                    asc = "0";
                } else {
                    if ("1".equals(asc)) {
                        asc = "0";
                    } else {
                        asc = "1";
                    }
                }
                order = "price";
                listView.doPullRefreshing(true, 50);
            }
        });
        rb_tuijian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                // Same direction toggle, keyed on "pos".
                if (!"pos".equals(order)) {
                    asc = "0";
                } else {
                    if ("1".equals(asc)) {
                        asc = "0";
                    } else {
                        asc = "1";
                    }
                }
                order = "pos";
                listView.doPullRefreshing(true, 50);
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
     * Builds one GoodsInfo from each array object and appends it to listGoodsInfo; fields are read
     * with optString, so a missing key does not throw, and a null array adds nothing.
     */
    private List<GoodsInfo> parseJSON(JSONArray response) {
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                GoodsInfo mGoodsInfo = new GoodsInfo();
                JSONObject jsonObject = response.optJSONObject(i);
                mGoodsInfo.setTotal(jsonObject.optString("total"));
                mGoodsInfo.setShoppos(jsonObject.optString("shoppos"));
                mGoodsInfo.setTitle(jsonObject.optString("title"));
                mGoodsInfo.setShopid(jsonObject.optString("shopid"));
                mGoodsInfo.setPrice(jsonObject.optString("price"));
                mGoodsInfo.setMoney(jsonObject.optString("money"));
                mGoodsInfo.setThumb(jsonObject.optString("thumb"));
                mGoodsInfo.setSpecifications(jsonObject.optString("specifications"));
                mGoodsInfo.setPos(jsonObject.optString("pos"));
                mGoodsInfo.setStocks(jsonObject.optString("stocks"));
                mGoodsInfo.setMmq(jsonObject.optString("mmq"));
                listGoodsInfo.add(mGoodsInfo);
            }
        }
        // Returns the field list itself, so the assignment in shopList keeps the list the adapter
        // was given.
        return listGoodsInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls doPullRefreshing on the list, the same call the sort buttons use, so
        // returning to this screen reloads it with the current order and asc.
        listView.doPullRefreshing(true, 50);
    }
}
