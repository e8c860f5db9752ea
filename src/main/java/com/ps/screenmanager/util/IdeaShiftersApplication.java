/*
 * One static field is set in onCreate and read by getAppContext. It is never cleared, and the
 * application context lasts as long as the process.
 */
package com.ps.screenmanager.util;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context for code that has
 * no Activity at hand.
 */
public class IdeaShiftersApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		// Null until onCreate has run.
		return context;
	}
}
