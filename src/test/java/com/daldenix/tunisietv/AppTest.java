/*
 * Base for the Robolectric tests of the channel list. A class-wide HTTP server on port 8089
 * answers Listviewa's banner request, and seed writes the channel config into the in-memory
 * database. Tests seed, then launch Listviewa with chosen ad extras, then call idleUntil so that
 * posted answers reach the activity. Only after that do they click rows through row and read the
 * started intent with nextStarted.
 */
package com.daldenix.tunisietv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import bannerserver.BannerServer;

/** Runs the app against the stub banner server (stubs/banners.json) and the stub database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so that a subclass test can stop this server and start one on another file;
     * stopBannerServer closes whichever server the field holds at the time.
     */
    static HttpServer bannerServer;

    @BeforeClass
    public static void startBannerServer() throws IOException {
        bannerServer = BannerServer.start(8089, Paths.get("stubs/banners.json"));
    }

    @AfterClass
    public static void stopBannerServer() {
        bannerServer.stop(0);
    }

    /** CustomAdapter's state is static: give each test the values a new process starts with. */
    @Before
    public void resetAdapterState() {
        // Without this reset, counters left by one test's clicks would shift when the next test
        // sees an ad or prompt.
        CustomAdapter.affCounter = 2;
        CustomAdapter.interstitialLoaded = 0;
        CustomAdapter.tickState = 0;
        CustomAdapter.pubCountdown = 2;
        CustomAdapter.intdej = "lec";
        CustomAdapter.promptDialog = null;
    }

    static DatabaseReference config() {
        // initializeApp must come first, since FirebaseDatabase.getInstance throws until it has
        // run. Each new application object also gives a fresh, empty tree.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        return FirebaseDatabase.getInstance().getReference().child("9iE4abCmv4");
    }

    static void seed(String chain, String domain, String userpass) {
        config().child("chain").setValue(chain);
        config().child("domain").setValue(domain);
        config().child("userpass").setValue(userpass);
    }

    /**
     * NetworkInsttn is fixed at 1; only the other two ad settings and the country vary per test.
     */
    static Listviewa launch(int networkInst, int localInst, String countryCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Listviewa.class)
                .putExtra("NetworkInst", networkInst)
                .putExtra("LocalInst", localInst)
                .putExtra("NetworkInsttn", 1)
                .putExtra("countryCode", countryCode);
        return Robolectric.buildActivity(Listviewa.class, intent).setup().get();
    }

    /** Config "A-x/B-y" on domain "d" with userpass "u", then the activity with its rows shown. */
    static Listviewa launchWithRows(int networkInst, int localInst) throws InterruptedException {
        seed("A-x/B-y", "d", "u");
        Listviewa activity = launch(networkInst, localInst, "tn");
        // Two rows, because the chain holds two entries separated by "/".
        idleUntil(() -> activity.recyclerView.getChildCount() == 2);
        return activity;
    }

    static TextView row(Listviewa activity, int position) {
        return (TextView) activity.recyclerView.getChildAt(position);
    }

    static Intent nextStarted(Listviewa activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread until done holds: Volley's and the database's answers arrive there. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for at most ten seconds, then fails with "timed out". The short sleep lets the
        // network thread post its answer before the next idle.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
