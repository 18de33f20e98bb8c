// Stand-in for Cordova 2.x's DroidGap (not served): an Activity showing pages in a WebView.
package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {
	protected WebView appView;

	public void loadUrl(String url) {
		if (appView == null) setContentView(appView = new WebView(this));
		appView.loadUrl(url);
	}
}
