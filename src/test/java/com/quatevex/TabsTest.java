/*
 * Drives the signed-in main screen through its bottom tabs under Robolectric, checking after every
 * tap or back press which fragment fills the container and which tab icon is golden. The helper
 * showing compares the fragment class and walks the three parallel icon tables by tab index. Each
 * table must therefore list the tabs in the same order: home, wing, lightning, mentor, search.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.put;
import static com.quatevex.TestApp.signIn;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.fragments.HomeFragment;
import com.quatevex.fragments.MentorFragment;
import com.quatevex.fragments.SearchingFragment;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Index i in ICONS, PLAIN and GOLDEN describes the same tab. The index passed to showing is a
     * position in these arrays, so 2 means the lightning tab.
     */
    private static final int[] ICONS = {R.id.dash_img, R.id.wing_img, R.id.lightning_img, R.id.mentor_img, R.id.searching_img};
    private static final int[] PLAIN = {R.drawable.home_icon, R.drawable.wing_icon, R.drawable.lightning_icon,
            R.drawable.mentor_icon, R.drawable.search_icon};
    private static final int[] GOLDEN = {R.drawable.golden_home_icon, R.drawable.golden_wing_icon,
            R.drawable.golden_lightning_icon, R.drawable.golden_mentor_icon, R.drawable.golden_search_icon};

    /** Asserts the container shows the fragment and only the tab at index {@code golden} has its golden icon. */
    private static void showing(Activity main, Class<?> fragment, int golden) {
        // The class must match exactly, so a subclass of the expected fragment fails.
        assertEquals(fragment, ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        for (int i = 0; i < ICONS.length; i++) {
            ImageView icon = main.findViewById(ICONS[i]);
            // Every tab is checked, not only the chosen one, so a tab left golden after leaving it
            // fails. Each drawable is identified by the resource it was created from.
            assertEquals(i == golden ? GOLDEN[i] : PLAIN[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static void back(Activity main) {
        main.onBackPressed();
        idle();
    }

    @Test
    public void tabsOpenTheirFragmentsZoneWaitsForItsFlagAndBackReturnsToTheTabBefore() {
        // MentorFragment reads every onboarded user's mentorStatus (reported to the lead: a user who never applied has none).
        String me = user("me@mail.test", "Mia", "isZoneEnabled", false, "isMentorRequested", true, "mentorStatus", "REQUESTED");
        Activity main = signIn("me@mail.test");
        // Three simulated seconds let Home finish loading the profile before any tab is tapped.
        idleFor(3);
        showing(main, HomeFragment.class, 0);
        click(main, R.id.wing_layout);
        showing(main, GratVisionFragment.class, 1);
        click(main, R.id.mentor_layout);
        showing(main, MentorFragment.class, 3);
        click(main, R.id.search_layout);
        showing(main, SearchingFragment.class, 4);
        // With isZoneEnabled false, the lightning tab leaves Search on screen with its icon still
        // golden.
        click(main, R.id.lightning_layout);
        showing(main, SearchingFragment.class, 4);
        back(main);
        showing(main, MentorFragment.class, 3);

        // The enabled flag and an expiry one hour ahead only take effect once Home reloads the
        // profile. That is why the test returns to Home and waits three seconds before tapping
        // lightning.
        put("Users/" + me + "/isZoneEnabled", true);
        put("Users/" + me + "/ZoneExpiredTimeOn", System.currentTimeMillis() / 1000 + 3600);
        click(main, R.id.dashboard_linear_layout);
        idleFor(3);
        click(main, R.id.lightning_layout);
        showing(main, TheZoneFragment.class, 2);
        back(main);
        showing(main, HomeFragment.class, 0);
        // Back from the Zone went to Home, the tab before it. One more back from Home finishes the
        // activity.
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }
}
