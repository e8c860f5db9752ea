/*
 * Shared mutable static state: a stored Context, initially null, and a background flag.
 */
package com.ps.screenmanager;

import android.content.Context;

public class ViewConstants {
	public static  Context previousContext=null;
	public static boolean isToBackground = false;
	
}
