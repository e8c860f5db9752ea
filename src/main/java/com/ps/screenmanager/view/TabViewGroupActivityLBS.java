/*
 * Hosts MyLocationBasedSurvey and later child screens inside its tab through
 * TabGroupActivity.startChildActivity. Static fields keep the id and Intent of the current child,
 * and other code sets them through the static setters, so a recreated instance can start the same
 * child again. currentContext points to the newest instance.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class TabViewGroupActivityLBS extends TabGroupActivity 
{
	private static Intent currentInstance = null;
	private static String currentString = null;
	private static boolean isOrientationChange = false;
	private static Context currentContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);
		
		currentContext = this;
		try
		{
			// On a first launch savedInstanceState is null, so containsKey throws and the catch
			// starts the default child. Only the key's presence is checked, not its saved value.
			if(savedInstanceState.containsKey("isOrentationChange"))
			{
				startChildActivity(currentString, currentInstance);
				isOrientationChange = false;			
			}
			else
			{			
				startChildActivity("LBS", new Intent(this,MyLocationBasedSurvey.class));		
			}
		}
		catch (NullPointerException e) 
		{
			startChildActivity("LBS", new Intent(this,MyLocationBasedSurvey.class));
		}
        
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The key is always written, so any later recreation with a bundle restarts the child from
		// currentString and currentInstance.
		outState.putBoolean("isOrentationChange", isOrientationChange);
	}
	
	public static Intent getCurrentInstance() 
	{
		return currentInstance;
	}
	
	public static Context getCurrentContext() 
	{
		return currentContext;
	}
	

	public static void setCurrentInstance(Intent currentInstance) 
	{
		TabViewGroupActivityLBS.currentInstance = currentInstance;
	}

	public static String getCurrentString()
	{
		return currentString;
	}
	
	public static void setCurrentString(String currentString) 
	{
		TabViewGroupActivityLBS.currentString = currentString;		
	}

	

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is swallowed on press and handled on release in onKeyUp, so one press calls
		// onBackPressed once.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{			
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}

	}

	public boolean onKeyUp (int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{			
			onBackPressed();
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}

	}

}
