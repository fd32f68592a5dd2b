/*
 * Shows the user's orders in six tabs (all, awaiting payment, shipment, receipt, review,
 * completed) through a ViewPager bound to a PagerSlidingTabStrip. setpager builds the tab list as
 * maps holding a "title", and the adapter adds each page's fragment to the same map the first time
 * it is requested. The intent extra "flag" selects the starting tab.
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

public class Activity_MyOrder extends BaseActivity implements
		ViewPagerEx.OnPageChangeListener {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private int position;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 订单类型：空为全部，1待付款2待发货3待收货4待评价5已完成
	 */
	private String type = "";

	@Override
	public void initUI() {
		setTitle("我的订单");

		setpager();

		position = getIntent().getIntExtra("flag", 0);
		// Runs after setpager has set the adapter; a flag of 3, for example, opens the 待收货 tab.
		viewPager.setCurrentItem(position);
	}

	/**
	 * 初始化pager
	 */
	private void setpager() {

		HashMap<String, Object> hashMap0 = new HashMap<String, Object>();
		hashMap0.put("title", "全部");
		datas.add(hashMap0);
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

		viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		// A limit of size minus 1 (5 for six tabs) keeps every page alive once it has been
		// created.
		viewPager.setOffscreenPageLimit(datas.size() - 1);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), datas));
		tabs.setViewPager(viewPager);

	}

	/**
	 * Shared with MyAdapter, which caches each page's fragment under the "fragment" key of that
	 * page's map.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<HashMap<String, Object>> datas;

		public MyAdapter(FragmentManager fm,
				ArrayList<HashMap<String, Object>> hashMaps) {
			super(fm);
			datas = hashMaps;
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

			if (datas.get(position).get("fragment") == null) {
				switch (position) {
				case 0:
					type = "";
					break;
				default:
					type = position + "";
					break;
				}
				datas.get(position)
						.put("fragment",
								new MyOrderWhole_Fragment(
										getSupportFragmentManager(), type));
			}

			// Later calls for the same position return the cached instance rather than a new
			// fragment.
			return (Fragment) datas.get(position).get("fragment");
		}
	}

	@Override
	public int getLayout() {

		return R.layout.activity_myorder;
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void back(View view) {
		finish();
	}

}
