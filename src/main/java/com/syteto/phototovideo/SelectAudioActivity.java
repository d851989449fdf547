/*
 * Lists the device's audio files and returns the chosen file's path to the caller under the
 * "result" extra. getMusic fills mMusicList, which feeds a single-choice list through
 * AudioListAdapter. Playback state is shared through the MyMediaPlayer singleton, and
 * StopMediaPlayer stops it on back, cancel and done so that audio does not keep playing after the
 * screen closes.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.adapters.AudioListAdapter;
import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;
import com.syteto.classes.LASPrefbs;
import com.syteto.classes.MyMediaPlayer;

public class SelectAudioActivity extends Activity implements View.OnClickListener {

    private String[] mMusicList;

    AudioListAdapter adapter;
    ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio);

        mListView = findViewById(R.id.list_audio);
        findViewById(R.id.btn_audio_back).setOnClickListener(this);
        findViewById(R.id.btn_audio_done).setOnClickListener(this);


        mMusicList =getMusic();
        adapter = new AudioListAdapter(this, mMusicList);
        mListView.setAdapter(adapter);
        // Single choice means only one row is marked at a time.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        loadAds();

    }

    private void loadAds() {
        LASPrefbs objPrefs = LASPrefbs.getInstance(this);
        if (CommonMethods.isStoreVersion(this) && objPrefs.getIsRevenewAd()) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

    }


    /**
     * The array is sized from the cursor count and filled from column 0, the DATA path. When no
     * audio exists, the result is an empty array.
     */
    private String[] getMusic() {
        String[] res;
        Cursor mCursor = getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null,
                "LOWER(" + android.provider.MediaStore.Audio.Media.TITLE
                        + ") ASC");
        int count = mCursor.getCount();
        res = new String[count];
        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                res[i] = mCursor.getString(0);
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return res;
    }
    /**
     * Hardware back also stops playback, not only the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StopMediaPlayer();
    }
    /**
     * Nulling mp after release makes repeated calls harmless, because later calls find null and
     * skip the stop.
     */
    private void StopMediaPlayer() {
        MyMediaPlayer myMediaplayer = MyMediaPlayer.getInstance();
        if (myMediaplayer.mp != null) {
            myMediaplayer.mp.stop();
            myMediaplayer.mp.release();
            myMediaplayer.mp = null;
        }
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_audio_back:
                StopMediaPlayer();
                finish();
                break;

            case R.id.btn_audio_done:
                StopMediaPlayer();
                // The returned path is the media store's absolute path at
                // Constant.AUDIO_POSITION. That index must lie within mMusicList.
                String audiofilePath = mMusicList[Constant.AUDIO_POSITION];

                // The result is set before finish() so the caller receives RESULT_OK together with
                // the path.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", audiofilePath);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;


        }

    }
}
