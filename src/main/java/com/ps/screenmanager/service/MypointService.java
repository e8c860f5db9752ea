/*
 * Loads a user's points table and point total from a Context.
 */
package com.ps.screenmanager.service;

import android.content.Context;

public interface MypointService {

	void loadPointsTable(Context contxt);

	void loadTotalPoints(Context contxt);

}
