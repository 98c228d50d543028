/*
 * Plays the video named by the "url" intent extra in a VideoView with the standard playback
 * controls. The screen goes fullscreen and hides the action bar only when the "fullScreenInd"
 * extra is "y".
 */
package com.lannodor.infieldv5.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannodor.Toms.R;

public class VideoLandscapeActivity extends AppCompatActivity {

    String videoUrl="";
    private VideoView videoView;
    private MediaController mediaController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.video_landscape);
        Intent i = getIntent();
        videoUrl = i.getStringExtra("url");

        videoView = findViewById(R.id.videoView);
       String fullScreenInd=i.getStringExtra("fullScreenInd");
       // Calling equals on the constant means a missing extra simply counts as not fullscreen.
       if("y".equals(fullScreenInd)) {
           getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
           getSupportActionBar().hide();
       }
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);

// Controller
        mediaController = new MediaController(this);
        // Anchoring to the VideoView places the playback controls over the video.
        mediaController.setAnchorView(videoView);

        //Setting MediaController, then starting the videoView
        videoView.setMediaController(mediaController);
        // Playback is requested right after the URI is set; VideoView starts playing once the
        // media has been prepared.
        videoView.start();

    }
}
