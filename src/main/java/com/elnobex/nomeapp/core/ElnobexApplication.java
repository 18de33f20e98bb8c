/*
 * Builds a Config once at startup from string resources, holding the page URL, GCM sender id and
 * registration server base URL that other classes read through the application.
 */
package com.elnobex.nomeapp.core;

import android.app.Application;

import com.elnobex.nomeapp.R;

public class ElnobexApplication extends Application {
	public Config config;

	@Override
	public void onCreate() {
		super.onCreate();
		config = new Config();
		config.url = getString(R.string.url);
		config.gcmSenderid = getString(R.string.gcm_senderid);
		config.serverUrl = getString(R.string.server_url);
	}

	public static class Config {
		public String url, gcmSenderid, serverUrl;
	}
}
