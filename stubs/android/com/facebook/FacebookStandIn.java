// Stand-in for the Facebook sign-in service: the one account a test or a run may sign in, and the wall posts made.
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * No account is signed in at the start, so a login is cancelled. After signIn a login succeeds,
 * the "me" request answers the account's id and e-mail, and wall posts are kept here. Never
 * called by the app.
 */
public final class FacebookStandIn {

    private static String accountId;
    private static String accountEmail;
    private static final List<JSONObject> posts = new ArrayList<JSONObject>();

    private FacebookStandIn() {
    }

    public static synchronized void signIn(String id, String email) {
        accountId = id;
        accountEmail = email;
    }

    /** Back to the start: no account signed in, no current access token, no posts. */
    public static synchronized void signOut() {
        accountId = null;
        accountEmail = null;
        posts.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** The signed-in account's id, or null. */
    public static synchronized String accountId() {
        return accountId;
    }

    static synchronized String accountEmail() {
        return accountEmail;
    }

    /** The wall posts made, each {"path": graph path, "data": the posted object}. */
    public static synchronized List<JSONObject> posts() {
        return new ArrayList<JSONObject>(posts);
    }

    static synchronized int addPost(JSONObject post) {
        posts.add(post);
        return posts.size();
    }
}
