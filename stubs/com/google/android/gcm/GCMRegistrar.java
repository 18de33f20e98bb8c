// Stand-in for the GCM client library (not served): the members called. Google's service is not rebuilt.
package com.google.android.gcm;

import android.content.*;
import android.text.TextUtils;

public final class GCMRegistrar {
	private static final String GSF = "com.google.android.gsf";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm", 0);
	}

	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF, 0);
		} catch (Exception e) {
			throw new UnsupportedOperationException("Device lacks " + GSF);
		}
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getPermissionInfo(context.getPackageName() + ".permission.C2D_MESSAGE", 0);
		} catch (Exception e) {
			throw new IllegalStateException("Manifest lacks C2D_MESSAGE");
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GSF).putExtra("sender", TextUtils.join(",", senderIds)));
	}

	public static void unregister(Context context) {
		// Clears the stored id and server flag at once; the real library waits for the service's
		// reply.
		prefs(context).edit().clear().apply();
		context.startService(new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage(GSF));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).apply();
	}

	/**
	 * Empty, unlike the real library, which unregisters its retry receiver if one is registered.
	 */
	public static void onDestroy(Context context) {}
}
