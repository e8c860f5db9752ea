/*
 * Builds the main tab screen with four tabs, Home, Surveys, Points and Referrals, each hosting an
 * activity. The tab shown first comes from the HighLight extra. The selected tab is painted blue
 * and the others black, and each tab change repaints them and hides the soft keyboard.
 */
package com.ps.screenmanager.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.ps.screenmanager.R;

public class Tabview extends IdeashiftersTabActivity
{
	TabHost mTabHost;
	/**
	 * Index of the tab selected at start; stays 0 (Home) when the extra is missing or cannot be
	 * parsed.
	 */
	int tab;
	
	@Override
	public void appComingFromBackground() {
		
	}
	
	@Override
	public void appGoingToBackground() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try
		{
			Intent i = getIntent();
			// The index follows the addTab order below: 0 Home, 1 Surveys, 2 Points, 3 Referrals.
			// For example, the extra "2" opens Points. Missing extras or a non-numeric string
			// throw, the exception is caught, and tab stays 0.
			tab = Integer.parseInt(i.getExtras().getString("HighLight"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		mTabHost = getTabHost();

		mTabHost.addTab(mTabHost.newTabSpec("Dashboard")
				.setIndicator("Home", getResources().getDrawable(R.drawable.tab_new_dashboard))
				.setContent(new Intent(this, TabHome.class)));
		
		mTabHost.addTab(mTabHost.newTabSpec("Surveys")
				.setIndicator("Surveys", getResources().getDrawable(R.drawable.tab_new_survey))
				.setContent(new Intent(this, TabViewGroupActivitySurveys.class)));
		
		mTabHost.addTab(mTabHost.newTabSpec("Points")
				.setIndicator("Points", getResources().getDrawable(R.drawable.tab_new_points))
				.setContent(new Intent(this, TabViewGroupActivityMyPoints.class)));
		
		mTabHost.addTab(mTabHost.newTabSpec("Referrals")
				.setIndicator("Referrals", getResources().getDrawable(R.drawable.tab_new_referrals))
				.setContent(new Intent(this, TabViewGroupActivityReferrals.class)));
		
		
		mTabHost.getTabWidget().setStripEnabled(false);
		
		// Paints all tabs black first; the current tab is painted blue after setCurrentTab below.
		for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) 
		{
			mTabHost.getTabWidget(). getChildAt(i).setBackgroundColor(Color.BLACK);    
		}
		
		// The Home tab closes this screen
		getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Tabview.this.finish();
			}
		});
		
		mTabHost.setCurrentTab(tab);
		mTabHost.getCurrentTabView().setBackgroundColor(Color.parseColor("#42B6FF"));
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
		{
			@Override
			public void onTabChanged(String tabId) 
			{
				// Resets all tabs to black before painting the newly current one, so only one
				// stays highlighted.
				for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
				{   
					mTabHost.getTabWidget(). getChildAt(i).setBackgroundColor(Color.parseColor("#000000"));   
				}
				mTabHost.getTabWidget(). getChildAt(mTabHost.getCurrentTab()).
				setBackgroundColor(Color.parseColor("#42B6FF")); 
				// Hides the keyboard of whichever view had focus, so it does not carry over into
				// the new tab.
				final InputMethodManager keyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null)
				{
					keyBoard.hideSoftInputFromWindow(focused.getWindowToken(), 0);
				}

	            if(mTabHost.getCurrentTab()==2)
	            {
	            }
			}
		});
	}

	/**
	 * Public way to switch tabs; a change fires the listener above, which repaints the tabs and
	 * hides the keyboard.
	 */
	public void setTab(int i)
	{
		mTabHost.setCurrentTab(i);
	}
}
