/*
 * Shows search results for the query passed in the "search" extra in four tabs, each a
 * SearchListFragment with its own sort order. setCate builds one map per tab in datas and hands
 * that list to MyAdapter, which creates each tab's fragment on first request and stores the
 * fragment and its order in that tab's map. The search button reads the edit box and pushes the
 * new query to every fragment built so far.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.ui.customview.PagerSlidingTabStrip;
import com.lorlania.zorn.ui.fragment.SearchListFragment;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_SearchList extends BaseActivityWithSwipe {
	private TextView tv_star_search;
	private EditText edt_hot_search_list;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private MyAdapter adapter;
	private SearchListFragment searchListFragment;
	/**
	 * Scratch reference used only while setCate builds the tab maps.
	 */
	private HashMap<String, Object> searchCate = new HashMap<String, Object>();
	/**
	 * One map per tab, holding "title" from setCate and later "fragment" and "order" from getItem;
	 * the adapter works on this same list.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Current query; getItem reads it when it creates a tab, so a tab created after a new search
	 * starts with that search.
	 */
	private String search = "";
	private String order = "";

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {
		tabs = viewId(R.id.search_tabs);
		viewPager = viewId(R.id.search_pager);
		tv_star_search = viewId(R.id.tv_star_search);
		edt_hot_search_list = viewId(R.id.edt_hot_search_list);
		// The layout is shared with SearchListActivity: this screen shows its tabs and pager, not
		// that screen's sort buttons and list.
		showView(tabs);
		showView(viewPager);
		hideView(viewId(R.id.rg_search_sort));
		hideView(viewId(R.id.lv_hot_search));
		search = getIntent().getStringExtra("search");
		edt_hot_search_list.setText(search);
		viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		viewPager.setCurrentItem(0);
		setCate();
	}

	/**
	 * Tab positions 0 to 3 follow the order of these adds, and the switch in getItem relies on it
	 * to pick each tab's order.
	 */
	private void setCate() {
		searchCate = new HashMap<String, Object>();
		searchCate.put("title", "综合");
		datas.add(searchCate);
		searchCate = new HashMap<String, Object>();
		searchCate.put("title", "销量");
		datas.add(searchCate);
		searchCate = new HashMap<String, Object>();
		searchCate.put("title", "价格");
		datas.add(searchCate);
		searchCate = new HashMap<String, Object>();
		searchCate.put("title", "推荐");
		datas.add(searchCate);

		// The adapter is set before the tab strip is bound, so the strip can read the four titles
		// through getPageTitle.
		adapter = new MyAdapter(getSupportFragmentManager(), datas);
		viewPager.setAdapter(adapter);
		tabs.setViewPager(viewPager);
	}

	@Override
	public void regUIEvent() {
		tv_star_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every tab built so far gets the new query with its own order; a tab built later
				// starts with it.
				search = getEditTextString(edt_hot_search_list);
				for (HashMap<String, Object> tab : datas) {
					if (tab.get("fragment") != null) {
						((SearchListFragment) tab.get("fragment")).SetData(search, (String) tab.get("order"));
					}
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.activity_search_list;
	}

	@Override
	public void back(View view) {
		super.back(view);
		finish();
	}

	public class MyAdapter extends FragmentPagerAdapter {

		ArrayList<HashMap<String, Object>> datas;

		public MyAdapter(FragmentManager fm,
				ArrayList<HashMap<String, Object>> datas) {
			super(fm);
			this.datas = datas;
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
			// A tab's fragment is created once and cached in its map; later calls for that
			// position return the cached one.
			if (datas.get(position).get("fragment") == null) {
				// This switch writes the activity's order and searchListFragment fields, so both
				// follow the tab created last; each tab keeps its own order in its map.
				switch (position) {
				case 0:
					// The first tab sends an empty order.
					order = "";
					break;
				case 1:
					order = "sales";
					break;
				case 2:
					order = "price";
					break;
				case 3:
					order = "pos";
					break;
				}
				// The fragment is built with the query current at this moment.
				searchListFragment = new SearchListFragment(
						getSupportFragmentManager(), search, order);
				datas.get(position).put("fragment", searchListFragment);
				datas.get(position).put("order", order);

			}
			return (Fragment) datas.get(position).get("fragment");
		}

	}

}
