/*
 * Serializes with Java serialization and encodes the bytes as Base64 text, then reverses both
 * steps when reading back.
 */
package com.ps.screenmanager.util;

import java.io.IOException;
import java.io.Serializable;

import net.iharder.Base64;

/**
 * Turns a Serializable object into a String that SharedPreferences can keep, and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		return Base64.encodeObject(obj);
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		// Passing this class's loader lets the app's own classes, such as the DTOs, resolve when
		// the object is read back.
		return Base64.decodeToObject(str, Base64.NO_OPTIONS, ObjectSerializer.class.getClassLoader());
	}
}
