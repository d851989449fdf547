/*
 * Lets the user pick images from device albums, where the same image can be picked more than once,
 * and passes the expanded list on to VideoMakingActivity. init reads the distinct image buckets
 * from MediaStore into the album list, and tapping an album runs initPhoneImages and setAdapter to
 * fill the grid with that album's file paths. Each grid tap raises a per-path count in the static
 * Constant.mSelectedItems and the total in Utils.SELECTED_MEDIA_COUNT, and fillUpSelectedImgs
 * redraws the strip with one thumbnail per count. The okay button goes through showInterstital or
 * openNextActivity, which flatten the counts into Constant.mFinalItems and need at least two
 * entries. The selection lives in static fields, so back and the empty button must reset it.
 */
package com.syteto.phototovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syteto.adapters.AlbumAdapter;
import com.syteto.adapters.ImagesAdapter;
import com.syteto.classes.ArraySelectedImg;
import com.syteto.classes.BucketEntry;
import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;
import com.syteto.classes.LASPrefbs;
import com.syteto.classes.Utils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {

    ListView list_albumn;
    LinearLayout ll_scroll_items;
    GridView grid_images;

    private Cursor mCursor, mImageCursor;
    TextView txt_selected_pic_count;

    private AlbumAdapter mBucketAdapter;

    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;
    private static final String[] PROJECTION_BUCKET = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA};
    private ImagesAdapter mImageAdapter;
    private ArrayList<String> mGalleryModelList;
    int screen_width, screen_height;
    InterstitialAd mInterstitialAd;
    AdRequest.Builder adRequestBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        txt_selected_pic_count = findViewById(R.id.txt_total_count);
        list_albumn = findViewById(R.id.list_album);
        ll_scroll_items = findViewById(R.id.ll_scroll_view);
        grid_images = findViewById(R.id.grid_images);
        findViewById(R.id.img_empty_selected_imgs).setOnClickListener(this);
        findViewById(R.id.img_selected_items_okay).setOnClickListener(this);
        findViewById(R.id.btn_main_back).setOnClickListener(this);

        // Set before init() and loadAds(), so the limit is in place before any album or grid tap
        // can arrive.
        Utils.setSelectionLimit(100);
        init();
        loadAds();

    }

    /**
     * Only called once loadAds has created mInterstitialAd. It runs once at setup and again after
     * each close, so a later okay tap can find a loaded ad.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * When the ad is shown, openNextActivity runs later from onAdClosed instead of here. An ad
     * that is missing or not yet loaded never blocks the user.
     */
    private void showInterstital() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && CommonMethods.isStoreVersion(this)) {
            mInterstitialAd.show();

        } else {
            openNextActivity();
        }
    }

    private void openNextActivity() {
        fillNewArrayList();
        // all_final_imgs is emptied on every attempt, including ones that stop at the toast below.
        if (Constant.all_final_imgs.size() > 0)
            Constant.all_final_imgs.clear();

        // Counts are already expanded, so one image tapped twice gives a size of 2 and the next
        // activity opens.
        if (Constant.mFinalItems.size() == 0) {
            Toast.makeText(this, "Please select atleast two image", Toast.LENGTH_SHORT).show();

        } else if (Constant.mFinalItems.size() == 1) {
            Toast.makeText(this, "Please select atleast two image", Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(MainActivity.this, VideoMakingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The interstitial is built only when both the store check and the revenue-ad preference pass.
     * Otherwise mInterstitialAd stays null and showInterstital goes straight to openNextActivity.
     */
    private void loadAds() {
        LASPrefbs objPrefs = LASPrefbs.getInstance(this);
        if (CommonMethods.isStoreVersion(this) && objPrefs.getIsRevenewAd()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    openNextActivity();
                }

            });

            requestNewInterstitial();
        }
    }



    /**
     * The selection is held in static fields that outlive this activity, so it is cleared before
     * leaving.
     */
    @Override
    public void onBackPressed() {

        Utils.SELECTED_MEDIA_COUNT = 0;
        txt_selected_pic_count.setText(Utils.SELECTED_MEDIA_COUNT + " selected");
        Constant.mSelectedItems.clear();
        super.onBackPressed();
    }

    private void init() {
        // Returns one row per image, newest first, rather than one row per album.
        mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();

        try {
            while (mCursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(mCursor.getInt(INDEX_BUCKET_ID), mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));
                // buffer.contains depends on BucketEntry equality to keep one entry per album.
                // Rows arrive newest first, so the first row seen for an album supplies that
                // entry's path.
                if (!buffer.contains(entry)) {

                    buffer.add(entry);
                }
            }

            // This tests the row count. Any row adds at least one entry, so a non-empty cursor
            // never yields an empty album list.
            if (mCursor.getCount() > 0) {
                mBucketAdapter = new AlbumAdapter(MainActivity.this, 0, buffer);
                list_albumn.setAdapter(mBucketAdapter);
            } else {
                Toast.makeText(MainActivity.this, "No media file available", Toast.LENGTH_SHORT).show();
            }

            list_albumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    BucketEntry entry = (BucketEntry) parent.getItemAtPosition(position);
                    String name = entry.bucketName;

                    // Images are matched by display name rather than bucket id, so albums that
                    // share a name appear together in the grid.
                    initPhoneImages(name);

                }
            });



        } finally {
            mCursor.close();

        }
    }

    /**
     * Any exception is printed and swallowed. In that case the grid keeps showing the previously
     * opened album.
     */
    private void initPhoneImages(String bucketName) {

        try {

            String searchParams = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
            searchParams = searchParams + " = ?";

            String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
            mImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, searchParams, new String[]{bucketName}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            setAdapter(mImageCursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed whether the album had rows, had none, or failed part way.
            if (mImageCursor != null) {
                mImageCursor.close();
            }
        }

    }

    /**
     * The paths are copied in cursor order, so index i of mGalleryModelList is grid position i.
     * The click listeners below depend on that match.
     */
    private void setAdapter(Cursor imagecursor) {
        if (imagecursor.getCount() > 0) {
            mGalleryModelList = new ArrayList<>();

            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                mGalleryModelList.add(imagecursor.getString(dataColumnIndex));
            }
            imagecursor.close();
            fillAdapter();
        } else {
            Toast.makeText(this, "No media file available.", Toast.LENGTH_SHORT).show();
        }



        // The listeners are registered again on every album tap, and each one replaces the earlier
        // one.
        grid_images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                final File file = new File(mGalleryModelList.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);

                return true;
            }
        });


        grid_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImagesAdapter adapter = (ImagesAdapter) parent.getAdapter();
                // At the cap the toast shows the current count, which equals the limit. With 100
                // it reads "Sorry Max limit is 100 files".
                if (Utils.MAX_MEDIA_LIMIT == Utils.SELECTED_MEDIA_COUNT) {
                    if (Utils.SELECTED_MEDIA_COUNT < 2) {
                        Toast.makeText(MainActivity.this, "Sorry Max limit is   " + Utils.SELECTED_MEDIA_COUNT + " file", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "Sorry Max limit is   " + Utils.SELECTED_MEDIA_COUNT + " files", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    TextView tv = view.findViewById(R.id.txt_selected_item_num);
                    tv.setVisibility(View.VISIBLE);
                    // Tapping an image already picked adds no entry. Its count goes up instead, so
                    // tapping A three times gives one entry with count 3, the badge "3" and three
                    // strip thumbnails.
                    int index = isURLInserted(mGalleryModelList.get(position));
                    if (index == -1) {
                        ArraySelectedImg selectimg = new ArraySelectedImg();
                        selectimg.url = mGalleryModelList.get(position);
                        selectimg.count = 1;
                        Constant.mSelectedItems.add(selectimg);
                        tv.setText("1");
                    } else {
                        Constant.mSelectedItems.get(index).count++;
                        tv.setText(Constant.mSelectedItems.get(index).count + "");
                    }



                    adapter.notifyDataSetChanged();
                    // This total rises by one per tap and falls by one per removal, so it stays
                    // equal to the sum of all entry counts.
                    Utils.SELECTED_MEDIA_COUNT += 1;
                    fillUpSelectedImgs();
                    txt_selected_pic_count.setText(Utils.SELECTED_MEDIA_COUNT + " selected" + " / " + Utils.MAX_MEDIA_LIMIT);

                }


            }
        });

    }


    public void fillAdapter() {
        mImageAdapter = new ImagesAdapter(MainActivity.this, 0, mGalleryModelList);
        grid_images.setAdapter(mImageAdapter);
    }

    /**
     * The strip is rebuilt from scratch on each call, with one view per unit of count.
     */
    private void fillUpSelectedImgs() {
        ll_scroll_items.removeAllViews();
        for (int i = 0; i < Constant.mSelectedItems.size(); i++) {
            for (int j = 0; j < Constant.mSelectedItems.get(i).count; j++) {
                View lst_item_view = this.getLayoutInflater().inflate(R.layout.layout_scroll_selected_pics, null);

                File mediaFile = new File(Constant.mSelectedItems.get(i).url);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // A sample size of 2 decodes at half the width and half the height, so each
                // thumbnail takes about a quarter of the memory.
                options.inSampleSize = 2;

                Bitmap myBitmap =BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),options);

                ImageView img_image = lst_item_view.findViewById(R.id.img_scroll_selected);
                ImageView img_close = lst_item_view.findViewById(R.id.img_scroll_close);

                img_image.setImageBitmap(myBitmap);
                // The tag is the entry index, so every copy of one image shares a tag and the
                // close button removes one unit from that entry.
                img_close.setTag(i);

                img_close.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());

                        Constant.mSelectedItems.get(position).count--;

                        if (Constant.mSelectedItems.get(position).count == 0) {
                            // Removing an entry shifts the indices of later entries. The strip is
                            // therefore fully rebuilt below so that every tag is reassigned.
                            Constant.mSelectedItems.remove(position);

                        }
                        Utils.SELECTED_MEDIA_COUNT -= 1;
                        txt_selected_pic_count.setText(Utils.SELECTED_MEDIA_COUNT + " selected");
                        // The grid adapter is recreated from mGalleryModelList so the grid redraws
                        // after the change.
                        fillAdapter();
                        fillUpSelectedImgs();
                    }
                });

                ll_scroll_items.addView(lst_item_view);

            }

        }
    }

    /**
     * Scales the bitmap so that its shorter side matches the screen width. A 2000x1000 image on a
     * 1080-wide screen uses a scale of 1080/1000 = 1.08 and becomes 2160x1080.
     */
    public Bitmap getResizeBitmap(Bitmap imgScale) {
        getScreenSize();
        int sw = screen_width;
        float scale;

        if (imgScale.getWidth() >= imgScale.getHeight()) {
            scale = (float) sw / (float) imgScale.getHeight();
        } else {
            scale = (float) sw / (float) imgScale.getWidth();
        }

        Bitmap img = Bitmap.createScaledBitmap(imgScale, (int) (imgScale.getWidth() * scale), (int) (imgScale.getHeight() * scale), true);

        return img;
    }

    /**
     * Writes screen_width and screen_height, which getResizeBitmap reads straight after calling
     * this.
     */
    @SuppressLint("NewApi")
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        screen_width = size.x;
        screen_height = size.y;
    }

    /**
     * This is a linear search by path. It returns the index of the first match, or -1 when the
     * path is not selected.
     */
    private int isURLInserted(String URL) {
        int index = -1;
        for (int i = 0; i < Constant.mSelectedItems.size(); i++) {
            if (Constant.mSelectedItems.get(i).url.equals(URL)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_main_back:

                // Leaves the way system back does, so the static selection is cleared too.
                onBackPressed();

                break;

            // Resets the same static state as back, but stays on this screen and refreshes the
            // strip and the grid.
            case R.id.img_empty_selected_imgs:
                Utils.SELECTED_MEDIA_COUNT = 0;
                txt_selected_pic_count.setText(Utils.SELECTED_MEDIA_COUNT + " selected");
                Constant.mSelectedItems.clear();
                fillUpSelectedImgs();
                fillAdapter();
                break;
            case R.id.img_selected_items_okay:

                // In the store build the request still falls through to openNextActivity when no
                // ad is ready.
                if (CommonMethods.isStoreVersion(this))
                    showInterstital();
                else
                    openNextActivity();
                break;

            default:
                break;
        }

    }

    /**
     * Expands each entry by its count, in selection order. The list [A×2, B×1] becomes A, A, B.
     */
    public void fillNewArrayList() {
        Constant.mFinalItems.clear();

        for (int i = 0; i < Constant.mSelectedItems.size(); i++) {
            for (int j = 0; j < Constant.mSelectedItems.get(i).count; j++) {
                Constant.mFinalItems.add(Constant.mSelectedItems.get(i).url);
            }

        }
    }
}
