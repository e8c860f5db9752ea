/*
 * Hosts MyPoints and later child screens inside its tab through
 * TabGroupActivity.startChildActivity. The static id and Intent of the current child are set from
 * outside through the setters and outlive the instance, so a recreated activity can restart that
 * child. currentContext refers to the newest instance.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class TabViewGroupActivityMyPoints extends TabGroupActivity 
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
			// A null bundle on first launch makes containsKey throw; the catch then opens
			// MyPoints. When the key is present its boolean value is ignored.
			if(savedInstanceState.containsKey("isOrentationChange"))
			{
				startChildActivity(currentString, currentInstance);
				isOrientationChange = false;			
			}
			else
			{			
				startChildActivity("MyPoints", new Intent(this,MyPoints.class));		
			}
		}
		catch (NullPointerException e) 
		{
			startChildActivity("MyPoints", new Intent(this,MyPoints.class));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Written on every save, so the next recreation with this bundle takes the restore branch
		// above.
		outState.putBoolean("isOrentationChange", isOrientationChange);
	}
	
	public static Intent getCurrentInstance() 
	{
		
		return currentInstance;
	}

	public static void setCurrentInstance(Intent currentInstance) 
	{
		TabViewGroupActivityMyPoints.currentInstance = currentInstance;
	}

	public static String getCurrentString() 
	{
		return currentString;
	}

	public static void setCurrentString(String currentString)
	{
		TabViewGroupActivityMyPoints.currentString = currentString;		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{			
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	public static Context getCurrentContext() 
	{
		return currentContext;
	}
	
	public boolean onKeyUp (int keyCode, KeyEvent event) 
	{
		// Press events for back are consumed in onKeyDown, so the release is the only place
		// onBackPressed runs.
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
