package com.daldenix.tunisietv;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one channel: extra "Lcha" is its name, shown as the title, and "mStrings" its link.
 */
public class PlayerTV extends AppCompatActivity {

    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("Lcha"));
        videoView.setVideoURI(Uri.parse(extras.getString("mStrings")));
        videoView.start();
    }
}
