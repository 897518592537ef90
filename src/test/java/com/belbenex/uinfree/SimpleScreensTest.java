/*
 * Opens the about, groups and invite screens under Robolectric and checks what each one shows or
 * does. setUp runs Host.start so that the invite screen's contact queries reach the Host provider.
 */
package com.belbenex.uinfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 9 to 11: about, groups and invite guests. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void aboutShowsTheAboutText() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup root = (ViewGroup) about.findViewById(R.id.about_root);
        // The about text must be the root's first child.
        assertEquals(about.getString(R.string.about), ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void groupsOpens() {
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        assertNotNull(groups.findViewById(R.id.groups_root));
    }

    @Test
    public void inviteGuestsLogsEachPhoneContactAndClearsTheFilter() {
        InviteGuestsActivity invite = Robolectric.buildActivity(InviteGuestsActivity.class).setup().get();
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Uin")) {
            logged.add(item.msg);
        }
        for (String[] person : Host.PEOPLE) {
            // Each phone contact is expected in the log in Contact's "name (number)" form, with
            // the provider's number as it stands rather than the reformatted NUMBERS.
            assertTrue(logged.contains(new Contact(person[0], person[1]).toString()));
        }

        TextView filter = (TextView) invite.findViewById(R.id.invite_guests_filter);
        filter.setText("Ann");
        // Setting the filter text first means the assertion can only pass if the clear button
        // empties it.
        invite.findViewById(R.id.clear_filter_button).performClick();
        assertEquals("", filter.getText().toString());
    }
}
