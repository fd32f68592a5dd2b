/*
 * Shows product categories as swipeable tabs. One request fetches a three-level category tree, and
 * each top-level category becomes a ViewPager page backed by a GoodsTabFragment that receives that
 * category's second-level list. Launched with type "mall", the screen shows a back button, a
 * bottom bar and a cart badge; otherwise these are hidden. The badge shows the
 * "new_shop_cart_count" preference and is refreshed whenever a fragment reports a click through
 * its callback.
 */
package com.lorlania.zorn.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.CaptureActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.toolkit.NetUtil;
import com.lorlania.zorn.AppContext;
import com.lorlania.zorn.Common;
import com.lorlania.zorn.entity.GoodCate;
import com.lorlania.zorn.entity.LastCate;
import com.lorlania.zorn.entity.SecondCate;
import com.lorlania.zorn.entity.interfaces.OnClickCallback;
import com.lorlania.zorn.ui.base.BaseActivity;
import com.lorlania.zorn.ui.customview.PagerSlidingTabStrip;
import com.lorlania.zorn.ui.fragment.GoodsTabFragment;
import com.lorlania.zorn.wholesale.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类
 * 
 */
public class CategroyActivity extends BaseActivity {

	/**
	 * Parsed top-level categories. Each GoodCate also holds its page fragment once MyAdapter
	 * creates it.
	 */
	private ArrayList<GoodCate> goodCateList = new ArrayList<GoodCate>();

	private TextView tv_count;

	private ViewPager viewPager;

	private ImageView top_left_scanning;

	private LinearLayout ll_category_search;

	private PagerSlidingTabStrip tabs;

	private RelativeLayout rl_bottom, rl_shopcart;

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void initUI() {

		ll_category_search = viewId(R.id.ll_category_search);

		rl_bottom = viewId(R.id.rl_category_bottom);

		rl_shopcart = viewId(R.id.rl_category_shopcart);

		tv_count = viewId(R.id.tv_category_shop_cart_count);

		viewPager = (ViewPager) findViewById(R.id.pager);

		top_left_scanning = viewId(R.id.top_left_scanning);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		if ("mall".equals(getIntent().getStringExtra("type"))) {

			showBack();
			rl_bottom.setVisibility(View.VISIBLE);
			rl_shopcart.setVisibility(View.VISIBLE);
		} else {

			hiddenBack();
			rl_bottom.setVisibility(View.GONE);
			rl_shopcart.setVisibility(View.GONE);
		}

		shopCartNum();

		goodsCategory();

	}

	/**
	 * 一级分类
	 */
	private void goodsCategory() {

		AQuery aQuery = null;

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("login_id", getSaveData(context, "login_id"));

		AppContext.LogInfo("一级分类参数", params.toString());

		// Attaches a progress dialog to the request, so it is shown until the callback runs.
		aQuery = aq.progress(getProgressDialog("正在加载...", true));

		aQuery.ajax(Common.categoryList(), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject data,
							AjaxStatus status) {

						AppContext.LogInfo("一级分类", data + "");

						if (data == null) {

							toastShort("访问失败，请确认您的网络已连接");

						} else {

							if ("0".equals(data.optString("result"))) {

								JSONArray jsonArray = data.optJSONArray("data");

								// With only one top-level category there is nothing to switch
								// between, so the tab strip is hidden.
								if (jsonArray.length() == 1) {

									tabs.setVisibility(View.GONE);

								} else {

									tabs.setVisibility(View.VISIBLE);

								}

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.optJSONObject(i);

									GoodCate goodCate = new GoodCate();

									goodCate.setCateid(jsonObject
											.optString("cateid"));
									goodCate.setParentid(jsonObject
											.optString("parentid"));
									goodCate.setName(jsonObject
											.optString("name"));
									// Each top-level entry carries its second-level list under
									// "catelist", and each second-level entry carries the third
									// level under the same key.
									goodCate.setList(getCateList(jsonObject
											.optJSONArray("catelist")));

									goodCateList.add(goodCate);

								}

								viewPager
										.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

								// Keeps every page alive off screen so fragments keep their state
								// while the user swipes. With 4 categories, for example, the limit
								// is 3.
								viewPager.setOffscreenPageLimit(goodCateList
										.size() - 1);

								viewPager.setAdapter(new MyAdapter(
										getSupportFragmentManager(),
										goodCateList));

								tabs.setViewPager(viewPager);

							} else {

								toastShort(data.optString("msg"));
							}

						}
					}
				});

	}

	/**
	 * 二级分类
	 * 
	 * @param optJSONArray
	 * @return
	 */
	private ArrayList<SecondCate> getCateList(JSONArray optJSONArray) {
		ArrayList<SecondCate> goodCate = new ArrayList<SecondCate>();

		for (int i = 0; i < optJSONArray.length(); i++) {
			JSONObject jsonObject = optJSONArray.optJSONObject(i);

			SecondCate secondCate = new SecondCate();

			secondCate.setCateid(jsonObject.optString("cateid"));
			secondCate.setName(jsonObject.optString("name"));
			secondCate.setParentid(jsonObject.optString("parentid"));
			secondCate.setList(getLastCate(jsonObject.optJSONArray("catelist")));
			// Every second-level category starts unchecked ("0").
			secondCate.setChecked("0");

			goodCate.add(secondCate);

		}
		return goodCate;
	}

	/**
	 * 三级分类
	 * 
	 * @param optJSONArray
	 * @return
	 */
	private ArrayList<LastCate> getLastCate(JSONArray optJSONArray) {
		ArrayList<LastCate> lastCate = new ArrayList<LastCate>();

		// The null check lets a missing third-level "catelist" produce an empty list.
		for (int i = 0; optJSONArray != null && i < optJSONArray.length(); i++) {
			JSONObject jsonObject = optJSONArray.optJSONObject(i);

			LastCate thirdCate = new LastCate();

			thirdCate.setCateid(jsonObject.optString("cateid"));
			thirdCate.setName(jsonObject.optString("name"));
			thirdCate.setParentid(jsonObject.optString("parentid"));

			lastCate.add(thirdCate);

		}
		return lastCate;
	}

	/**
	 * Pages are backed by the activity's own category list, which is passed in by reference.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		private ArrayList<GoodCate> goodCateList;

		public MyAdapter(FragmentManager fm, ArrayList<GoodCate> goodCateList) {
			super(fm);
			this.goodCateList = goodCateList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return goodCateList.get(position).getName();
		}

		@Override
		public int getCount() {
			return goodCateList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each category's fragment is created once and stored on its GoodCate, so later calls
			// for the same position return the same instance.
			if (goodCateList.get(position).getFragment() == null) {

				goodCateList.get(position).setFragment(
						new GoodsTabFragment(getSupportFragmentManager(),
								goodCateList.get(position).getList(),
								getIntent().getStringExtra("supplier"),
								new OnClickCallback() {

							@Override
							public void OnClick(int position) {

								// A click reported by a page may change the cart count, so the
								// badge is re-read from preferences.
								shopCartNum();

							}

						}));
			}

			return goodCateList.get(position).getFragment();
		}

	}

	private void shopCartNum() {

		// A count of 0 hides the badge; any other value is shown as is.
		if (PreferenceUtil.getIntValue(CategroyActivity.this,
				"new_shop_cart_count") != 0) {
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText(""
					+ PreferenceUtil.getIntValue(CategroyActivity.this,
							"new_shop_cart_count"));
		} else {
			tv_count.setVisibility(View.GONE);
		}
	}

	@Override
	public void regUIEvent() {

		top_left_scanning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(getIntent(CaptureActivity.class));

			}
		});

		ll_category_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {

				goActivity(SearchActivity.class);
			}
		});

		viewId(R.id.tv_category_bottom_mall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {

						finish();
					}
				});

		viewId(R.id.tv_category_bottom_shoucang).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// "isLogin" equal to "1" counts as logged in. Any other value, including a
						// missing one, sends the user to LoginActivity.
						if ("1"
								.equals(PreferenceUtil.getStringValue(
										CategroyActivity.this, "isLogin"))) { // 已登录

							goActivity(MyCollectionActivity.class);

						} else {

							goActivity(LoginActivity.class);

						}

					}
				});

		viewId(R.id.tv_category_bottom_kefu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {

						goActivity(ServiceActivity.class);
					}
				});

		viewId(R.id.iv_category_bottom).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						if ("1"
								.equals(PreferenceUtil.getStringValue(
										CategroyActivity.this, "isLogin"))) { // 已登录

							// Opens the cart with type "cate" so the cart screen knows it was
							// opened from here.
							goActivity(new Intent(CategroyActivity.this,
									ShopCarActivity.class).putExtra("type",
									"cate"));

						} else {

							goActivity(LoginActivity.class);

						}

					}
				});

	}

	@Override
	public int getLayout() {
		return R.layout.activity_category;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Resuming only warns when there is no network. It does not retry the category request.
		if (!NetUtil.CheckNetworkAvailable(CategroyActivity.this)) {

			toastShort("当前网络不可用，请检查您的网络");

		}

	}

}
