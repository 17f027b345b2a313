/*
 * Checks the row-click paths. The Lecteur menu item switches between the in-app player and an
 * external one and stores the choice. The external path either asks to install the player app or
 * sends it the channel. Network interstitials appear only when one is loaded and affCounter has
 * run down.
 */
package com.daldenix.tunisietv;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class RowClickTest extends AppTest {

    @Test
    public void lecteurTogglesThePlayerAndStoresIt() throws InterruptedException {
        Listviewa activity = launchWithRows(0, 0);
        CustomAdapter first = activity.mAdapter;
        // One toggle from the starting value sets choice to 0, stores 0 under tunisietvLL and
        // swaps in a new adapter, which the recycler view shows.
        assertTrue(activity.menu.performIdentifierAction(R.id.Lecteur, 0));
        assertEquals(0, activity.choice);
        assertEquals("lecteur extern", activity.playerItem.getTitle().toString());
        assertEquals(0, activity.getPreferences(MODE_PRIVATE).getInt("tunisietvLL", -1));
        assertNotSame(first, activity.mAdapter);
        assertSame(activity.mAdapter, activity.recyclerView.getAdapter());

        // A second toggle returns choice to 1, so the item flips between two states.
        activity.menu.performIdentifierAction(R.id.Lecteur, 0);
        assertEquals(1, activity.choice);
        assertEquals("lecteur local", activity.playerItem.getTitle().toString());
        assertEquals(1, activity.getPreferences(MODE_PRIVATE).getInt("tunisietvLL", -1));
    }

    @Test
    public void missingExternalPlayerAsksToInstallIt() throws InterruptedException {
        Listviewa activity = externalPlayerMode();
        row(activity, 0).performClick();
        AlertDialog dialog = CustomAdapter.installDialog;
        assertTrue(dialog.isShowing());
        // Accepting opens the Play Store details page of the external player's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ynsmldteam.bbplayer",
                store.getDataString());

        // The same dialog object shows again on the next click; declining starts nothing.
        row(activity, 0).performClick();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void installedExternalPlayerGetsTheChannel() throws InterruptedException {
        PackageInfo player = new PackageInfo();
        player.packageName = "com.ynsmldteam.bbplayer";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        Listviewa activity = externalPlayerMode();
        // Installed after the mode switch but before the click, so the presence check happens at
        // click time.
        shadowOf(activity.getPackageManager()).installPackage(player);

        row(activity, 1).performClick();
        Intent first = nextStarted(activity);
        assertEquals("com.bpteam.biboPlayer", first.getAction());
        assertEquals("d/u/y", first.getStringExtra("Link"));
        assertEquals("B", first.getStringExtra("Name"));
        assertEquals("M0wRja*Ard5", first.getStringExtra("Useragent"));
        // intdej starts at the reset value "lec" and reads "pub" on the next click.
        assertEquals("lec", first.getStringExtra("intdej"));
        row(activity, 0).performClick();
        Intent second = nextStarted(activity);
        assertEquals("d/u/x", second.getStringExtra("Link"));
        assertEquals("pub", second.getStringExtra("intdej"));
    }

    @Test
    public void networkAdsShowALoadedAdEverySecondClickAfterACooldown() throws InterruptedException {
        Listviewa activity = launchWithRows(1, 0);
        assertEquals("the adapter loads an ad", 1, CustomAdapter.interstitialLoaded);
        clickPlays(activity);
        // affCounter starts at 2, and the first click lowers it to 1. The second click shows the
        // loaded ad and resets it to 3. With no ad loaded, the next three clicks bring it to 0.
        assertEquals(1, CustomAdapter.affCounter);
        clickPlays(activity);
        assertEquals("shown, then the countdown restarts", 3, CustomAdapter.affCounter);
        assertEquals(0, CustomAdapter.interstitialLoaded);
        clickPlays(activity);
        clickPlays(activity);
        clickPlays(activity);
        assertEquals("none loaded: the player starts at once", 0, CustomAdapter.affCounter);

        // Advancing the main looper 31 seconds passes the cooldown, and a new ad loads. At 0, the
        // next click shows that ad and resets the counter to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("the cooldown's end loads another", 1, CustomAdapter.interstitialLoaded);
        clickPlays(activity);
        assertEquals(3, CustomAdapter.affCounter);
    }

    private static Listviewa externalPlayerMode() throws InterruptedException {
        Listviewa activity = launchWithRows(0, 0);
        activity.menu.performIdentifierAction(R.id.Lecteur, 0);
        // Waits for the rebuilt adapter's rows before any click.
        idleUntil(() -> row(activity, 0) != null);
        return activity;
    }

    private static void clickPlays(Listviewa activity) {
        // Every click still reaches PlayerTV, ad or not, since the interstitial here reports its
        // dismissal right after display.
        row(activity, 0).performClick();
        assertEquals(PlayerTV.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
