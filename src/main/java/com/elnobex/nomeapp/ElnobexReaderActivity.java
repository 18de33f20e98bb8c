package com.elnobex.nomeapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elnobex.nomeapp.core.ElnobexApplication;
import com.elnobex.nomeapp.gcm.ServerUtilities;
import com.elnobex.nomeapp.reader.ElnobexReader;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.DroidGap;

public class ElnobexReaderActivity extends DroidGap {
	private ElnobexReader reader;
	private AlertDialog exitDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GCM setup failures are only logged, so the reader still loads on devices without GCM
		// support.
		try {
			handleGCM();
		} catch (UnsupportedOperationException e) {
			Log.w("GCM", e.getMessage());
		} 
		reader = new ElnobexReader(this);
		// Keep loadUrl ahead of init, since init is handed appView from DroidGap.
		super.loadUrl(reader.config.url);
		reader.init(appView);
	}
	
	/**
	 * Non-null only while server registration is pending, so onDestroy knows whether to cancel it.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	private void handleGCM() {
		
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
	    
	    final ElnobexApplication application = (ElnobexApplication)this.getApplicationContext(); 
	    
	    registerReceiver(mHandleMessageReceiver, new IntentFilter("com.elnobex.nomeapp.DISPLAY_MESSAGE"));
	    final String regId = GCMRegistrar.getRegistrationId(this);
	    
	    // An empty registration id means the device has no GCM registration yet.
	    if (regId.equals("")) {
	      // Automatically registers application on startup.
	      GCMRegistrar.register(this, application.config.gcmSenderid);
	    } else {
	      // Device is already registered on GCM, check server.
	      if (GCMRegistrar.isRegisteredOnServer(this)) {
	        // Skips registration.

	    	Toast.makeText(this, 
	    			getString(R.string.already_registered), 
	    			Toast.LENGTH_LONG).show();
	      } else {
	        // Try to register again, but not on the UI thread.
	        // It's also necessary to cancel the thread onDestroy(),
	        // hence the use of AsyncTask instead of a raw thread.
	        final ElnobexReaderActivity activity = this;
	        mRegisterTask = new AsyncTask<Void, Void, Void>() {
	          @Override
	          protected Void doInBackground(Void... params) {
	              boolean registered = ServerUtilities.register(activity, regId, application.config);
	              // At this point all attempts to register with the app
	              // server failed, so we need to unregister the device
	              // from GCM - the app will try to register again when
	              // it is restarted.
	              if (!registered) {
	                GCMRegistrar.unregister(activity);
	              }
	            return null;
	          }

	          @Override
	          protected void onPostExecute(Void result) {
	            // Clearing the field stops onDestroy from cancelling a task that already finished.
	            mRegisterTask = null;
	          }

	        };
	          mRegisterTask.execute(null, null, null);
	      }
	    }
	}
	
	/**
	 * Registered in handleGCM and unregistered in onDestroy; incoming broadcasts are ignored.
	 */
	private final BroadcastReceiver mHandleMessageReceiver =
	    new BroadcastReceiver() {
	      @Override
	      public void onReceive(Context context, Intent intent) {
	      }
	  };
	
	@Override
	public void onBackPressed() {
		// The reader gets the back press first; the exit dialog appears only when it returns
		// false.
		if (!reader.onBackPressed()) showExitDialog();
	}
	
	private void showExitDialog() {
		// The dialog is built once and reused on later back presses.
		if (exitDialog == null) {
			exitDialog = new AlertDialog.Builder(this).create();
		
			exitDialog.setTitle(
					getResources().getString(
							R.string.exit_dialog_title,
							getResources().getString(R.string.app_name)));
			
			exitDialog.setButton(
					DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.exit_dialog_btn_confirm),
					new DialogInterface.OnClickListener() {    
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							reader.tryToClearCache(false, false);
							// Calling the superclass bypasses this override, so confirming exits
							// instead of reopening the dialog.
							ElnobexReaderActivity.super.onBackPressed();
						}
					});
	
			exitDialog.setButton(
					DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.exit_dialog_btn_cancel),
					new DialogInterface.OnClickListener() {    
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});	
		}
		
		exitDialog.show();
	}
	
	@Override
	public void onDestroy() {
		if (mRegisterTask != null) {
			// Passing true interrupts a registration still running in the background.
			mRegisterTask.cancel(true);
		}
		try { 
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (UnsupportedOperationException | IllegalArgumentException e) {
			Log.w("GCM", e.getMessage());
		} 
		super.onDestroy();
	}
}
