/*
 * Shows the user's orders in six tabs (all, awaiting payment, awaiting shipment, awaiting receipt,
 * awaiting review, completed) in a ViewPager tied to a PagerSlidingTabStrip. Each tab is one map
 * in datas, holding its title and, once built, its fragment. MyAdapter creates a
 * MyOrderWhole_Fragment the first time a page is asked for and caches it in that map. The starting
 * tab comes from the "flag" intent extra, which defaults to 0.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daimajia.slider.library.tricks.ViewPagerEx;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.customview.PagerSlidingTabStrip;
import com.lorlania.zorn.ui.fragment.MyOrderWhole_Fragment;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单页面
 */
public class MyOrderActivity extends BaseActivity implements ViewPagerEx.OnPageChangeListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    /**
     * One map per tab, in tab order: "title" is set in setpager, and "fragment" is added by
     * MyAdapter.getItem.
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
    private int position;
    /**
     * Scratch value set in getItem just before each fragment is built and passed to its
     * constructor.
     */
    private String type="";

    @Override
    public void initUI() {
        setTitle("我的订单");
        setpager();
        // setpager must run first, because setCurrentItem needs the adapter. A flag of 2 opens the
        // awaiting-shipment tab.
        position=getIntent().getIntExtra("flag",0);
        viewPager.setCurrentItem(position);
    }

    private void setpager() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("title", "全部");
        datas.add(hashMap);
        HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
        hashMap1.put("title", "待付款");
        datas.add(hashMap1);
        HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
        hashMap2.put("title", "待发货");
        datas.add(hashMap2);
        HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
        hashMap3.put("title", "待收货");
        datas.add(hashMap3);
        HashMap<String, Object> hashMap4 = new HashMap<String, Object>();
        hashMap4.put("title", "待评价");
        datas.add(hashMap4);
        HashMap<String, Object> hashMap5 = new HashMap<String, Object>();
        hashMap5.put("title", "已完成");
        datas.add(hashMap5);

        viewPager = (ViewPager) findViewById(R.id.order_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A limit of size minus one, 5 here, keeps all six pages alive, so fragments are not
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(datas.size() - 1);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), datas));
        tabs.setViewPager(viewPager);
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public void updateUI(Message what) {

    }

    /**
     * Reads titles and cached fragments from the list it is given, which is the activity's datas.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        ArrayList<HashMap<String, Object>> datas;

        public MyAdapter(FragmentManager fm, ArrayList<HashMap<String, Object>> Datas) {
            super(fm);
            this.datas = Datas;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (String) datas.get(position).get("title");
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the fragment only when none is cached. The type is the tab index as text,
            // with "" for the first tab; for example, position 3 gives "3".
            if (datas.get(position).get("fragment") == null) {
                if (position!=0) {
                    type=position+"";
                }else {
                    type="";
                }
                datas.get(position).put("fragment", new MyOrderWhole_Fragment(getSupportFragmentManager(),type));
            }
            return (Fragment) datas.get(position).get("fragment");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_myorder;
    }

    /**
     * Closes the activity; it takes a View so it can serve as a click handler.
     */
    public void back(View v) {
        finish();
    }

}
