/*
 * Plays the video whose file path arrives in the "path" intent extra, starting as soon as the
 * screen is created, and offers a share button that passes the same file to other apps through the
 * system chooser.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the video given by the "path" extra; share sends it to other apps.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Kept in a field because the share click later builds the stream URI from the same path.
        path = getIntent().getStringExtra("path");
        VideoView video_view = findViewById(R.id.video_view);
        video_view.setVideoPath(path);
        video_view.start();
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                // The file URI is attached as EXTRA_STREAM, and the "video/mp4" type lets the
                // chooser offer only apps that accept that type.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share video"));
                break;
        }
    }
}
