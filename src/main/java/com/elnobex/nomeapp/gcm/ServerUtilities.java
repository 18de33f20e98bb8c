/*
 * Posts a device's GCM registration id to the configured server's /register path, retrying a fixed
 * number of times. On the first 200 reply it records through GCMRegistrar that the server has the
 * id and returns true; otherwise it returns false.
 */
package com.elnobex.nomeapp.gcm;

import android.content.Context;
import android.util.Log;

import com.elnobex.nomeapp.core.ElnobexApplication;
import com.google.android.gcm.GCMRegistrar;

import java.io.*;
import java.net.*;

public final class ServerUtilities {
	private static final int MAX_ATTEMPTS = 5;

	public static boolean register(Context context, String regId, ElnobexApplication.Config config) {
		// Up to five attempts, one right after another with no delay; an IOException is logged and
		// a non-200 reply also moves on to the next attempt.
		for (int i = 0; i < MAX_ATTEMPTS; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(config.serverUrl + "/register").openConnection();
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					// Form-encodes the id, so "id 1" is sent as "regId=id+1"; setDoOutput above
					// makes this a POST.
					out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes());
				}
				if (conn.getResponseCode() == 200) {
					GCMRegistrar.setRegisteredOnServer(context, true);
					return true;
				}
			} catch (IOException e) {
				Log.e("GCM", "register", e);
			}
		}
		// Reached only when all five attempts failed, so the server flag is left unchanged.
		return false;
	}
}
