/*
 * An Activity subclass with no members, so it behaves as a plain Activity.
 */
package com.ps.screenmanager.network;

import android.app.Activity;

public class facebookApiCalls extends Activity {

}
