/*
 * Fetches the surveys offered to the signed-in panelist and turns them into Surveydto objects.
 * loadNormalSurvey posts a seskey body, built from the static session key in LoginScreen, through
 * a client from getNewHttpClient. It then passes the reply's "surveys" array to getParsedListFrom.
 * The field NormalSurveylist is reset to an empty list at the start of each call and is what the
 * call returns, which lets a session-expiry retry deliver its list through the outer call. Every
 * exception is printed and caught, so callers get a list, possibly empty, instead of an exception.
 */
package com.ps.screenmanager.service;

import android.content.Context;
import android.util.Log;

import com.ps.screenmanager.dto.Surveydto;
import com.ps.screenmanager.network.ApiCalls;
import com.ps.screenmanager.util.BuildString;
import com.ps.screenmanager.util.HandleSessionExpird;
import com.ps.screenmanager.view.LoginScreen;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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

public class NormalSurveyLoad {
	
	/**
	 * Result of the latest load; it is package-visible and overwritten by each call, including the
	 * nested retry.
	 */
	ArrayList<Surveydto> NormalSurveylist;
	private String secskey;
	private ApiCalls apiCalls;
	private Context context;
	
	public NormalSurveyLoad(Context con, String seckeyvalue){
		
		this.apiCalls = new ApiCalls(con);
		this.context = con;
		this.secskey = seckeyvalue;
	}

	public ArrayList<Surveydto> loadNormalSurvey(Context contxt) {
		
		NormalSurveylist = new ArrayList<Surveydto>();
		
		// Read afresh on every call, so the nested retry sends whatever key LoginScreen holds by
		// then.
		String sec = LoginScreen.kenesisSessKey;

		String postURL = "https://survey-panel.example/panel/api.pro?method=portal.survey.available";
		HttpPost post = new HttpPost(postURL);

		HttpClient client = getNewHttpClient();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// Example: key abc gives the form field data={"seskey":"abc"}, URL-encoded as UTF-8.
		String strval = "\"seskey\":" + "\"" + sec + "\"";
		String dataValue = "{" + strval + "}";
		
		data.add(new BasicNameValuePair("data", dataValue));
		UrlEncodedFormEntity ent;
		try {
			ent = new UrlEncodedFormEntity(data, HTTP.UTF_8);
			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			// Get the response data.
			InputStream inputStream = resEntity.getContent();
			String responseString = new BuildString().inputStreamToString(inputStream).toString();
			// Logged on every call, unlike the LOG_MESSAGE-gated log below.
			Log.d("responseString----------", "responseString----------"+responseString);
			if(LoginScreen.LOG_MESSAGE == 1){
				Log.d("NormalSurveyLoad-loadNormalSurvey", "############### response from server : "+responseString+" ###############");
			}
			
			// There is no empty-reply check here: an empty body makes this constructor throw
			// JSONException, and the call returns the empty list.
			JSONObject jsonObject = new JSONObject(responseString);
			Boolean result = jsonObject.getBoolean("success");
			if (result) {
				JSONArray surveyRecord = jsonObject.getJSONArray("surveys");
				NormalSurveylist = getParsedListFrom(surveyRecord);
			} else {
				HandleSessionExpird handle = new HandleSessionExpird(contxt);
				String Error = jsonObject.getString("error");
				Log.d("error", "******************"+Error);
				// The comparison ignores case; any other error text is only logged.
				if (Error.equalsIgnoreCase("Session expired or invalid")) {
					handle.handleErrorResponse(Error);
					// The retry, under the renewed key, sets NormalSurveylist, and that field is what
					// this call returns. Any other error text or a failed renewal leaves the list empty.
					if (handle.awaitRenewal()) {
						loadNormalSurvey(contxt);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Catches everything else too, such as a null entity from the response, so exceptions
			// never leave this method.
			e.printStackTrace();
		}
		return NormalSurveylist;
	}
	
	public HttpClient getNewHttpClient() {
		try {
		        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

		        HttpParams params = new BasicHttpParams();
		        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		        SchemeRegistry registry = new SchemeRegistry();
		        registry.register(new Scheme("http", PlainSocketFactory
		                .getSocketFactory(), 80));
		        registry.register(new Scheme("https", sf, 443));

		        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		        
		        return new DefaultHttpClient(ccm, params);
		    } catch (Exception e) {
		        return new DefaultHttpClient();
		    }
			}
	/**
	 * Builds into a local list that replaces the field only after every entry parses. So one entry
	 * missing any of its eight keys (body, points, projectid, status, invited, time, url, subject)
	 * makes the whole load return empty.
	 */
	private ArrayList<Surveydto> getParsedListFrom(JSONArray surveyRecord)
			throws JSONException {
		
		ArrayList<Surveydto> parsedNormalSurveylist = new ArrayList<Surveydto>();
		
		Surveydto NormalSrvyData;
		
		// Each setter re-fetches entry i with getJSONObject; an entry that is not an object throws
		// JSONException.
		for(int i = 0; i < surveyRecord.length(); i++){
			NormalSrvyData = new Surveydto();
				NormalSrvyData.setBody(surveyRecord.getJSONObject(i).getString("body"));
				NormalSrvyData.setPoints(surveyRecord.getJSONObject(i).getString("points"));
				NormalSrvyData.setProjectId(surveyRecord.getJSONObject(i).getString("projectid"));
				NormalSrvyData.setStatus(surveyRecord.getJSONObject(i).getString("status"));
				NormalSrvyData.setInvited(surveyRecord.getJSONObject(i).getString("invited"));
				NormalSrvyData.setTime(surveyRecord.getJSONObject(i).getString("time"));
				NormalSrvyData.setNsURL(surveyRecord.getJSONObject(i).getString("url"));
				NormalSrvyData.setSubject(surveyRecord.getJSONObject(i).getString("subject"));
			parsedNormalSurveylist.add(NormalSrvyData);
		}
		
		return parsedNormalSurveylist;
	}
	
}
