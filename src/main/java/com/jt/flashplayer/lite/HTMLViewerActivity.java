/*
 * Inflates the main layout that FlashPlayer also uses, lets its WebView read local files, and
 * loads the launching intent's data URI.
 */
package com.jt.flashplayer.lite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose URI is the intent's data.
 */
public class HTMLViewerActivity extends Activity
{
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mWebView=(WebView)findViewById(R.id.webViewMain);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.loadUrl(getIntent().getData().toString());
	}
}
