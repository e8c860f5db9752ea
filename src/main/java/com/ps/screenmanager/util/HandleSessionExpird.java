/*
 * Renews the session after the server reports it expired. handleErrorResponse starts a sign-in
 * with the stored credentials, and the answer updates the shared session key in LoginScreen.
 * Callers can set renewal to receive the raw answer, or block in awaitRenewal off the main thread.
 * A one-shot latch links the two, so each instance serves a single renewal.
 */
package com.ps.screenmanager.util;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.KinesisUserDto;
import com.ps.screenmanager.service.KenesisLoginService;
import com.ps.screenmanager.service.LoginService;
import com.ps.screenmanager.view.LoginScreen;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

/** Update when the session expired.
 * 
 */
public class HandleSessionExpird {
	public Context instance;
	private PreferencesUtil preferencesUtil;
	/** If set, told the KinesisUserDto of the sign-in that handleErrorResponse starts, once it answers. */
	public Observer renewal;
	private final CountDownLatch answered = new CountDownLatch(1);
	private boolean renewed;

	

	/** Initialize the HandleSessionExpird class to access the application instance.
	 * @param con, The application context.
	 */
	public HandleSessionExpird(Context con) {

		this.instance = con;
		preferencesUtil = new PreferencesUtil(instance);
	}

	/** show the session error with session.
	 * @param strErrorStatus, The status of the session.
	 */
	public void handleErrorResponse(String strErrorStatus) {

		// Only this exact message, ignoring case, starts a sign-in; any other status is just
		// logged.
		if (strErrorStatus.equalsIgnoreCase("Session expired or invalid")) {
			

			resetSessionKey();

		}
		if (LoginScreen.LOG_MESSAGE == 1) {
			Log.d("HandleSessionExpird-handleErrorResponse", "########### "
					+ strErrorStatus + " ##############");
		}

	}

	/** reset session key when the session expired.
	 *  
	 */
	public void resetSessionKey() {
		// Absent keys give null, which goes into the user data unchanged.
		String strUserName = preferencesUtil.retrieveDataFromPref("kinesisEmailUser");
				
		String strPassword = preferencesUtil.retrieveDataFromPref("kinesisPassword");
		
		startKinesisLogin(new IdeaShiftersUtil(instance)
				.createKinesisUserDto(strUserName, strPassword));

		Log.d("inside reset session key", strUserName);
	}
	
	/**
	 * invokes the login service.
	 *  
	 * @param kinesisUserDto the user data based on the username and password.
	 */
	private void startKinesisLogin(KinesisUserDto kinesisUserDto) {

		
			LoginService<KinesisUserDto> loginService = new KenesisLoginService();
			loginService.serverLogin(instance,
					kinesisUserDto, new Observer() {
						@Override
						public void update(Observable observable, Object data) {
							KinesisUserDto kinesisUserDto = (KinesisUserDto) data;
							if (kinesisUserDto.isSuccess()) {
								LoginScreen.kenesisSessKey = kinesisUserDto.getSessionKey();
								// renewed is written before countDown, so the latch makes it
								// visible to the thread in awaitRenewal without other locking.
								renewed = true;
							}
							// A failed sign-in still counts down, so waiters wake up and read
							// false.
							answered.countDown();
							if (renewal != null) {
								renewal.update(observable, data);
							}

						}
					});
		

	}

	/**
	 * Waits, off the main thread, for the sign-in that handleErrorResponse started.
	 * @return true if it gave a new session, so that a retry goes out under the new key.
	 */
	public boolean awaitRenewal() {
		try {
			// Blocks until a sign-in started by this instance answers; if none was started, it
			// waits until interrupted. After the first answer, later calls return at once with
			// that same result.
			answered.await();
		} catch (InterruptedException e) {
			return false;
		}
		return renewed;
	}

}
