package com.ps.screenmanager.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: stands in for Robolectric's own TabActivity shadow so that Android's code runs. */
@Implements(TabActivity.class)
public class PlainTabActivity extends PlainActivity {
}
