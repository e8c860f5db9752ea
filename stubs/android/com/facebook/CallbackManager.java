// Stand-in for the Facebook SDK: the login result hand-over from onActivityResult.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in starts no Facebook screen, so no activity result is Facebook's: LoginManager hands
 * the login result to its callback itself.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
