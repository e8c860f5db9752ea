// Stand-in for the Facebook SDK's Graph requests: "me" and wall posts, answered from FacebookStandIn's account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, new Callback() {
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject,
                                              Callback callback) {
        return new GraphRequest(accessToken, graphPath, graphObject, callback);
    }

    /**
     * The parameters, such as fields, are kept but never read, so a me request always answers id
     * and email, where the Graph API answers only the fields asked for.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers later on the main thread, as the SDK does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                GraphResponse response = execute();
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        String id = FacebookStandIn.accountId();
        if (accessToken == null || id == null || !id.equals(accessToken.getUserId()))
            return new GraphResponse(null, new FacebookRequestError()); // no Facebook account is signed in
        try {
            JSONObject answer = new JSONObject();
            if (graphObject == null) {
                answer.put("id", id);
                answer.put("email", FacebookStandIn.accountEmail());
            } else {
                JSONObject post = new JSONObject();
                post.put("path", graphPath);
                post.put("data", graphObject);
                answer.put("id", id + "_" + FacebookStandIn.addPost(post));
            }
            return new GraphResponse(answer, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError());
        }
    }
}
