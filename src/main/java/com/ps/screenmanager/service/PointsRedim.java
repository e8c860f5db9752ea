/*
 * Fetches the list of reward types from the rewards API by POSTing the current login session key
 * as a form field, then maps each entry's name and type into a Pointsdto. loadRedim gets its
 * client from getNewHttpClient, which registers http on port 80 and https on port 443 behind a
 * thread-safe connection manager. If that setup throws, getNewHttpClient falls back to a default
 * client. The plist and build fields are reassigned on every loadRedim call, so calls on the same
 * instance share them. redemptionMethod passes a selected Pointsdto to RedimTask and waits for its
 * Boolean result.
 */
package com.ps.screenmanager.service;

import android.content.Context;

import com.ps.screenmanager.dto.Pointsdto;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.view.LoginScreen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsRedim {
	private BuildString build;
	private ArrayList<Pointsdto> plist;
	private String sec;

	/**
	 * Returns an empty list when the request or the read throws IOException. A reply with no
	 * "types" array, or an entry missing name or type, throws JSONException out to the caller,
	 * because only IllegalStateException and IOException are caught here.
	 */
	public ArrayList<Pointsdto> loadRedim(Context con) throws JSONException {
		try {
			plist = new ArrayList<Pointsdto>();
			sec = LoginScreen.kenesisSessKey;
			String postURL = "https://rewards-api.example/panel/api.pro?method=portal.reward.types";
			HttpPost post = new HttpPost(postURL);

			HttpClient client = getNewHttpClient();

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			// The data field carries a hand-built JSON object, so for the key abc the form value
			// is {"seskey":"abc"}.
			String strval = "\"seskey\":\"" + sec + "\"";
			String dataValue = "{" + strval + "}";
			data.add(new BasicNameValuePair("data", dataValue));
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(data, HTTP.UTF_8);
			post.setEntity(ent);
			HttpResponse responses = client.execute(post);
			InputStream entity = responses.getEntity().getContent();
			build = new BuildString();
			String responseString_redeem = build.inputStreamToString(entity).toString();

			if (!responseString_redeem.equals(null) && responseString_redeem != null) {
				JSONObject jsonObject = new JSONObject(responseString_redeem);
				JSONArray values = jsonObject.getJSONArray("types");

				// Entries are added in array order, so the list follows the server's ordering.
				for (int i = 0; i < values.length(); i++) {
					String Name = values.getJSONObject(i).getString("name");
					String Type = values.getJSONObject(i).getString("type");
					Pointsdto point = new Pointsdto();

					point.setName(Name);

					point.setType(Type);
					plist.add(point);

				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return plist;

	}

	public HttpClient getNewHttpClient() {

		DefaultHttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// A failure anywhere in the socket-factory or scheme setup still returns a usable
			// client with library defaults, never null.
			client = new DefaultHttpClient();
		}

		return client;
	}

	/**
	 * get() waits for the task's Boolean, and the declared ExecutionException and
	 * InterruptedException pass straight to the caller.
	 */
	public Boolean redemptionMethod(Pointsdto redemptionSelected) throws ExecutionException, InterruptedException {
		return new RedimTask(redemptionSelected).execute().get();
	}
}
