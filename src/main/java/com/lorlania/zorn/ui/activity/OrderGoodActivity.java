/*
 * Shows a category browser: on start it requests a banner list for the slider and a three-level
 * category tree, then fills the expandable list from the top category picked by one of three radio
 * tabs. When the tree arrives, the first tab is checked, and its change listener calls
 * getListData. That method rebuilds group_list, allData and the adapter, then puts a
 * GoodsListFragment for the first group into the goods container. Group and child clicks read
 * group_list and allData to replace that fragment with goods for the chosen group, or for the
 * group plus one child.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.slidertype.BaseSliderView;
import com.daimajia.slider.library.slidertype.ImageSlider;
import com.daimajia.slider.library.slidertype.Type;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.adapter.MyExpandableListViewAdapter;
import com.lorlania.zorn.entity.GoodCate;
import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.fragment.GoodsListFragment;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类页
 *
 */
public class OrderGoodActivity extends BaseActivity{

    /**
     * Groups are the second-level categories of the selected top category, and children are their
     * third-level categories; no adapter is set until getListData runs.
     */
    private ExpandableListView expandableListView;

    /**
     * Top-level categories in server order, so the tab index is the list index; goodsCategory only
     * appends to it.
     */
    private ArrayList<GoodCate> goodCateList = new ArrayList<>();
    private SliderLayout order_good_slider;
    private RadioButton rb_order_good1;
    private RadioButton rb_order_good2;
    private RadioButton rb_order_good3;
    private RadioGroup rg_order_good;
    private MyExpandableListViewAdapter leftAdapter;
    /**
     * Holds the selected top category's SecondCate list and stays null until getListData first
     * runs; the group listeners can only fire after that, because the list has no adapter before
     * then.
     */
    private ArrayList<SecondCate> group_list;//2级分类
    /**
     * Parallel to group_list: entry g is the LastCate child list of group g, rebuilt by each
     * getListData call.
     */
    private ArrayList<ArrayList<LastCate>> allData = new ArrayList<>();
    /**
     * Passed unchanged to every GoodsListFragment; it is null when the intent carries no
     * "supplier" extra.
     */
    private String supplier;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        expandableListView = viewId(R.id.order_good_expand);
        order_good_slider = viewId(R.id.order_good_slider);
        rb_order_good1 = viewId(R.id.rb_order_good1);
        rb_order_good2 = viewId(R.id.rb_order_good2);
        rb_order_good3 = viewId(R.id.rb_order_good3);
        rg_order_good = viewId(R.id.rg_order_good);
        supplier = getIntent().getStringExtra("supplier");
        expandableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //如果是商城则显示
        if("mall".equals(getIntent().getStringExtra("type"))) {
            showBack();
        } else {
            hiddenBack();
        }

        // Both requests start here and complete independently, so the slider and the category list
        // can fill in either order.
        advertising();
        goodsCategory();
    }

    @Override
    public void regUIEvent() {
        rg_order_good.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The three radio buttons map to indexes 0, 1 and 2 of goodCateList; the listener
                // only fires on a check change, and getListData lists nothing for a tab that has
                // no category yet.
                if(checkedId == R.id.rb_order_good1) {
                    getListData(0);
                } else if(checkedId == R.id.rb_order_good2) {
                    getListData(1);
                } else if(checkedId == R.id.rb_order_good3) {
                    getListData(2);
                }
            }
        });

        // An empty group consumes the click (returns true), so it neither expands nor changes the
        // goods shown.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // For example, if group 1 has no third-level categories, allData.get(1) is empty
                // and a toast is shown instead.
                if(allData.get(groupPosition).isEmpty()) {
                    toastShort("此分类暂无商品");
                    return true;
                }
                // The check runs before the list's own toggle, so only a click that will expand
                // the group marks it checked and loads its goods; collapsing leaves the current
                // fragment in place.
                if (!expandableListView.isGroupExpanded(groupPosition)) {
                    for (int i = 0; i < group_list.size(); i++) {
                        if (i == groupPosition) {
                            group_list.get(i).setChecked("1");
                        } else {
                            group_list.get(i).setChecked("0");
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    // The group click fills the goods container, as getListData does.
                    getSupportFragmentManager().beginTransaction().replace(R.id.ll_categroy_order_good, new GoodsListFragment(getSupportFragmentManager(), group_list.get(groupPosition).getCateid(), "", supplier, new OnClickCallback() {
                        @Override
                        public void OnClick(int position) {

                        }
                    })).commit();
                }
                // Returning false lets ExpandableListView perform its default expand or collapse.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Goods are filtered by both the group's cateid and the tapped child's cateid,
                // whereas group clicks pass an empty child id.
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_categroy_order_good, new GoodsListFragment(getSupportFragmentManager(), group_list.get(groupPosition).getCateid(), allData.get(groupPosition).get(childPosition).getCateid(), supplier, new OnClickCallback() {
                    @Override
                    public void OnClick(int position) {

                    }
                })).commit();
                // Not consumed, so the list's default child-click handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_good;
    }

    //商品分类
    private void goodsCategory() {
        aq.progress(getProgressDialog("正在加载...",true)).ajax(Common.categoryList(), JSONObject.class, new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("一级分类",String.valueOf(object));
                // A null object means the request or JSON parsing produced nothing; the tab list
                // then stays empty.
                if (null == object) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    // Only result "0" counts as success; any other value shows the server's "msg".
                    if ("0".equals(object.optString("result"))) {
                        JSONArray arry = object.optJSONArray("data");
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject jsonObject = arry.optJSONObject(i);
                            GoodCate goodCate = new GoodCate();
                            // The first category is flagged checked on load; its tab is checked
                            // once all have arrived, which builds the tab list.
                            if(i == 0) {
                                goodCate.setChecked("1");
                            } else {
                                goodCate.setChecked("0");
                            }
                            goodCate.setCateid(jsonObject.optString("cateid"));
                            goodCate.setParentid(jsonObject.optString("parentid"));
                            goodCate.setName(jsonObject.optString("name"));
                            // Nested "catelist" arrays are parsed into second-level categories,
                            // each with its own third-level list.
                            goodCate.setList(getCateList(jsonObject.optJSONArray("catelist")));
                            goodCateList.add(goodCate);
                        }
                        if (!goodCateList.isEmpty()) {
                            // A tab checked before the categories arrived lists them now too.
                            rg_order_good.clearCheck();
                            // Clearing first ensures this call produces a change event even if the
                            // first tab was already checked, so getListData(0) always runs here.
                            rb_order_good1.setChecked(true);
                        }
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }

            }

        });
    }

    /**
     * Converts each JSON entry into a SecondCate, keeping server order and attaching the entry's
     * third-level categories; an empty array yields an empty list.
     */
    private ArrayList<SecondCate> getCateList(JSONArray catelist) {
        ArrayList<SecondCate> getCate = new ArrayList<>();
        for(int i = 0; i < catelist.length(); i++) {
            JSONObject jsonObject = catelist.optJSONObject(i);
            SecondCate secondCate = new SecondCate();
            secondCate.setCateid(jsonObject.optString("cateid"));
            secondCate.setName(jsonObject.optString("name"));
            secondCate.setParentid(jsonObject.optString("parentid"));
            secondCate.setList(getLastCate(jsonObject.optJSONArray("catelist")));
            getCate.add(secondCate);
        }
        return getCate;
    }

    /**
     * Converts each entry into a LastCate with id, name and parent id; this is the deepest level,
     * so nothing further is parsed.
     */
    private ArrayList<LastCate> getLastCate(JSONArray catelist) {
        ArrayList<LastCate> getLast = new ArrayList<>();
        for(int i = 0; i < catelist.length(); i++) {
            JSONObject jsonObject = catelist.optJSONObject(i);
            LastCate lastCate = new LastCate();
            lastCate.setCateid(jsonObject.optString("cateid"));
            lastCate.setName(jsonObject.optString("name"));
            lastCate.setParentid(jsonObject.optString("parentid"));
            getLast.add(lastCate);
        }
        return getLast;
    }

    /**
     * 广告列表
     */
    private void advertising() {
        // The reply's data.category array feeds the slider; "type" selects which banner set the
        // server returns.
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", getSaveData(context, "login_id"));
        params.put("type", "category");
        aq.progress(getProgressDialog("正在加载...",true)).ajax(Common.slideList(), params, JSONObject.class, new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                AppContext.LogInfo("广告图列表接口",String.valueOf(object));
                if (null == object) {
                    toastShort("访问失败，请确认您的网络已连接");
                } else {
                    if ("0".equals(object.optString("result"))) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        JSONArray top = jsonObject.optJSONArray("category");
                        // A missing "category" array reaches addTopAdvsImg as null, which shows
                        // the placeholder slide.
                        addTopAdvsImg(top);
                    } else {
                        toastShort(object.optString("msg"));
                    }
                }

            }

        });
    }

    /**
     * 显示顶部图片
     */
    private void addTopAdvsImg(JSONArray date) {
        // Old slides are removed first so a repeated call does not stack banners.
        order_good_slider.removeAllSliders();
        if (date!=null) {
            for (int i = 0; i < date.length(); i++) {
                // Declared final so each click listener keeps its own banner entry.
                final JSONObject jsonObject = date.optJSONObject(i);
                order_good_slider.addSlider(new ImageSlider(context).event(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // A shopid of "0" opens the web view, passing the banner's "image" value
                        // as AdvUrl along with its title; any other shopid opens that product's
                        // detail page.
                        if ("0".equals(jsonObject.optString("shopid"))) {
                            Intent intent = new Intent(context, AdvsWebviewActivity.class);
                            intent.putExtra("AdvUrl", jsonObject.optString("image"));
                            intent.putExtra("title", jsonObject.optString("title"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("shopid", jsonObject.optString("shopid"));
                            startActivity(intent);
                        }
                    }
                }).type(Type.Index).uri(jsonObject.optString("image")).scaleType(ImageView.ScaleType.CENTER_CROP));
                // The indicator is set again for every slide and gets the same values each time.
                order_good_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
            }
        } else {
            // Only a null array reaches this branch; an empty but present array adds no slides at
            // all.
            order_good_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom, color(R.color.title_clor), color(com.lorlania.library.R.color.white));
            order_good_slider.addSlider(new ImageSlider(context).type(Type.Index).drawable(R.drawable.no_picture).scaleType(ImageView.ScaleType.CENTER_CROP));
            // Auto-cycling is stopped because there is just the single placeholder slide.
            order_good_slider.stopAutoCycle();
        }
        // Transformer and 3000 ms duration are applied in both branches.
        order_good_slider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        order_good_slider.setDuration(3000);
    }

    private void getListData(int i) {
                // With two categories loaded, tapping the third tab gives i = 2 ≥ 2, so a toast is
                // shown and the list keeps whatever it showed before.
                if (i >= goodCateList.size()) {
                    toastShort("没有更多数据");
                    return;
                }
                // 切换一级分类时清空上一次的子分类数据
                allData.clear();
                group_list = goodCateList.get(i).getList();
                for (int j = 0; j < group_list.size(); j++) {
                    allData.add(group_list.get(j).getList());
                }
                // A new adapter is created on every tab switch from the freshly rebuilt group and
                // child lists.
                leftAdapter = new MyExpandableListViewAdapter(context, goodCateList.get(i).getList(), allData);
                //取消ExpandableListView的指示器
                expandableListView.setGroupIndicator(null);
                expandableListView.setAdapter(leftAdapter);
                if (group_list.size() > 0) {
                    // The first group's goods are shown by default, with an empty child id, the
                    // same as a group click.
                    getSupportFragmentManager().beginTransaction().replace(R.id.ll_categroy_order_good, new GoodsListFragment(getSupportFragmentManager(), group_list.get(0).getCateid(), "", supplier, new OnClickCallback() {
                        @Override
                        public void OnClick(int position) {

                        }
                    })).commit();
                } else {
                    // A top category with no second-level groups leaves the list empty, and the
                    // goods container keeps its previous fragment.
                    toastShort("没有更多数据");
                }
    }
}
