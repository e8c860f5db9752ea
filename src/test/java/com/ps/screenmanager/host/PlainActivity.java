/*
 * A shadow for every Activity that changes two lookups and leaves the rest to ShadowActivity.
 * getParent falls back to the framework's own parent field. getSystemService sends the location
 * service to the application context and every other name to Activity's real method. The Plain
 * shadows for ActivityGroup and TabActivity extend this class, so tab children get both
 * behaviours.
 */
package com.ps.screenmanager.host;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host setting: an Activity's parent is the one Android's code attached it to (a tab group's child
 * started by LocalActivityManager has its group), not only the one a test sets; and, as on a device,
 * every screen asks the one location service (a tab's child otherwise gets a LocationManager of its
 * own context, which never has the location the test gives the platform).
 */
@Implements(Activity.class)
public class PlainActivity extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        // A parent set through the shadow wins. Only when it is null is the framework's mParent
        // field read.
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }

    @Implementation
    protected Object getSystemService(String name) {
        if (Context.LOCATION_SERVICE.equals(name)) {
            return RuntimeEnvironment.getApplication().getSystemService(name);
        }
        return reflector(ActivityReflector.class, real).getSystemService(name);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        Object getSystemService(String name);
    }
}
