/*
 * Builds sign-in data for the server and converts passwords to and from Base64 text.
 */
package com.ps.screenmanager.util;

import android.content.Context;

import com.ps.screenmanager.R;
import com.ps.screenmanager.dto.KinesisUserDto;

public class IdeaShiftersUtil {

	private Context context;

	public IdeaShiftersUtil(Context context) {
		this.context = context;
	}

	public KinesisUserDto createKinesisUserDto(String userName, String password) {
		KinesisUserDto kinesisUserDto = new KinesisUserDto();
		kinesisUserDto.setUserName(userName);
		kinesisUserDto.setPassword(password);
		// Panel and portal ids come from string resources, so every user built here shares them.
		kinesisUserDto.setPanelId(context.getResources().getString(
				R.string.panel_id));
		kinesisUserDto.setPortalId(context.getResources().getString(
				R.string.portal_id));
		return kinesisUserDto;
	}

	public static String encrptedPassword(String plainPassword) {
		String password = "";
		try {
			// Base64 of the platform-default bytes, so "abc" becomes "YWJj". Any exception, such
			// as on null input, yields an empty string.
			byte[] encoded = org.apache.commons.codec.binary.Base64
					.encodeBase64(plainPassword.getBytes());

			password = new String(encoded);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return password;

	}

	public static String decrptPassword(String encodedPassword) {
		String password = "";
		try {
			// Reverses encrptedPassword, so "YWJj" gives back "abc"; failures yield an empty
			// string.
			byte[] decoded = org.apache.commons.codec.binary.Base64
					.decodeBase64(encodedPassword.getBytes());

			password = new String(decoded);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return password;

	}

}
