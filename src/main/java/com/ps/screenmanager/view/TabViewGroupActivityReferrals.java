/*
 * Hosts MyReferrals and later child screens inside its tab through
 * TabGroupActivity.startChildActivity. Static fields hold the current child's id and Intent,
 * filled by the static setters, so after recreation the same child is started again.
 * currentContext keeps the latest instance for outside callers.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class TabViewGroupActivityReferrals extends TabGroupActivity 
{
	private static Intent currentInstance = null;
	private static String currentString = null;
	private static Context currentContext = null;
	private static boolean isOrientationChange = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		currentContext = this;
		try
		{
			// Without saved state the bundle is null, containsKey throws, and the catch falls back
			// to MyReferrals. Presence of the key alone chooses the restore path.
			if(savedInstanceState.containsKey("isOrentationChange"))
			{
				startChildActivity(currentString, currentInstance);
				isOrientationChange = false;			
			}
			else
			{			
				startChildActivity("Referrals", new Intent(this,MyReferrals.class));		
			}
		}
		catch (NullPointerException e) 
		{
			startChildActivity("Referrals", new Intent(this,MyReferrals.class));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The flag is saved unconditionally, so any bundle passed back to onCreate contains this
		// key.
		outState.putBoolean("isOrentationChange", isOrientationChange);
	}
	
	public static Intent getCurrentInstance() 
	{
		return currentInstance;
	}

	public static void setCurrentInstance(Intent currentInstance) 
	{
		TabViewGroupActivityReferrals.currentInstance = currentInstance;
	}

	public static String getCurrentString() 
	{
		return currentString;
	}

	public static void setCurrentString(String currentString) 
	{
		TabViewGroupActivityReferrals.currentString = currentString;		
	}

	public static Context getCurrentContext() 
	{
		return currentContext;
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Consuming the press here leaves the release in onKeyUp to call onBackPressed a single
		// time.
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
