package com.ps.screenmanager.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setting: stands in for Robolectric's own ActivityGroup shadow so that Android's code runs. */
@Implements(ActivityGroup.class)
public class PlainActivityGroup extends PlainActivity {
}
