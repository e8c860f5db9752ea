/*
 * Fills the Home tab with an empty View; Tabview finishes itself when that tab is clicked.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class TabHome extends Activity 
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);     
        setContentView(new View(this));
        
        
    }
   
}
