/*
 * Loads the "url" extra in a WebView with JavaScript enabled. The page shows a loading title until
 * each page finishes, then shows the page's own title.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirenia.yiyi.R;

/**
 * @Description 网页：加载 extra "url"
 */
public class WebViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitle(R.string.web_loading, R.drawable.ic_back, 0, this);
		WebView webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app. onPageFinished also replaces the title on every later page.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				setTitle(view.getTitle());
			}
		});
		// The URL is loaded exactly as passed, with no check.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
