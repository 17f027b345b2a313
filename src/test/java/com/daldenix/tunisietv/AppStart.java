package com.daldenix.tunisietv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

/**
 * The README's start, not a test (surefire's default names leave it out of the test run): opens
 * the app from its launcher under Robolectric, as a device in Tunisia, against the banner server
 * that the README starts. Once the banner answer is in, it writes the JSON file named by
 * -Dchannels (stubs/channels.json unless given) into the stub database, as its console would,
 * and prints the rows that Listviewa shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rTN")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        Listviewa activity = Robolectric.buildActivity(Listviewa.class, intent).setup().get();
        AppTest.idleUntil(() -> activity.sourcesLoaded == 1);
        System.out.println("Banners: " + activity.AC + " for all countries, " + activity.LC
                + " for " + activity.countryCode);

        String channels = System.getProperty("channels", "stubs/channels.json");
        write(FirebaseDatabase.getInstance().getReference(),
                new JSONObject(new String(Files.readAllBytes(Paths.get(channels)), "UTF-8")));
        AppTest.idleUntil(() -> activity.recyclerView.getChildCount() > 0);
        System.out.println("Channels:");
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            System.out.println("  " + AppTest.row(activity, i).getText()
                    + "  " + activity.linkchainM[i]);
        }
    }

    /** Writes each leaf in key order, as the database delivers the children of a whole node. */
    private static void write(DatabaseReference node, JSONObject json) throws JSONException {
        for (String key : new TreeSet<>(json.keySet())) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                write(node.child(key), (JSONObject) value);
            } else {
                node.child(key).setValue(value);
            }
        }
    }
}
