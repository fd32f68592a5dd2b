/*
 * Shows a titled screen whose WebView loads a fixed address with JavaScript and file access
 * enabled and zoom controls off, keeping all link navigation inside the view.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

/**
 * 推荐
 */

public class ActivityRecommend extends BaseActivityWithSwipe {

	private WebView wb_recommend;

	@Override
	public int getLayout() {
		return R.layout.activity_recommend;
	}

	@Override
	public void initUI() {
		setTitle("推荐");

		findid();

		WebSettings webSettings = wb_recommend.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		String url = "www.baidu.com/";// 推荐网址
		if (url != null && !url.trim().equals("")) {
			if (!url.startsWith("http://")) {
				url = "http://" + url;
			}
			wb_recommend.loadUrl(url);
		}

		wb_recommend.setWebViewClient(new webViewClient());
	}

	private void findid() {
		wb_recommend = viewId(R.id.wb_recommend);
	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Loading every clicked URL in the same view and returning true stops navigation from leaving
	 * the screen.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
