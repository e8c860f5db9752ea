/*
 * Fires the abstract hooks appGoingToBackground and appComingFromBackground from a lifecycle
 * watcher. Each tab screen registers the watcher on the Application in onCreate and removes it in
 * onDestroy. A stop of the last started screen sets the shared flag in ViewConstants, and the next
 * start of any screen clears it.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.os.Bundle;

import com.ps.screenmanager.ViewConstants;

/**
 * A tab screen told when the app goes to the background and when it comes back. ViewConstants
 * keeps the app's last started screen (previousContext) and whether the app is in the background
 * (isToBackground): when the last started screen stops and no other screen of the app has started
 * since, the app has left the foreground.
 */
public abstract class IdeashiftersTabActivity extends TabActivity {

	private final Application.ActivityLifecycleCallbacks backgroundWatcher = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityStarted(Activity activity) {
			// This is recorded before the flag is checked, so it is the later stop of this same
			// screen that counts as leaving.
			ViewConstants.previousContext = activity;
			if (ViewConstants.isToBackground) {
				ViewConstants.isToBackground = false;
				appComingFromBackground();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// A screen that is finishing or turning is not the app leaving.
			if (ViewConstants.previousContext == activity && !activity.isFinishing()
					&& !activity.isChangingConfigurations()) {
				// The flag is set before the hook runs, and onActivityStarted clears it before
				// calling appComingFromBackground.
				ViewConstants.isToBackground = true;
				appGoingToBackground();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The watcher is registered on the Application rather than on this screen, so it hears the
		// starts and stops of every screen of the app; onDestroy removes it, so a destroyed tab
		// screen stops reacting.
		getApplication().registerActivityLifecycleCallbacks(backgroundWatcher);
	}

	@Override
	protected void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(backgroundWatcher);
		super.onDestroy();
	}

	public abstract void appGoingToBackground();

	public abstract void appComingFromBackground();
}
