/*
 * Lists the videos returned by CommonMethods.getAllCreatedVideo, and shows a "no video" message in
 * place of the list when there are none. The banner ad is loaded only when both the store check
 * and the revenue-ad preference pass, and is hidden otherwise.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syteto.adapters.MyWorkAdapter;
import com.syteto.classes.CommonMethods;
import com.syteto.classes.LASPrefbs;

import java.util.List;

public class MyWorkActivity extends Activity implements View.OnClickListener {

    ListView list_all_videos;
    TextView txt_no_video;
    MyWorkAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        list_all_videos=findViewById(R.id.list_all_videos);
        txt_no_video=findViewById(R.id.txt_no_video);
        findViewById(R.id.btn_mywork_back).setOnClickListener(this);

        // On an empty result no adapter is set and only the message is shown.
        List<String> all_videos= CommonMethods.getAllCreatedVideo(this);
        if (all_videos.size()==0){
            txt_no_video.setVisibility(View.VISIBLE);
        }else {

            txt_no_video.setVisibility(View.GONE);
            adapter=new MyWorkAdapter(this, this, all_videos);
            list_all_videos.setAdapter(adapter);
        }

        loadAds();
    }

    /**
     * The adView must exist in the layout on both branches, because it is either loaded or hidden.
     */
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            // Closes only this screen and returns to the one that opened it.
            case R.id.btn_mywork_back:
                finish();
                break;

        }
    }
}
