/*
 * Checks the extras the launcher passes and how the database config becomes rows and links. It
 * also checks that editing any config key rebuilds the list, and that a click with ads off opens
 * PlayerTV with the row's name and link.
 */
package com.daldenix.tunisietv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ChannelListTest extends AppTest {

    @Test
    @Config(qualifiers = "fr-rTN")
    public void launcherOpensListviewaWithSettingsAndCountry() {
        // The fr-rTN qualifier makes the country "tn"; the three resource settings are all 1 here.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Listviewa.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("NetworkInst", 0));
        assertEquals(1, started.getIntExtra("LocalInst", 0));
        assertEquals(1, started.getIntExtra("NetworkInsttn", 0));
        assertEquals("tn", started.getStringExtra("countryCode"));
        assertTrue(launcher.isFinishing());

        Listviewa activity = Robolectric.buildActivity(Listviewa.class, started).setup().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNotNull(activity.findViewById(R.id.my_recycler_view));
        // The player menu item starts hidden.
        assertFalse(activity.playerItem.isVisible());
        assertNotNull("the menu starts readChannelConfig", activity.DatabaseR);
    }

    @Test
    public void configGivesNamesAndLinks() throws InterruptedException {
        // Ads off (0, 0), so clicks go straight to the player.
        Listviewa activity = launchWithRows(0, 0);
        assertEquals("A", row(activity, 0).getText().toString());
        assertEquals("B", row(activity, 1).getText().toString());
        // Each chain entry "name-suffix" gives a row and the link domain/userpass/suffix: "A-x",
        // with domain d and userpass u, gives the row "A" and the link "d/u/x".
        assertArrayEquals(new String[] {"d/u/x", "d/u/y"}, activity.linkchainM);
    }

    @Test
    public void changedDomainChainOrUserpassRebuildsTheList() throws InterruptedException {
        Listviewa activity = launchWithRows(0, 0);
        CustomAdapter first = activity.mAdapter;
        // A changed domain alone yields a new adapter object. Waiting on the reference shows the
        // rebuild, even though the row count stays at 2.
        config().child("domain").setValue("e");
        idleUntil(() -> activity.mAdapter != first);
        assertArrayEquals(new String[] {"e/u/x", "e/u/y"}, activity.linkchainM);

        // A one-entry chain shrinks the list to one row, and the links follow the new chain.
        config().child("chain").setValue("C-z");
        idleUntil(() -> activity.recyclerView.getChildCount() == 1);
        assertEquals("C", row(activity, 0).getText().toString());
        assertArrayEquals(new String[] {"e/u/z"}, activity.linkchainM);

        config().child("userpass").setValue("v");
        idleUntil(() -> activity.linkchainM[0].equals("e/v/z"));
        // The recycler view shows the latest adapter, not an earlier one.
        assertEquals(activity.mAdapter, activity.recyclerView.getAdapter());
    }

    @Test
    public void clickWithoutAdsPlaysTheRowsLink() throws InterruptedException {
        Listviewa activity = launchWithRows(0, 0);
        row(activity, 1).performClick();
        Intent play = nextStarted(activity);
        assertEquals(PlayerTV.class.getName(), play.getComponent().getClassName());
        assertEquals("B", play.getStringExtra("Lcha"));
        assertEquals("d/u/y", play.getStringExtra("mStrings"));

        // PlayerTV uses Lcha as its title and mStrings as the video URI.
        PlayerTV player = Robolectric.buildActivity(PlayerTV.class, play).setup().get();
        assertEquals("B", player.getSupportActionBar().getTitle().toString());
        assertEquals("d/u/y", shadowOf(player.videoView).getVideoURIString());
    }
}
