/*
 * Reads a whole character stream into one StringBuilder, line by line, using the platform default
 * charset.
 */
package com.ps.screenmanager.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BuildString {



	public StringBuilder inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end

		try {
			// readLine strips line breaks, so lines are joined with nothing between them; on an
			// IOException the text read so far is returned.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Return full string

		return total;

	}


}
