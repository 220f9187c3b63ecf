/*
 * Robolectric tests of launch routing, the tutorial pager and the splash screen's timed hand-off,
 * driven through TestApp's start, click, next and idleFor helpers. Routing depends on two boolean
 * flags, each stored under the key "false", in the SHAREDPREF_TUTORIAL and SHAREDPREF preference
 * files.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.next;
import static com.quatevex.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.quatevex.activities.LoginScreen;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.RegistrationScreen;
import com.quatevex.activities.SplashScreen;
import com.quatevex.activities.TutorialScreen;
import com.quatevex.activities.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchRoutesByWhatTheInstallHasSeen() {
        // A fresh install reaches WelcomeScreen; the tutorial flag alone leads to LoginScreen, and
        // both flags lead to MainActivity.
        assertTrue(start() instanceof WelcomeScreen);
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE)
                .edit().putBoolean("false", true).commit();
        assertTrue(start() instanceof LoginScreen);
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE)
                .edit().putBoolean("false", true).commit();
        assertTrue(start() instanceof MainActivity);
    }

    /**
     * Next moves on from whatever page is showing: after a jump to page 3 it goes to 4. On the
     * last of the five pages it opens RegistrationScreen, finishes the tutorial and sets the
     * tutorial flag.
     */
    @Test
    public void welcomeStartsTheTutorialWhoseNextTurnsFromThePageShownAndLeavesFromTheLast() {
        Activity welcome = start();
        click(welcome, R.id.start_img);
        Activity tutorial = next(welcome);
        assertTrue(tutorial instanceof TutorialScreen);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        click(tutorial, R.id.nxt_btn);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3); // swiped on
        click(tutorial, R.id.nxt_btn);
        assertEquals(4, pager.getCurrentItem());
        click(tutorial, R.id.nxt_btn);
        assertTrue(next(tutorial) instanceof RegistrationScreen);
        assertTrue(tutorial.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE)
                .getBoolean("false", false));
    }

    /**
     * The splash screen's wait pauses while it is stopped and restarts from zero on return: one
     * second before going home plus three seconds away start nothing. After resuming, nothing
     * starts at one second and WelcomeScreen starts at two; a splash that is backed out of and
     * destroyed starts nothing.
     */
    @Test
    public void leavingTheSplashStopsItsWaitUntilItIsBack() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(1);
        splash.pause().stop(); // home
        idleFor(3);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        idleFor(1);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idleFor(1);
        assertTrue(next(splash.get()) instanceof WelcomeScreen);
        splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idleFor(3);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void skipLeavesTheTutorialAtOnce() {
        Activity welcome = start();
        click(welcome, R.id.start_img);
        Activity tutorial = next(welcome);
        click(tutorial, R.id.skip);
        assertTrue(next(tutorial) instanceof RegistrationScreen);
    }
}
