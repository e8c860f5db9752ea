/*
 * Holds a row's background color and text, both fixed when it is constructed.
 */
package com.ps.screenmanager.view;

public class CustomData {
	
	private String mText;
	private int mBackgroundColor;
	
	public CustomData(int backgroundColor, String text) {
		mBackgroundColor = backgroundColor;
		mText = text;
	}
	
	public int getBackgroundColor() {
		return mBackgroundColor;
	}
	
	public String getText() {
		return mText;
	}

}
