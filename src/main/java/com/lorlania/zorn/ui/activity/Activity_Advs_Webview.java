/*
 * Shows a web page whose address and title come from the launching Intent's "AdvUrl" and "title"
 * extras, with JavaScript and zoom on, file access off, and in-page navigation kept inside the
 * same WebView.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

/**
 * 网页广告图显示
 */
public class Activity_Advs_Webview extends BaseActivityWithSwipe {

	private WebView webview_advs;

	@Override
	public void updateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setTitle(getIntent().getStringExtra("title"));
		webview_advs = viewId(R.id.webview_advs);
		setwebview();
	}

	private void setwebview() {
		WebSettings webSettings = webview_advs.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		// 设置webView可多点缩放
		webSettings.setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("AdvUrl");
		if (url != null && !url.trim().equals("")) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			webview_advs.loadUrl(url);
		}
		webview_advs.setWebViewClient(new webViewClient());
	}

	/**
	 * Loading each requested URL in the same view and returning true keeps link taps inside this
	 * screen rather than handing them to another app.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void regUIEvent() {
		
	}

	@Override
	public int getLayout() {
		return R.layout.advs_webview;
	}
}
