/*
 * Sends form-encoded POST requests to one of two fixed API hosts and returns the response body as
 * a string. Apicallmethod picks the base URL from the server key, appends the method name, and
 * gets a new client from getNewHttpClient for every request. It reads the body only when the
 * status is 200. The call is synchronous and blocks the calling thread until the exchange ends, so
 * callers such as GeoFencedTask run it in background work.
 */
package com.ps.screenmanager.network;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.AppConstants;
import com.ps.screenmanager.util.BuildString;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApiCalls {
	private Context context;

	public ApiCalls(Context con) {
		context = con;
	}

	/**
	 * Returns the raw body on success. It returns a fixed failure payload with success false when
	 * the status is not 200 or the body is blank. When an exception is thrown it returns whatever
	 * responseString held, which is the empty string if the failure came before the body was read.
	 */
	public String Apicallmethod(String methodName, String server,
			List<NameValuePair> data) {
		String serverURL = "";

		String responseString = "";
		if (AppConstants.KINESIS_SERVER.equals(server)) {
			serverURL = "https://kinesis.example/panel/api.pro?method=";
		} else if (AppConstants.MPORTAL_SERVER.equals(server)) {
			serverURL = "https://mportal.example/api.php?method=";
		}
		serverURL = serverURL + methodName;
		try {

			Log.d("The server data--------------------", serverURL);
			Log.d("The method name....................", methodName);
			HttpPost post = new HttpPost(serverURL);

			HttpClient client = getNewHttpClient();
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			HttpResponse responsePOST = client.execute(post);
			StatusLine statusLine = responsePOST.getStatusLine();
			if (statusLine.getStatusCode() == 200) {

				BuildString build = new BuildString();
				responseString = build.inputStreamToString(
						responsePOST.getEntity().getContent()).toString();

				Log.d("Response String---------------------------------------------",
						responseString);

				// A 200 reply with an empty or whitespace-only body is also replaced by the
				// failure payload, so this branch never returns a blank string.
				if (responseString.trim().length() == 0) {
					responseString = "{success:false,error: \"@string/servererror\"}";
				}

			} else {
				responseString = "{success:false,error: \"@string/servererror\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseString;
	}

	/**
	 * Builds a client whose thread-safe connection manager speaks HTTP/1.1 with UTF-8 content. It
	 * uses plain sockets on port 80 and the default SSL factory on 443. If any setup step throws,
	 * a default DefaultHttpClient is returned instead, so the result is never null.
	 */
	public HttpClient getNewHttpClient() {
		DefaultHttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

}
