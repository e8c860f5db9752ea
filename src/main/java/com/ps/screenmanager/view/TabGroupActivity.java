/*
 * Pairs idList, which holds child ids with the newest last, with the LocalActivityManager that
 * runs the children. startChildActivity pushes or moves an id to the top; finishFromChild pops the
 * top and restarts the one below.
 */
package com.ps.screenmanager.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's container that keeps a stack of child screens, shown one at a time inside the tab. A
 * child's finish() or Back returns to the child before it; at the first child, Back leaves the
 * group and with it the tab screen.
 */
public class TabGroupActivity extends ActivityGroup {

	private ArrayList<String> idList = new ArrayList<String>();

	/**
	 * Starts the child under id, or brings back the one already running under id, and shows it on
	 * top of the stack.
	 */
	public void startChildActivity(String id, Intent intent) {
		// A null window leaves both the view and the stack as they were.
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			// Removing first keeps each id once: starting an id already in the stack moves it to
			// the top.
			idList.remove(id);
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * Called when a child calls finish(): the child on top is destroyed and the one below it is
	 * shown again. The first child finishing finishes the group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		int last = idList.size() - 1;
		// Example: idList ["Surveys"] gives last 0, so the group itself finishes.
		if (last < 1) {
			finish();
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(idList.remove(last), true);
		String previousId = idList.get(last - 1);
		// The child below is started again with the intent it was first started with.
		Window window = manager.startActivity(previousId, manager.getActivity(previousId).getIntent());
		setContentView(window.getDecorView());
	}

	/**
	 * Back closes the child on top, as its finish() would.
	 */
	@Override
	public void onBackPressed() {
		finishFromChild(getCurrentActivity());
	}
}
