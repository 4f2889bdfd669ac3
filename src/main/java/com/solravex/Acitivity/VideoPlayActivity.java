/*
 * Plays a bundled help video as soon as the activity is created, choosing the German recording
 * when the device locale's language matches one of the German checks and the English recording
 * otherwise.
 */
package com.solravex.Acitivity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.solravex.R;

import java.util.Locale;

public class VideoPlayActivity extends AppCompatActivity {
    VideoView videoView;

    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        videoView = findViewById(R.id.videoview);
        // Read once in onCreate, so the video is chosen only when the activity is created.
        currentLocale = getResources().getConfiguration().locale;

        String uriPath;

        if (currentLocale.getLanguage().equalsIgnoreCase("en")) {
            // The URI names the raw resource by its integer id inside this app's package, and
            // VideoView resolves it from the app's own resources.
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.helpvideoen;

        }
        else if (currentLocale.getLanguage().equalsIgnoreCase("de")) {
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.helpvideode;
        } else if (currentLocale.getLanguage().equalsIgnoreCase("de-rCH")) {
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.helpvideode;
        } else if (currentLocale.getLanguage().equalsIgnoreCase("de_CH")) {
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.helpvideode;
        }
        else{
            // Any other language falls back to the English video.
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.helpvideoen;
        }

        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.start();
    }
}
