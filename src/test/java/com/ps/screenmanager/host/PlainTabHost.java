package com.ps.screenmanager.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: stands in for Robolectric's own TabHost shadow so that Android's code runs. */
@Implements(TabHost.class)
public class PlainTabHost extends ShadowViewGroup {
}
