/*
 * Login contract over a caller-chosen business object: serverLogin reports its outcome to an
 * Observer, along with Facebook result, user-data and session hooks.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.content.Intent;

import java.util.Observer;

public interface LoginService<TBusinessObject> {

	
	void serverLogin(Context context, 
			TBusinessObject businessObject,Observer observer);

	void facebookCallBack(int requestCode, int resultCode, Intent data);
	
	void getUserData();
	
	void handleSession();
	

}
