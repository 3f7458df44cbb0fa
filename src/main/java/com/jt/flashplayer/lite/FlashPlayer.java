package com.jt.flashplayer.lite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the .swf file given in the extra "startpath" in a WebView; the Flash plug-in of the
 * device's browser renders it.
 */
public class FlashPlayer extends Activity
{
	WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mWebView=(WebView)findViewById(R.id.webViewMain);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.loadUrl("file://"+getIntent().getStringExtra("startpath"));
	}
}
