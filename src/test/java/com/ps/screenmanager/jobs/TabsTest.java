package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.R;
import com.ps.screenmanager.view.Gift;
import com.ps.screenmanager.view.Homepage;
import com.ps.screenmanager.view.MyPoints;
import com.ps.screenmanager.view.MyReferrals;
import com.ps.screenmanager.view.MySurvey;
import com.ps.screenmanager.view.Tabview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the dashboard opens Tabview on the named tab; a tab's child screens stack. */
public class TabsTest extends JobTest {
    private Tabview tabs;

    /** Taps the dashboard button and returns the tab group Tabview shows. */
    private ActivityGroup openTab(Homepage home, int button, int tab) {
        home.findViewById(button).performClick();
        tabs = nextScreen(home, Tabview.class);
        assertEquals(tab, tabs.getTabHost().getCurrentTab());
        return (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** The title of the screen the tab shows. */
    private String title() {
        Activity child = tabScreen(tabs);
        assertSame(child.getWindow().getDecorView(), ((ViewGroup) child.getParent().findViewById(android.R.id.content)).getChildAt(0));
        return text(child, R.id.atitle);
    }

    @Test
    public void dashboardButtonsOpenTheirTabsAndChildScreensStackInATab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        Homepage home = signIn(EMAIL, PASSWORD);

        ActivityGroup surveys = openTab(home, R.id.survey, 1);
        MySurvey list = (MySurvey) surveys.getCurrentActivity();
        assertEquals("Surveys", title());
        list.findViewById(R.id.searchbutton).performClick();
        assertEquals("Search for Surveys", title());
        surveys.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        surveys.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(list, surveys.getCurrentActivity());
        assertEquals("Surveys", title());

        ActivityGroup points = openTab(home, R.id.mypoint, 2);
        MyPoints myPoints = (MyPoints) points.getCurrentActivity();
        assertEquals("Points", title());
        myPoints.findViewById(R.id.buttn_redeme).performClick();
        Gift gift = (Gift) points.getCurrentActivity();
        gift.findViewById(R.id.bk_button).performClick();
        assertTrue(gift.isFinishing());
        points.finishFromChild(gift);
        assertSame(myPoints, points.getCurrentActivity());
        assertEquals("Points", title());

        assertEquals(MyReferrals.class, openTab(home, R.id.myreferal, 3).getCurrentActivity().getClass());
    }
}
