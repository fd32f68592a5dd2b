/*
 * Shows a brand advertising slider above a pull-to-refresh list of goods, loads both from the
 * server, and lets the user add a product to the cart or open its detail page. initUI builds the
 * list with the slider as its header, starts the slider request and the first page of goods, then
 * attaches the adapter. regUIEvent wires up the scan and search buttons, paging and item clicks.
 * The page field is shared between the pull handlers and shopList: pull-down resets it to 1 after
 * clearing the list, pull-up raises it, and shopList's callback lowers it again when a later page
 * fails or comes back empty. New rows are only ever appended to listGoodsInfo, the list handed to
 * the adapter.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CaptureActivity;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.CommonMethod;
import com.lorlania.zorn.adapter.MyCollectionAdapter;
import com.lorlania.zorn.entity.GoodCate;
import com.lorlania.zorn.entity.GoodsInfo;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.customview.PagerSlidingTabStrip;
import com.lorlania.zorn.ui.dialog.DialogAddShopCar;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshBase;
import com.lorlania.zorn.ui.widget.pullrefresh.PullToRefreshListView;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategroyNewActivity extends BaseActivity {

    private List<GoodsInfo> listGoodsInfo = new ArrayList<>();
    private PullToRefreshListView listView;
    private MyCollectionAdapter myListViewAdapter = null;
    /**
     * Receives the cart count after a successful add, but only when a value has been assigned to
     * it.
     */
    private OnClickCallback callback;
    /**
     * Sort and category filters sent unchanged with every goods request; asc starts as "1" and the
     * rest start empty.
     */
    private String order = "";
    private String cateid = "";
    private String asc = "1";
    private String cateid2 = "";
    /**
     * Page number of the last goods request, starting at 1; see shopList for when it is rolled
     * back.
     */
    private int page = 1;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private ArrayList<GoodCate> goodCateList = new ArrayList<GoodCate>();
    private LinearLayout ll_category_search;
    private RelativeLayout rl_shopcart,rl_bottom;
    private TextView tv_count;
    /**
     * Sent as the "supplier" parameter only when it is neither null nor empty.
     */
    private String supplier;

    private SliderLayout convenient_slider;
    private ImageView top_left_scanning;
    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // The inflated header holds the advertising slider and becomes position 0 of the inner
        // ListView, so every goods row sits one position lower than its index in listGoodsInfo.
        LinearLayout headlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.wz_headlayout, null);
        ll_category_search= viewId(R.id.ll_category_search);
        top_left_scanning=(ImageView)findViewById(R.id.top_left_scanning);
        advertising();
        rl_bottom= viewId(R.id.rl_category_bottom);
        listView = (PullToRefreshListView) findViewById(R.id.list_view_cate);
        // The header is added here, before setAdapter at the end of initUI, which older ListView
        // versions require.
        listView.getRefreshableView().addHeaderView(headlayout);
        convenient_slider = (SliderLayout) headlayout.findViewById(R.id.convenient_slider);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        // More goods are loaded only by pulling up, not by scrolling to the end of the list.
        listView.setScrollLoadEnabled(false);
        shopList();

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        myListViewAdapter = new MyCollectionAdapter(context, listGoodsInfo, new OnClickCallback() {
            @Override
            public void OnClick(final int position) {

                // The dialog shows the tapped goods' thumb, title, specifications, money, stocks
                // and mmq; the string it returns is passed to addShopCart together with that
                // goods' shopid.
                new DialogAddShopCar(CategroyNewActivity.this, listGoodsInfo.get(position).getThumb(), listGoodsInfo.get(position).getTitle(), listGoodsInfo.get(position).getSpecifications(), listGoodsInfo.get(position).getMoney(), listGoodsInfo.get(position).getStocks(),listGoodsInfo.get(position).getMmq(), new CallBackString() {
                    @Override
                    public void callBackStr(String str) {

                        CommonMethod.addShopCart(context, listGoodsInfo.get(position).getShopid(), aq, pd, str, new OnClickCallback() {
                            @Override
                            public void OnClick(int count) {
                                // The count returned after adding is stored under
                                // "new_shop_cart_count" before being forwarded.
                                PreferenceUtil.setIntValue(context,
                                        "new_shop_cart_count", count);
                                if (callback != null) {
                                    callback.OnClick(count);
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
     * 头部广告轮播图
     */
    private void advertising() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", PreferenceUtil.getStringValue(context,
                "login_id"));
        params.put("city", PreferenceUtil.getStringValue(context, "city"));
        params.put("district",
                PreferenceUtil.getStringValue(context, "district"));
        // The request type "pingpai" is also the key the slide array is read from in the response.
        params.put("type", "pingpai");
        aq.ajax(Common.slideList(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {

                        AppContext.LogInfo("广告图列表接口", String.valueOf(object));

                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                        } else {
                            // A "result" of "0" means success; any other value shows the server's
                            // "msg" text as a toast.
                            if ("0".equals(object.optString("result"))) {
                                JSONObject data = object.optJSONObject("data");
                                // If "data" is missing, data is null and this line throws. A
                                // missing "pingpai" array gives null, which addTopAdvsImg shows
                                // as a placeholder.
                                addTopAdvsImg(data.optJSONArray("pingpai"));
                            } else {
                                toastShort(object.optString("msg"));
                            }
                        }
                    }

                });
    }

    // 头部广告滑动
    private void addTopAdvsImg(JSONArray top) {
        // Existing slides are removed first, so a repeated response replaces the slides instead of
        // adding to them.
        convenient_slider.removeAllSliders();
        if (top != null) {
            for (int i = 0; i < top.length(); i++) {
                JSONObject jsonObject = top.optJSONObject(i);
                convenient_slider
                        .addSlider(new ImageSlider(context)
                                .type(Type.IndexGood).uri(jsonObject.optString("image"))
                                .scaleType(ImageView.ScaleType.CENTER_CROP));
                // The same indicator settings are applied again for each slide, so the final state
                // does not depend on the number of slides.
                convenient_slider.setPresetIndicator(
                        SliderLayout.PresetIndicators.Center_Bottom,
                        getResColor(R.color.title_clor),
                        getResColor(com.lorlania.library.R.color.white));

            }
        } else {

            // Without an array, a single no_picture slide is shown and auto cycling is stopped, so
            // the lone placeholder does not rotate.
            convenient_slider.setPresetIndicator(
                    SliderLayout.PresetIndicators.Center_Bottom,
                    getResColor(R.color.title_clor),
                    getResColor(com.lorlania.library.R.color.white));
            convenient_slider
                    .addSlider(new ImageSlider(context)
                            .type(Type.IndexGood).drawable(R.drawable.no_picture)
                            .scaleType(ImageView.ScaleType.CENTER_CROP));
            convenient_slider.stopAutoCycle();
        }
        // The transformer and the 3000 ms cycle duration apply in both branches.
        convenient_slider
                .setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        convenient_slider.setDuration(3000);
    }

    @Override
    public void regUIEvent() {

        top_left_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getIntent(CaptureActivity.class));
            }
        });
        ll_category_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SearchActivity.class);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied before page 1 is requested again, because shopList appends
                // rows; without this the reload would duplicate every goods row.
                if (listGoodsInfo != null) {
                    listGoodsInfo.clear();
                    myListViewAdapter.notifyDataSetChanged();
                }
                // The last-updated label is set to the time of this pull-down before the reload
                // starts.
                listView.setLastUpdatedLabel(CommonMethod.getRefreshTime(System.currentTimeMillis()));
                page = 1;
                shopList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request is sent. shopList sets it back when
                // the request fails or brings no rows, so the next pull-up asks that page again.
                page += 1;
                shopList();
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategroyNewActivity.this, ProductDetailActivity.class);
                // The header row takes position 0, so position 1 (the first goods row) maps to
                // index 0 in listGoodsInfo.
                intent.putExtra("shopid", listGoodsInfo.get(position - 1).getShopid());
                startActivity(intent);
            }
        });
    }

    /**
     * 根据资源id获取颜色值
     *
     * @param id 资源id
     * @return id对应的颜色值 ，找不到对应的颜色资源返回-1
     */
    public int getResColor(int id) {
        // -1 is also the int form of opaque white (0xFFFFFFFF), so a caller cannot tell a missing
        // resource apart from that color.
        int color = -1;
        try {
            color = getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_newcategory;
    }

    /**
     * Appends one GoodsInfo per array element to the listGoodsInfo field; a null array adds
     * nothing. Missing keys become empty strings through optString.
     */
    private List<GoodsInfo> parseJSON(JSONArray data) {
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                GoodsInfo mGoodsInfo = new GoodsInfo();
                JSONObject jsonObject = data.optJSONObject(i);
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
        // The field itself is returned, so assigning the result back to listGoodsInfo keeps the
        // same list instance.
        return listGoodsInfo;
    }

    private void shopList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_id", PreferenceUtil.getStringValue(context, "login_id"));
        params.put("order", order);
        params.put("cateid", cateid);
        params.put("cateid2", cateid2);
        params.put("asc", asc);
        // "".equals(null) is false, so the null check is what keeps a null supplier out of the
        // parameters.
        if (!"".equals(supplier)&&supplier!=null){
            params.put("supplier", supplier);
        }
        params.put("city", PreferenceUtil.getStringValue(context, "city"));
        params.put("district", PreferenceUtil.getStringValue(context, "district"));
        // The page is sent as a decimal string, for example "3" after two pull-ups.
        params.put("page", page + "");
        AppContext.LogInfo("分类商品参数", params.toString());
        // The dialog is dismissed at the end of the callback in every branch, whether the request
        // succeeded, failed or returned an error result.
        showProgressDialog("正在加载...", true);
        aq.ajax(Common.goodsList(), params, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object,
                                         AjaxStatus status) {

                        AppContext.LogInfo("分类商品列表", String.valueOf(object));

                        if (object == null) {
                            toastShort("访问失败，请确认您的网络已连接");
                            // A failed later page is rolled back, for example from 3 to 2, so the
                            // next pull-up asks for page 3 again; page 1 is never lowered.
                            if (page > 1) page--;
                        } else {
                            if ("0".equals(object.optString("result"))) {
                                JSONArray data = object.optJSONArray("data");
                                // Only pages above 1 are rolled back: an empty page 3 sets page
                                // back to 2, while an empty first page keeps page at 1 and simply
                                // shows no rows.
                                if (page > 1 && (data == null || data.length() == 0)) page--;
                                // Appends the new rows to the list the adapter shows; a null or
                                // empty array leaves the list unchanged.
                                listGoodsInfo = parseJSON(data);
                                myListViewAdapter.notifyDataSetChanged();
                            } else {
                                toastShort(object.optString("msg"));
                                if (page > 1) page--;
                            }
                        }
                        // Both pull states are finished because this single callback serves the
                        // first load, pull-down and pull-up alike.
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        dismissProgressDialog();
                    }

                });
    }
}
