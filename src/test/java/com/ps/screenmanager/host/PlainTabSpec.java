package com.ps.screenmanager.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting: stands in for Robolectric's own TabSpec shadow so that Android's code runs. */
@Implements(TabHost.TabSpec.class)
public class PlainTabSpec {
}
