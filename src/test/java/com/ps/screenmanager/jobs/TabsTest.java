/*
 * Opens each tab from its dashboard button, checks which tab index Tabview selects, and checks
 * that a child screen started inside a tab stacks over the tab's screen and returns to it. title()
 * reads the title from the screen currently shown, using the Tabview saved by the local openTab.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

/** The dashboard opens Tabview on the named tab; a tab's child screens stack. */
public class TabsTest extends JobTest {
    private Tabview tabs;

    /** Taps the dashboard button and returns the tab group Tabview shows, on the given tab. */
    private ActivityGroup openTab(Homepage home, int button, int tab) {
        ActivityGroup group = openTab(home, button);
        // The tab group's parent is Tabview; it is saved for title().
        tabs = (Tabview) group.getParent();
        assertEquals(tab, tabs.getTabHost().getCurrentTab());
        return group;
    }

    /** The title of the screen the tab shows. */
    private String title() {
        Activity child = tabScreen(tabs);
        // Checks that the child's decor view is the first view in the group's content frame, so
        // the title read belongs to the screen actually displayed.
        assertSame(child.getWindow().getDecorView(), ((ViewGroup) child.getParent().findViewById(android.R.id.content)).getChildAt(0));
        return text(child, R.id.atitle);
    }

    @Test
    public void dashboardButtonsOpenTheirTabsAndChildScreensStackInATab() {
        allowLocation(Manifest.permission.READ_CONTACTS);
        Homepage home = signIn(EMAIL, PASSWORD);

        ActivityGroup surveys = openTab(home, R.id.survey, 1);
        MySurvey list = (MySurvey) surveys.getCurrentActivity();
        assertEquals("Surveys", title());
        list.findViewById(R.id.searchbutton).performClick();
        assertEquals("Search for Surveys", title());
        // A full back press, down then up, makes the group drop the search screen.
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
        // Gift only finishes itself; finishFromChild removes it from the group so MyPoints becomes
        // current again.
        points.finishFromChild(gift);
        assertSame(myPoints, points.getCurrentActivity());
        assertEquals("Points", title());

        assertEquals(MyReferrals.class, openTab(home, R.id.myreferal, 3).getCurrentActivity().getClass());
    }
}
