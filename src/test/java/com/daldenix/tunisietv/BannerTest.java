/*
 * Checks how Listviewa splits the banner server's answer and how banners enter the row-click
 * cycle. The default file yields one banner for all countries and one for "tn", and those banners
 * join the clicks once the config arrives. An empty answer turns local banners off without
 * blocking playback.
 */
package com.daldenix.tunisietv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import bannerserver.BannerServer;

public class BannerTest extends AppTest {

    @Test
    public void answerIsSplitIntoAllCountryAndLocalBanners() throws InterruptedException {
        Listviewa activity = launch(1, 1, "tn");
        // sourcesLoaded reaching 1 means the banner answer has been handled; with no config seeded
        // yet, no adapter exists.
        idleUntil(() -> activity.sourcesLoaded == 1);
        assertEquals(1, activity.AC);
        assertEquals("https://example.com/all", activity.arrAC[0][2]);
        assertEquals(1, activity.LC);
        assertEquals("https://example.com/tn", activity.arrLC[0][2]);
        assertNull("the list waits for the channel config", activity.mAdapter);
    }

    @Test
    public void bannersBeforeConfigLeadTheClickCycleToTheLocalPrompt() throws InterruptedException {
        Listviewa activity = launch(1, 1, "tn");
        idleUntil(() -> activity.sourcesLoaded == 1);
        seed("A-x/B-y", "d", "u");
        idleUntil(() -> activity.recyclerView.getChildCount() == 2);

        // With NetworkInst and LocalInst both 1, the first click plays, the second opens the local
        // prompt, the third plays, and the fourth shows the interstitial the adapter loaded.
        row(activity, 0).performClick();
        assertPlayer(nextStarted(activity));

        row(activity, 0).performClick();
        idleUntil(() -> CustomAdapter.promptDialog != null && CustomAdapter.promptDialog.isShowing());
        assertNotNull("the banner's image", CustomAdapter.imageView1.getDrawable());
        Button visit = CustomAdapter.promptView.findViewById(R.id.yesb);
        assertEquals("Visit", visit.getText().toString());
        visit.performClick();
        assertEquals("https://example.com/tn", nextStarted(activity).getDataString());
        CustomAdapter.imageView1.performClick();
        assertEquals("https://example.com/tn", nextStarted(activity).getDataString());
        // Leaving the prompt still plays the clicked row and closes the dialog.
        CustomAdapter.promptView.findViewById(R.id.exitb).performClick();
        assertPlayer(nextStarted(activity));
        assertFalse(CustomAdapter.promptDialog.isShowing());

        row(activity, 0).performClick();
        assertPlayer(nextStarted(activity));
        row(activity, 0).performClick();
        assertEquals("the loaded ad was shown", 0, CustomAdapter.interstitialLoaded);
        assertPlayer(nextStarted(activity));
    }

    @Test
    public void emptyAnswerSwitchesLocalBannersOffAndStillShowsTheList() throws Exception {
        Path empty = Files.createTempFile("banners", ".json");
        Files.write(empty, "[]".getBytes());
        stopBannerServer();
        // Replaces the shared server with one that answers an empty array. The finally block
        // restores the default file, so later tests see the usual banners.
        bannerServer = BannerServer.start(8089, empty);
        try {
            Listviewa activity = launchWithRows(1, 1);
            assertEquals(0, activity.LocalInst);
            row(activity, 0).performClick();
            assertPlayer(nextStarted(activity));
        } finally {
            stopBannerServer();
            startBannerServer();
        }
    }

    /**
     * Every click in these tests is on row 0, whose link is d/u/x from the seeded config.
     */
    private static void assertPlayer(Intent intent) {
        assertEquals(PlayerTV.class.getName(), intent.getComponent().getClassName());
        assertEquals("d/u/x", intent.getStringExtra("mStrings"));
    }
}
