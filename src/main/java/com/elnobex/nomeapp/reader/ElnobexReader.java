/*
 * Wraps the activity's WebView for the reader: it takes the shared Config from the application,
 * steps back through page history, and clears the cache. init must be called before onBackPressed,
 * which reads the view without a null check.
 */
package com.elnobex.nomeapp.reader;

import android.app.Activity;
import android.webkit.WebView;

import com.elnobex.nomeapp.core.ElnobexApplication;

public class ElnobexReader {
	public final ElnobexApplication.Config config;
	private WebView view;

	public ElnobexReader(Activity activity) {
		// The cast works only when the activity's application is an ElnobexApplication.
		config = ((ElnobexApplication) activity.getApplication()).config;
	}

	public void init(WebView appView) {
		view = appView;
	}

	/**
	 * True means the back press was spent going back a page; false leaves the caller to handle it.
	 */
	public boolean onBackPressed() {
		if (!view.canGoBack()) return false;
		view.goBack();
		return true;
	}

	public void tryToClearCache(boolean includeDiskFiles, boolean clearHistory) {
		if (view == null) return;
		view.clearCache(includeDiskFiles);
		if (clearHistory) view.clearHistory();
	}
}
