/*
 * Home screen that makes the ad-service helper when it is created and sends its two buttons to the
 * photo picker and to the saved-videos list. It also replaces the default back behaviour with a
 * full-screen exit dialog.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lib.LASCall;
import com.lib.json.JSONExitApps;

import java.util.ArrayList;

/**
 * The home screen: create a video or open My Work. Back asks through ExitScreenDialog, which also
 * shows the ad service's exit list.
 */
public class StartActivity extends Activity implements View.OnClickListener {

    public static ArrayList<JSONExitApps> list_ads = new ArrayList<>();
    /**
     * Static and reassigned on every onCreate, so it holds the helper made for the most recent
     * instance of this screen.
     */
    public static LASCall objLASCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        objLASCall = new LASCall(this);
        findViewById(R.id.btn_create_video).setOnClickListener(this);
        findViewById(R.id.btn_my_work).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity directly; whether
        // the app closes depends on the dialog.
        new ExitScreenDialog(this, this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_video:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_my_work:
                startActivity(new Intent(this, MyWorkActivity.class));
                break;
        }
    }
}
