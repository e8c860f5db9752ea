/*
 * Logout contract: ServerLogout reports its outcome to the given Observer.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import java.util.Observer;

public interface LogoutService<TBusinessObject> {

	void ServerLogout(Context context, 
			TBusinessObject businessObject,Observer observer);
	
}
