/*
 * Shows the page named by the "AdvUrl" extra in a WebView, titled from the "title" extra, with
 * JavaScript enabled and file access disabled.
 */
package com.lorlania.zorn.ui.activity;

import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.zorn.ui.base.BaseActivityWithSwipe;
import com.lorlania.zorn.wholesale.R;

public class AdvsWebviewActivity extends BaseActivityWithSwipe {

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
		webSettings.setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("AdvUrl");
		if (url != null && !url.trim().equals("")) {
			if (!url.contains("://"))
				url = "http://" + url;
			webview_advs.loadUrl(url);
		}
		webview_advs.setWebViewClient(new webViewClient());

	}

	private class webViewClient extends WebViewClient {

		/**
		 * Only http and https links are loaded in this view. Returning true consumes every other
		 * link, so it is neither loaded nor handed to the system.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url != null) {
				String lower = url.trim().toLowerCase(java.util.Locale.US);
				if (lower.startsWith("http://") || lower.startsWith("https://")) {
					view.loadUrl(url);
				}
			}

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
