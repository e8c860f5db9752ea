/*
 * A list screen whose onCreate only runs the framework's default setup; its static list field is
 * shared by every instance of the class.
 */
package com.ps.screenmanager.service;

import android.app.ListActivity;
import android.os.Bundle;

import com.ps.screenmanager.dto.BarcodEnterdto;

import java.util.ArrayList;

public class BarcodeList extends ListActivity {

	private BarcodEnterdto barcodEnterdto ;

	private static ArrayList<BarcodEnterdto> datapointlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
