/*
 * Declares two requests that take a user's details and a context and report their outcome through
 * the given Observer.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.KinesisUserDto;

import java.util.Observer;

public interface PasswordRecovery {

	public void forgetPasswordServerRequest(KinesisUserDto kinesisUserDto, Context context, Observer observer);
	
	public void resendPasswordConfirmation(KinesisUserDto kinesisUserDto, Context context, Observer observer);
}
