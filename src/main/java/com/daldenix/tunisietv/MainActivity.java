/*
 * Starts the channel list, Listviewa, with three integer ad settings read from resources and the
 * device's lowercased country code. It then finishes, so only the list stays on the back stack.
 */
package com.daldenix.tunisietv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

/**
 * The launcher: opens Listviewa with the ad settings from res/values and the device's country.
 */
public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Listviewa.class);
        intent.putExtra("NetworkInst", getResources().getInteger(R.integer.NetworkInst));
        intent.putExtra("LocalInst", getResources().getInteger(R.integer.LocalInst));
        intent.putExtra("NetworkInsttn", getResources().getInteger(R.integer.NetworkInsttn));
        // Locale.ROOT keeps the lowercasing independent of the device language: a fr-rTN
        // configuration gives "TN", which becomes "tn".
        intent.putExtra("countryCode",
                getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ROOT));
        startActivity(intent);
        finish();
    }
}
