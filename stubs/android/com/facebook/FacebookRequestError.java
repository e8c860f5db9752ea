// Stand-in for the Facebook SDK: why a Graph request failed.
package com.facebook;

public class FacebookRequestError {

    /**
     * Holds no code or message, unlike the SDK's.
     */
    FacebookRequestError() {
    }
}
