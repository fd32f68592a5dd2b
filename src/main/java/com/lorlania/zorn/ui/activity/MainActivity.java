package com.lorlania.zorn.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.zorn.wholesale.R;

/**
 * The main screen: a tab bar over the app's main screens, with the cart count on the cart tab.
 */
public class MainActivity extends TabActivity {

	private TabHost tabHost;
	private TextView cartBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		tabHost = getTabHost();
		// Each tab is tagged by its label, so two tabs with the same label would share one tag.
		addTab("首页", MallActivity.class);
		addTab("分类", CategroyActivity.class);
		addTab("订货", OrderGoodActivity.class);
		// Only the cart tab's badge is kept, so it is the only badge this screen updates.
		cartBadge = addTab(getString(R.string.tab_shopcar), ShopCarActivity.class);
		addTab(getString(R.string.tab_my), MyActivity.class);
		shopCartNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is re-read on every resume, so a count saved by another screen shows on
		// return.
		shopCartNum();
	}

	private TextView addTab(String label, Class<?> screen) {
		// Inflated with no parent, so layout_ attributes on the item's root are not applied.
		View tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
		((TextView) tab.findViewById(R.id.tv_tab_name)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(tab)
				.setContent(new Intent(this, screen)));
		return (TextView) tab.findViewById(R.id.tv_tab_badge);
	}

	/** Shows the saved cart count on the cart tab; no badge when it is 0. */
	public void shopCartNum() {
		// Guards calls made before onCreate has added the cart tab.
		if (cartBadge == null) {
			return;
		}
		int count = PreferenceUtil.getIntValue(this, "new_shop_cart_count");
		cartBadge.setText(String.valueOf(count));
		cartBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
