// Stand-in for the Facebook SDK: the access token of the account signed in through LoginManager.
package com.facebook;

public class AccessToken {

    /**
     * Kept in memory only; the SDK persists it.
     */
    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
