/*
 * Robolectric tests that start the reader activity and check what it does. They check the loaded
 * page and a GCM log when the gsf package is absent, and the REGISTER service intent. They also
 * check the posting of the id to a local HTTP server and the toast when the id is already
 * registered. Finally they check back navigation and the exit dialog.
 */
package com.elnobex.nomeapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import com.elnobex.nomeapp.core.ElnobexApplication;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ElnobexReaderActivityTest {
	final ElnobexApplication app = (ElnobexApplication) RuntimeEnvironment.getApplication();

	ElnobexReaderActivity start() {
		return Robolectric.setupActivity(ElnobexReaderActivity.class);
	}

	@Test
	public void startsReaderWithoutGcmAndClosesCleanly() {
		// The controller is kept so the test can destroy the activity after setup.
		var c = Robolectric.buildActivity(ElnobexReaderActivity.class).setup();
		assertEquals(app.config.url, shadowOf((WebView) shadowOf(c.get()).getContentView()).getLastLoadedUrl());
		// With no gsf package installed the device check fails, and the test expects the first GCM
		// log message to mention it.
		assertTrue(ShadowLog.getLogsForTag("GCM").get(0).msg.contains("gsf"));
		c.destroy();
	}

	@Test
	public void registersForPushAtStart() throws Exception {
		var gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		// Installing this package lets the device check pass, so the activity goes on to register.
		shadowOf(app.getPackageManager()).installPackage(gsf);
		start();
		var request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(app.config.gcmSenderid, request.getStringExtra("sender"));
		// Writes the id under the same preferences file and key the GCMRegistrar stub reads, as if
		// registration had finished.
		app.getSharedPreferences("gcm", 0).edit().putString("regId", "id 1").apply();
		var server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/register", x -> {
			// Replies 200 only for the exact body "regId=id+1", which is "id 1" form-encoded;
			// anything else gets 400.
			x.sendResponseHeaders(new String(x.getRequestBody().readAllBytes()).equals("regId=id+1") ? 200 : 400, -1);
			x.close();
		});
		server.start();
		app.config.serverUrl = "http://localhost:" + server.getAddress().getPort();
		// Runs AsyncTask work inline, so each start() completes the server call before returning.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		start();
		start();
		// The first of the two starts registers on the server; the test expects the second to find
		// the flag set and show this toast.
		assertEquals(app.getString(R.string.already_registered), ShadowToast.getTextOfLatestToast());
		// The request now goes to "/gone/register", which has no handler, so each attempt fails.
		app.config.serverUrl += "/gone";
		GCMRegistrar.setRegisteredOnServer(app, false);
		start();
		server.stop(0);
		// After the failed registration the test expects the stored id to be empty.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void backGoesBackThenAsksBeforeExit() {
		var activity = start();
		var view = shadowOf((WebView) shadowOf(activity).getContentView());
		// Two history entries let the first back press go back a page instead of asking to exit.
		view.pushEntryToHistory("a");
		view.pushEntryToHistory("b");
		activity.onBackPressed();
		assertEquals(1, view.getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		var dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Elnobex Reader?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Cancel must close the dialog without finishing the activity.
		assertFalse(dialog.isShowing() || activity.isFinishing());
		activity.onBackPressed();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming exit is expected to clear the WebView cache and finish the activity.
		assertTrue(view.wasClearCacheCalled() && activity.isFinishing());
	}
}
