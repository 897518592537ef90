/*
 * Starts from the launch intent the package manager resolves for the app and checks that the
 * application has already opened its database. It then clicks every menu button and reads the
 * intent each one recorded.
 */
package com.belbenex.uinfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher intent starts the app and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIntentOpensMenuAfterApplicationStarts() {
        UinApplication app = Host.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(app.getDataAccess());
        // The database file exists before any screen opens, so it is created when the application
        // starts.
        assertTrue(app.getDatabasePath("uin.db").exists());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        int[] buttons = {R.id.new_event, R.id.current_events, R.id.about};
        Class<?>[] screens = {CreateEventActivity.class, CurrentEventsActivity.class, AboutActivity.class};
        // The three in-app buttons must each start their named screen; the upgrade button must
        // instead start a view intent on a store listing.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.upgrade).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belbenex.uin", store.getDataString());
    }
}
