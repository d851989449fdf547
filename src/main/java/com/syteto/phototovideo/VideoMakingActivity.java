/*
 * Turns the picked photos into a slideshow video, with a live preview, stickers, text, frames,
 * overlays, music and a seconds-per-image setting. onCreate shows the first photo at once and
 * starts CreateAllImgTask, which decodes every photo into Constant.all_final_imgs and then copies
 * the ffmpeg binary into the app data folder and marks it executable. Toolbar taps set
 * selectActivity, and openNextActivity acts on that code, sometimes after an interstitial ad
 * closes. Stickers and text images are StickerView children of fl_stickerview, tracked in mViews;
 * text settings live in Constant.mTextDetailArray under a "T" tag. The render lays the sticker
 * layer, frame and overlay over every image, saves them as numbered files, and runs ffmpeg at
 * TimeSlot seconds per image before opening ShareActivity.
 */
package com.syteto.phototovideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syteto.Stickers.StickerView;
import com.syteto.adapters.ColorAdapter;
import com.syteto.adapters.StickersAdapter;
import com.syteto.adapters.TextGradientAdapter;
import com.syteto.adapters.TextPatternAdapter;
import com.syteto.adapters.TextStyleAdapter;
import com.syteto.classes.BitmapWithURL;
import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;
import com.syteto.classes.LASPrefbs;
import com.syteto.classes.MyMediaPlayer;
import com.syteto.classes.Settings;
import com.syteto.classes.TextDetails;
import com.syteto.ffmpeg.FFMPEGWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class VideoMakingActivity extends Activity implements View.OnClickListener, AudioMaker {
    AdRequest.Builder adRequestBuilder;
    /**
     * The sticker now showing its edit handles. setCurrentEdit is the normal way to change it, so
     * at most one sticker is in edit mode after it runs.
     */
    private StickerView mCurrentView;
    /**
     * Every StickerView added by addPhotoView, in stacking order. onEdit moves an edited sticker
     * to the end of this list and of fl_stickerview together, so the last entry is drawn on top.
     */
    private ArrayList<StickerView> mViews;
    /**
     * Shared player holder from MyMediaPlayer.getInstance(); its public mp field is null when no
     * player exists. Several paths stop, release and null it, so each use checks mp for null
     * first.
     */
    private MyMediaPlayer mMediaPlayer;
    /**
     * Resource ids of the sticker category shown in grid_stickers. It must stay in step with
     * stickeradapter, because a grid click indexes this array with the clicked position. It starts
     * with the emoji set, which matches the adapter built in onCreate.
     */
    int[] selected_stickers = Constant.sticker_emojis;
    /**
     * Decode options shared by every photo decode. onCreate sets them before the first decode and
     * before task runs in the background.
     */
    BitmapFactory.Options options;
    ImageView img_preview, img_overlay, img_frame, btn_play_pause;
    File[] img_files;
    LinearLayout ll_frames, ll_filters, ll_scroll_sticker_category;
    StickersAdapter stickeradapter;
    TextView txt_extra;
    /**
     * Last custom seconds-per-image value from 5 to 10 taken by the dialog. txt_extra shows it,
     * and a tap on txt_extra copies it back into TimeSlot.
     */
    int AddedManualTime;
    /**
     * Layout params of fl_main, made square in onCreate. addPhotoView reuses the same object for
     * every sticker, so each StickerView covers the whole preview area.
     */
    ViewGroup.LayoutParams params;
    FrameLayout fl_main, fl_stickerview;
    StickerView sticker_view;
    GridView grid_stickers, grid_text_gradient, grid_text_pattern, grid_text_shadow_color, grid_text_color,
            grid_text_styles;
    SeekBar seekbar_txt_shadow, seekbar_txt_opacity, seekbar_txt_size;

    /**
     * opacity is the preview text alpha, set to progress / 10, so progress 7 gives 0.7. distance
     * is the shadow offset, used for both x and y.
     */
    float opacity = 1.0f, distance = 1.0f;
    /**
     * Paint mode for the text, one of "color", "gradient" or "pattern". displayPreviewText
     * branches on it, and it is saved as TextDetails.color_status so an edited text reopens in the
     * same mode.
     */
    String textColor = "color";
    /**
     * The shadow starts as fully transparent white, so no shadow shows until a shadow colour is
     * picked.
     */
    int txt_added_color = Color.BLACK, txt_added_shadow_color = Color.argb(0, Color.red(Color.WHITE),
            Color.green(Color.WHITE), Color.blue(Color.WHITE));
    /**
     * font_size goes straight to setTextSize. font_index indexes Constant.font_name, font_gradient
     * indexes Constant.gradient, and font_pattern indexes Constant.txt_pattern.
     */
    int font_size = 30, font_index = 0, font_gradient = 0, font_pattern = 0;
    EditText edt_txt_text;
    TextView txt_preview;
    Bitmap bitmap;
    /**
     * Tag of the text sticker being edited. When it is null or empty, the next text Done makes a
     * new text entry instead of updating one.
     */
    String tag_edited;

    /**
     * Asset names that CopyFFmpegFiles writes into the app data folder. The chmod step afterwards
     * covers only the file named "ffmpeg".
     */
    String[] libraryAssets = {"ffmpeg"};

    FFMPEGWrapper ffmpeg;
    ProgressDialog progressImgcreate, progressDialog;
    ProgressBar progressBar;
    /**
     * Pending action code read by openNextActivity: 0 add photos, 1 render, 2 filters, 3 frames, 4
     * time, 5 stickers, 6 text panel, 7 commit text, 8 music. It is set before any ad is shown, so
     * onAdClosed runs the same action later.
     */
    int selectActivity = 0;
    public static final int AUDIO = 0x42;
    /**
     * Folder named after the app on external storage. onCreate creates it when it is missing.
     */
    File saveFile, fileExternDir = null;
    /**
     * Audio file used by preview playback and by the render. onResume copies it from
     * Constant.AudioPath. When it is non-null, MakeFinalVideo uses the command with music.
     */
    String AudioFilePath;
    Dialog dialog_set_time;
    EditText edt_time_slot;
    InterstitialAd mInterstitialAd;

    /**
     * Main-thread handler that reposts runnable. It is created with the activity on the UI thread,
     * so the preview updates run there.
     */
    final Handler handler = new Handler();
    public static final String LOGTAG = "Photo to video";
    Settings settings;
    /**
     * Polling interval of runnable in milliseconds. With 100, a slide change happens up to about
     * 100 ms after its second has passed.
     */
    int runnableTimeDuration = 100;
    /**
     * Seconds each image is shown, both in the preview and as ffmpeg's input rate 1/TimeSlot. The
     * default 2 matches txt_2, which onCreate stores as the highlighted label.
     */
    int TimeSlot = 2;
    private boolean mCancelled = false;

    /**
     * CurrentImgPos indexes the image shown from Constant.all_final_imgs. currentSecForFrame
     * counts the whole seconds that image has been on screen.
     */
    int CurrentImgPos = 0, currentSecForFrame = 0;
    boolean IsPlaying = false;
    /**
     * Wall-clock milliseconds of the last tick that counted a second.
     */
    long prevSysTime;
    /**
     * Playback position in milliseconds saved when the user pauses. Zero means the next play
     * reloads the file and starts from the beginning.
     */
    int media_length;
    // Advances the preview to the next image every TimeSlot seconds while playing
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            long currentSysTime = System.currentTimeMillis();
            // A second is counted only when more than 1000 ms have passed since prevSysTime. With
            // ticks every 100 ms, that takes about 1000 to 1100 ms. With TimeSlot 2, the count
            // goes 1, then 2, which moves to the next image and resets the count to 0.
            if (currentSysTime - prevSysTime > 1000) {
                currentSecForFrame++;
                if (currentSecForFrame >= TimeSlot) {
                    CurrentImgPos++;
                    // After the last image the preview wraps back to the first.
                    if (CurrentImgPos >= Constant.all_final_imgs.size()) {
                        CurrentImgPos = 0;
                    }
                    if (Constant.all_final_imgs.get(CurrentImgPos) != null) {
                        img_preview.setImageBitmap(Constant.all_final_imgs.get(CurrentImgPos).bitmap);
                    }
                    currentSecForFrame = 0;
                }
                // The reference time moves to this tick, so each counted second is measured from
                // the tick that counted the one before.
                prevSysTime = currentSysTime;
            }
            // The runnable reposts itself forever. Only removeCallbacks or
            // removeCallbacksAndMessages on handler stop the preview.
            handler.postDelayed(this, runnableTimeDuration);

        }
    };
    /**
     * An AsyncTask runs only once, so this single instance is executed once, in onCreate.
     */
    CreateAllImgTask task = new CreateAllImgTask();
    /**
     * The chosen frame and overlay. Index 0 in either strip means none, and MakeFinalVideo decodes
     * only the resources whose flag is set.
     */
    boolean IsFrame, IsOverlay;
    int FramePos, OverlayPos;
    /**
     * previous_include is the tool panel opened last, hidden when another opens so one panel shows
     * at a time. previous_text_view is the selected text tool button.
     */
    View previous_include = null, previous_text_view = null;
    /**
     * The time option label drawn in blue. Picking another option turns this one back to dark grey
     * first.
     */
    TextView TextTimePrev;
    /**
     * Tap counter, starting at 1. In the store build an interstitial is tried whenever a toolbar
     * tap makes it a multiple of 3.
     */
    int touchpad = 1;
    LinearLayout ll_txt_tools;
    /**
     * Index and view of the selected sticker category, so fillUpStickers can mark the same one
     * when it builds the strip.
     */
    int grid_previous_sticker_index = 0;
    View grid_previous_sticker = null;

    /**
     * Each asset is written to /data/data/<package>/<name> through FileMover. A failed copy is
     * only logged, and the loop goes on to the next asset. This runs on the main thread from
     * CreateAllImgTask.onPostExecute.
     */
    private void CopyFFmpegFiles() {
        for (int i = 0; i < libraryAssets.length; i++) {
            try {
                InputStream ffmpegInputStream = getAssets().open(libraryAssets[i]);
                FileMover fm = new FileMover(ffmpegInputStream, "/data/data/" + getPackageName()
                        + "/" + libraryAssets[i]);
                fm.moveIt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Mode 755 lets the app run the copied binary through ProcessBuilder in
            // MakeFinalVideo. waitFor blocks until chmod ends, so the mode is set before any
            // render can start.
            String[] args = {"/system/bin/chmod", "755", "/data/data/" + getPackageName() + "/ffmpeg"};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = processBuilder.start();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Builds the screen. The order matters: options must be set before the first decode, and the
     * progress dialog must be attached before task.execute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        // Clears the shared audio state so no audio from an earlier session is used. onResume
        // loads audio only when both values are set again.
        Constant.IsAudioPathSaved = false;
        Constant.AudioPath = null;
        mMediaPlayer = MyMediaPlayer.getInstance();
        TextTimePrev = (TextView) findViewById(R.id.txt_2);
        fileExternDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!fileExternDir.exists()) {
            fileExternDir.mkdirs();
        }

        mViews = new ArrayList<StickerView>();
        options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, a quarter of
        // the pixels.
        options.inSampleSize = 2;
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        params = fl_main.getLayoutParams();
        // Width and height both come from the screen width, so a 1080 px wide screen gives a
        // 1080x1080 preview, the square the stickers are drawn over.
        params.width = CommonMethods.GetScreenWidth(VideoMakingActivity.this);
        params.height = CommonMethods.GetScreenWidth(VideoMakingActivity.this);
        fl_main.setLayoutParams(params);
        fl_main.setOnClickListener(this);
        fl_stickerview = (FrameLayout) findViewById(R.id.fl_stickerview);
        // Shown before the background decode starts and not cancelable.
        // CreateAllImgTask.onPostExecute dismisses it.
        progressImgcreate = ProgressDialog.show(VideoMakingActivity.this, "", "Please wait...", true);
        progressImgcreate.setCancelable(false);
        progressImgcreate.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        img_frame = (ImageView) findViewById(R.id.img_frame);
        btn_play_pause = (ImageView) findViewById(R.id.btn_play_pause);

        // The first selected item is decoded on the main thread so something shows while task
        // decodes the full list. Constant.mSelectedItems must hold at least one item here.
        File mediaFile = new File(Constant.mSelectedItems.get(0).url);
        Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
        myBitmap = CommonMethods.overlay(myBitmap, VideoMakingActivity.this, VideoMakingActivity.this);
        img_preview.setImageBitmap(myBitmap);
        task.setProgressBar(progressImgcreate);
        task.execute();

        btn_play_pause.setOnClickListener(this);
        txt_extra = (TextView) findViewById(R.id.txt_extra);
        txt_extra.setOnClickListener(this);
        findViewById(R.id.btn_video_maker_back).setOnClickListener(this);
        findViewById(R.id.btn_effects).setOnClickListener(this);
        findViewById(R.id.btn_frames).setOnClickListener(this);
        findViewById(R.id.btn_time_slote).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_add_photos).setOnClickListener(this);
        findViewById(R.id.btn_stickers).setOnClickListener(this);
        findViewById(R.id.btn_music).setOnClickListener(this);
        findViewById(R.id.btn_texts).setOnClickListener(this);
        findViewById(R.id.txt_manual).setOnClickListener(this);
        findViewById(R.id.txt_1).setOnClickListener(this);
        findViewById(R.id.txt_2).setOnClickListener(this);
        findViewById(R.id.txt_3).setOnClickListener(this);
        findViewById(R.id.txt_4).setOnClickListener(this);
        findViewById(R.id.btn_cancel_filters).setOnClickListener(this);
        findViewById(R.id.btn_cancel_frame).setOnClickListener(this);
        findViewById(R.id.btn_cancel_stickers).setOnClickListener(this);
        findViewById(R.id.btn_cancel_time).setOnClickListener(this);
        findViewById(R.id.btn_cancel_text).setOnClickListener(this);

        ll_frames = (LinearLayout) findViewById(R.id.ll_frames);
        ll_filters = (LinearLayout) findViewById(R.id.ll_filters);
        fillUpFrames();
        fillUpOverlay();

        ll_scroll_sticker_category = (LinearLayout) findViewById(R.id.ll_scroll_sticker_category);
        grid_stickers = (GridView) findViewById(R.id.grid_sticker);
        findViewById(R.id.btn_cancel_stickers).setOnClickListener(this);
        stickeradapter = new StickersAdapter(this, Constant.sticker_emojis);
        grid_stickers.setAdapter(stickeradapter);
        fillUpStickers();
        grid_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // The tag is "S" plus a number from 0 to 99999. If it equals an existing sticker's
                // tag, addPhotoView replaces that sticker.
                int rand;
                Random r = new Random();
                rand = r.nextInt(100000);
                String tag = "S" + rand;
                // position indexes selected_stickers, which must match the adapter the grid now
                // shows.
                Bitmap sticker_bitmap = BitmapFactory.decodeResource(getResources(), selected_stickers[position]);
                addPhotoView(sticker_bitmap, tag);
                findViewById(R.id.include_stickers).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_cancel_text).setOnClickListener(this);
        findViewById(R.id.txt_done).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_left).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_center).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_right).setOnClickListener(this);
        grid_text_styles = (GridView) findViewById(R.id.grid_text_styles);
        grid_text_color = (GridView) findViewById(R.id.grid_text_color);
        grid_text_gradient = (GridView) findViewById(R.id.grid_text_gradient);
        grid_text_pattern = (GridView) findViewById(R.id.grid_text_pattern);
        grid_text_shadow_color = (GridView) findViewById(R.id.grid_text_shadow_color);
        seekbar_txt_shadow = (SeekBar) findViewById(R.id.seekbar_txt_shadow);
        seekbar_txt_opacity = (SeekBar) findViewById(R.id.seekbar_txt_opacity);
        seekbar_txt_size = (SeekBar) findViewById(R.id.seekbar_txt_size);

        TextGradientAdapter gradient_adapter = new TextGradientAdapter(VideoMakingActivity.this,
                VideoMakingActivity.this);
        grid_text_gradient.setAdapter(gradient_adapter);
        grid_text_gradient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                // Picking a gradient also switches the paint mode, so the shader replaces the
                // plain colour in the preview.
                font_gradient = position;
                textColor = "gradient";
                displayPreviewText();
            }
        });


        TextPatternAdapter pattern_adapter = new TextPatternAdapter(VideoMakingActivity.this);
        grid_text_pattern.setAdapter(pattern_adapter);
        grid_text_pattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                font_pattern = position;
                textColor = "pattern";
                displayPreviewText();
            }
        });


        seekbar_txt_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One value drives both shadow offsets, so progress 3 moves the shadow 3 right and
                // 3 down.
                distance = progress;
                displayPreviewText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbar_txt_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 7 gives opacity 0.7, and onClick of a text sticker maps it back with
                // opacity * 10.
                opacity = progress / 10f;
                displayPreviewText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbar_txt_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is the raw progress value, so progress 0 gives text size 0.
                font_size = progress;
                displayPreviewText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        edt_txt_text = (EditText) findViewById(R.id.edt_txt_text);
        txt_preview = (TextView) findViewById(R.id.txt_preview);
        edt_txt_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each keystroke stores the text and redraws the whole preview. The typeface is
                // also reloaded from assets each time.
                text_data = text.toString();
                displayPreviewText();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        fillUpTextToolsIcons();

        TextStyleAdapter txt_style_adapter = new TextStyleAdapter(VideoMakingActivity.this, VideoMakingActivity.this);
        grid_text_styles.setAdapter(txt_style_adapter);
        grid_text_styles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                font_index = position;
                displayPreviewText();
            }
        });

        ColorAdapter color_adapter = new ColorAdapter(VideoMakingActivity.this, VideoMakingActivity.this);
        grid_text_color.setAdapter(color_adapter);
        // Both grids share one ColorAdapter, and each click looks up Constant.color by the same
        // position.
        grid_text_shadow_color.setAdapter(color_adapter);
        grid_text_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                txt_added_color = Constant.color[position];
                textColor = "color";
                displayPreviewText();
            }
        });
        grid_text_shadow_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                txt_added_shadow_color = Constant.color[position];
                displayPreviewText();
            }
        });
        loadAds();
    }

    /**
     * Called again after each close, so a fresh ad is loading for the next time one is due.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * When no ad is loaded, the pending action runs at once so the tap is not lost. When an ad
     * shows, onAdClosed runs openNextActivity with selectActivity still holding that action.
     */
    private void showInterstital() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                && CommonMethods.isStoreVersion(VideoMakingActivity.this)) {
            mInterstitialAd.show();
        } else {
            openNextActivity();
        }
    }

    /**
     * mInterstitialAd is created only in the store build with the revenue preference on. Otherwise
     * it stays null, and showInterstital goes straight to openNextActivity.
     */
    private void loadAds() {
        LASPrefbs lasPrefbs = LASPrefbs.getInstance(VideoMakingActivity.this);
        if (CommonMethods.isStoreVersion(VideoMakingActivity.this) && lasPrefbs.getIsRevenewAd()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                    openNextActivity();
                }
            });
            requestNewInterstitial();
        }
    }

    /**
     * Runs on CreateFinalVideo's background thread. It flattens the sticker layer, composites it
     * with the frame and overlay onto every image, saves the results, runs ffmpeg, and opens
     * ShareActivity only when ffmpeg exits with 0.
     */
    private void MakeFinalVideo() {
        Bitmap bit_frame = null, bit_overlay = null;
        // The sticker snapshot matches fl_main's size. openNextActivity takes mCurrentView out of
        // edit mode first, so edit handles are not baked into every frame.
        Bitmap bit_sticker = Bitmap.createBitmap(fl_main.getWidth(), fl_main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit_sticker);
        fl_stickerview.draw(canvas);
        // Frame and overlay are decoded again at full resource size here. When their flags are
        // off, null goes to overlayFinalImgs.
        if (IsFrame) {
            bit_frame = BitmapFactory.decodeResource(getResources(), Constant.frames[FramePos]);
            bit_frame = CommonMethods.getResizeBitmap(bit_frame, VideoMakingActivity.this);
        }
        if (IsOverlay) {
            bit_overlay = BitmapFactory.decodeResource(getResources(), Constant.overlays[OverlayPos]);
            bit_overlay = CommonMethods.getResizeBitmap(bit_overlay, VideoMakingActivity.this);
        }

        // Old temp images are cleared before writing, so frames left from an earlier render do not
        // join this sequence.
        CommonMethods.deleteTempFile(VideoMakingActivity.this);
        Bitmap overlay_bitmap = null;
        for (int i = 0; i < Constant.all_final_imgs.size(); i++) {
            overlay_bitmap = CommonMethods.overlayFinalImgs(Constant.all_final_imgs.get(i).bitmap, bit_overlay,
                    bit_frame, bit_sticker);
            // The name is the list index padded to three digits, so image 0 becomes "000" and
            // image 12 becomes "012". The files keep the preview order for ffmpeg.
            CommonMethods.saveBitmap(overlay_bitmap, String.format("%03d", i),
                    VideoMakingActivity.this);
        }

        String inpath, outpath, imgcnt;

        Process ffmpegProcess = null;
        try {
            // First the paths and the command, then the process and its output
            inpath = CommonMethods.getBaseTempPath(VideoMakingActivity.this) + "/IMG_%3d.jpg";
            // The output name is one past the current video count. With 4 videos already saved,
            // this writes VID_5.mp4.
            // After a deletion that name can belong to a kept video, so the number moves on to the
            // first free name, and ffmpeg never has to ask to overwrite.
            int videoNumber = CommonMethods.GetTotalVideoCount(VideoMakingActivity.this) + 1;
            while (new File(CommonMethods.getVideoSavePath(VideoMakingActivity.this),
                    "VID_" + videoNumber + ".mp4").exists()) {
                videoNumber++;
            }
            outpath = CommonMethods.getVideoSavePath(VideoMakingActivity.this) + "/VID_"
                    + videoNumber + ".mp4";
            imgcnt = String.valueOf(CommonMethods.GetTotalImgCount(VideoMakingActivity.this));
            String[] ffmpegCommand;

            // The music command is used only when an audio path has been loaded by onResume.
            if (AudioFilePath != null) {
                ffmpegCommand = CreateVideoImageWithMusic(inpath, outpath);
            } else {
                ffmpegCommand = CreateVideoImage(inpath, outpath);
            }
            // redirectErrorStream merges ffmpeg's error output into its standard output, so this
            // one reader drains all of it. Draining it keeps ffmpeg from blocking on a full pipe.
            ffmpegProcess = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getInputStream()));
            String line;
            Log.e(LOGTAG, "***Starting FFMPEG***");
            // The loop ends at end of stream, which comes when ffmpeg closes its output as it
            // exits.
            while ((line = reader.readLine()) != null) {
                Log.e(LOGTAG, "***" + line + "***");
            }
            Log.e(LOGTAG, "***Ending FFMPEG***");
            // A non-zero exit status means ffmpeg wrote no usable video.
            if (ffmpegProcess.waitFor() != 0) {
                throw new IOException("ffmpeg exited with " + ffmpegProcess.exitValue());
            }

            // The temp images are removed only after ffmpeg has stopped reading them. On a
            // failure this is skipped, ShareActivity is not started and the user is told.
            CommonMethods.deleteTempFile(VideoMakingActivity.this);

            Intent in = new Intent(VideoMakingActivity.this, ShareActivity.class);
            in.putExtra("path", outpath);
            startActivity(in);

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            // This method runs off the UI thread, so the toast is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoMakingActivity.this, "Video could not be created", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Runs after both success and failure. On success ffmpeg has already exited, since waitFor
        // returned.
        if (ffmpegProcess != null) {
            ffmpegProcess.destroy();
        }
    }

    /**
     * Bare command with music: input rate, image pattern, audio file and output, with every
     * encoder choice left to ffmpeg's defaults.
     */
    public String[] CreateVideoImageWithMusic2(String inPath, String outPath) {
        return new String[]{"/data/data/" + getPackageName() + "/ffmpeg", "-framerate",
                "1/" + TimeSlot, "-i", inPath, "-i", AudioFilePath, outPath};
    }

    /**
     * -framerate 1/TimeSlot makes each image last TimeSlot seconds, so 10 images at 2 give 20
     * seconds. -r 30 writes 30 fps output, scale forces 320x320, yuv420p is the widely playable
     * pixel format, -strict -2 allows ffmpeg's experimental encoders, and -shortest ends at the
     * shorter of the slideshow and the audio.
     */
    public String[] CreateVideoImageWithMusic(String inPath, String outPath) {
        return new String[]{"/data/data/" + getPackageName() + "/ffmpeg", "-framerate",
                "1/" + TimeSlot, "-i", inPath, "-i", AudioFilePath, "-c:v", "libx264", "-pix_fmt",
                "yuv420p", "-r", "30", "-vf", "scale=320:320", "-strict", "-2", "-shortest", outPath};
    }

    /**
     * Silent slideshow with ffmpeg's default encoding. Its length is the image count times
     * TimeSlot.
     */
    public String[] CreateVideoImage(String inPath, String outPath) {
        return new String[]{"/data/data/" + getPackageName() + "/ffmpeg", "-framerate",
                "1/" + TimeSlot, "-i", inPath, outPath};
    }

    /**
     * Wraps a bitmap in a StickerView with the given tag. A sticker with the same tag is removed
     * from the layout first, which is how re-committing an edited text replaces its old image. The
     * new view fills the preview square, goes to the end of mViews and becomes the one in edit
     * mode.
     */
    private void addPhotoView(Bitmap bitmap, final String preTag) {

        final StickerView stickerMain = new StickerView(this);
        stickerMain.setIsText(false);
        stickerMain.setBitmap(bitmap);
        stickerMain.setTag(preTag);
        stickerMain.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onEdit(StickerView stickerView) {
                // Brings the touched sticker to the front by removing it and adding it at the end
                // of both the layout and mViews. Nothing changes when it is already last.
                int takenPos = mViews.indexOf(stickerView);

                if (takenPos != mViews.size() - 1) {
                    StickerView stickerTemp = mViews.remove(takenPos);
                    fl_stickerview.removeView(stickerTemp);
                    fl_stickerview.addView(stickerTemp);
                    mViews.add(mViews.size(), stickerTemp);
                    setCurrentEdit(stickerView);
                }

            }

            @Override
            public void onTop(StickerView stickerView) {
            }

            @Override
            public void onClick(StickerView stickerView) {
                // Only "T" tags are texts. A tap on one reopens the text panel, loads its stored
                // TextDetails into the controls, and sets tag_edited so the next Done updates that
                // entry instead of making a new text.
                String tag = stickerView.getTag().toString();
                mCurrentView.setInEdit(true);
                if (tag.startsWith("T")) {
                    for (TextDetails view : Constant.mTextDetailArray) {
                        String tagT = view.tag;
                        if (tag.equals(tagT)) {
                            tag_edited = tag;
                            findViewById(R.id.include_text).setVisibility(View.VISIBLE);
                            for (TextDetails txt_detail : Constant.mTextDetailArray) {
                                if (tag.equals(txt_detail.tag)) {
                                    distance = txt_detail.space;
                                    opacity = txt_detail.opacity;
                                    txt_added_color = txt_detail.color;
                                    txt_added_shadow_color = txt_detail.shadow_color;
                                    font_index = txt_detail.style;
                                    text_data = txt_detail.text;
                                    // font_size is not copied directly. seekbar_txt_size's
                                    // listener sets it when setProgress changes the bar, and each
                                    // listener redraws the preview with partly loaded values. The
                                    // displayPreviewText call below redraws once everything is
                                    // set.
                                    seekbar_txt_opacity.setProgress((int) (opacity * 10f));
                                    seekbar_txt_shadow.setProgress((int) distance);
                                    seekbar_txt_size.setProgress(txt_detail.font_size);
                                    font_gradient = txt_detail.gradient;
                                    font_pattern = txt_detail.pattern;
                                    textColor = txt_detail.color_status;
                                    displayPreviewText();
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onDeleteClick(StickerView stickerView) {
                // Removes every sticker view with the tapped tag from the layout.
                String tag = stickerView.getTag().toString();
                for (StickerView view : mViews) {
                    String tagV = view.getTag().toString();
                    if (tag.equals(tagV)) {
                        fl_stickerview.removeView(view);
                    }
                }
            }
        });
        // Replaces a sticker with the same tag, so an edited text does not leave its old image
        // behind.
        for (StickerView view : mViews) {
            String tagV = view.getTag().toString();
            if (preTag.equals(tagV)) {
                fl_stickerview.removeView(view);
                break;
            }
        }
        fl_stickerview.addView(stickerMain, params);

        mViews.add(stickerMain);
        setCurrentEdit(stickerMain);
    }

    /**
     * Clears the old sticker's edit mode before marking the new one, so only one shows handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Asks for a custom seconds-per-image value. An empty entry, 0, or one above 10, is rejected
     * with a toast.
     */
    public void ShowDialogDetail() {
        dialog_set_time = new Dialog(VideoMakingActivity.this, R.style.Theme_Dialog);
        dialog_set_time.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_set_time.setContentView(R.layout.dialog_time_slot);
        edt_time_slot = (EditText) dialog_set_time.findViewById(R.id.edt_txt_new_playlist);

        TextView txt_cancel = (TextView) dialog_set_time.findViewById(R.id.txt_new_playlist_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_set_time.dismiss();
            }
        });

        TextView txt_okay = (TextView) dialog_set_time.findViewById(R.id.txt_new_playlist_create);
        txt_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty entry.
                if (edt_time_slot.getText().toString().matches("")) {
                    if (TextTimePrev != null) {
                        TextTimePrev.setTextColor(Color.BLUE);
                    }
                    Toast.makeText(VideoMakingActivity.this, "Enter Some value less than 10", Toast.LENGTH_SHORT)
                            .show();

                } else if (Integer.parseInt(edt_time_slot.getText().toString()) > 10
                        || Integer.parseInt(edt_time_slot.getText().toString()) == 0) {
                    if (TextTimePrev != null) {
                        TextTimePrev.setTextColor(Color.BLUE);
                    }
                    Toast.makeText(VideoMakingActivity.this, "Enter Some value less than 10", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    TimeSlot = Integer.parseInt(edt_time_slot.getText().toString());
                    // Values 1 to 4 highlight the matching preset label. Values 5 to 10 go to the
                    // extra label: entering 7 stores 7 in AddedManualTime, shows "7" on txt_extra,
                    // reveals ll_extra_time and highlights it.
                    if (TimeSlot < 5) {
                        if (TextTimePrev != null) {
                            TextTimePrev.setTextColor(Color.parseColor("#242424"));
                        }
                        if (TimeSlot == 1) {
                            TextTimePrev = (TextView) findViewById(R.id.txt_1);
                        } else if (TimeSlot == 2) {
                            TextTimePrev = (TextView) findViewById(R.id.txt_2);
                        } else if (TimeSlot == 3) {
                            TextTimePrev = (TextView) findViewById(R.id.txt_3);
                        } else if (TimeSlot == 4) {
                            TextTimePrev = (TextView) findViewById(R.id.txt_4);
                        }
                        TextTimePrev.setTextColor(Color.BLUE);

                        findViewById(R.id.include_time).setVisibility(View.GONE);
                    } else {
                        AddedManualTime = TimeSlot;
                        txt_extra.setText("" + AddedManualTime);
                        findViewById(R.id.ll_extra_time).setVisibility(View.VISIBLE);
                        findViewById(R.id.include_time).setVisibility(View.GONE);
                        TextTimePrev = (TextView) findViewById(R.id.txt_extra);
                        TextTimePrev.setTextColor(Color.BLUE);
                    }

                }
                // The dialog closes in every branch, including a rejected entry.
                dialog_set_time.dismiss();
            }
        });

        dialog_set_time.show();
    }

    /**
     * Left empty; chosen audio reaches this screen through onActivityResult and the Constant
     * fields read in onResume.
     */
    @Override
    public void onAudioSaved(String result) {
    }

    /**
     * One thumbnail per Constant.frames entry, with its index stored in the view tag. Index 0
     * clears the frame. Any other index shows a resized copy in img_frame and records FramePos for
     * the render.
     */
    private void fillUpFrames() {
        ll_frames.removeAllViews();
        for (int i = 0; i < Constant.frames.length; i++) {
            View lst_item_view;
            LayoutInflater inflater = getLayoutInflater();
            lst_item_view = inflater.inflate(R.layout.adapter_frame_image, null);
            lst_item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (position == 0) {
                        IsFrame = false;
                        img_frame.setImageDrawable(null);
                    } else {
                        IsFrame = true;
                        FramePos = position;
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), Constant.frames[position]);
                        bm = CommonMethods.getResizeBitmap(bm, VideoMakingActivity.this);
                        img_frame.setImageBitmap(bm);
                    }

                }
            });
            ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_frame);
            img_image.setImageResource(Constant.frames[i]);

            lst_item_view.setTag(i);
            ll_frames.addView(lst_item_view);
        }
    }

    /**
     * Same pattern as fillUpFrames for Constant.overlays, but the strip shows images from
     * Constant.overlays_thumb. That array must be at least as long as Constant.overlays.
     */
    private void fillUpOverlay() {
        ll_filters.removeAllViews();
        for (int i = 0; i < Constant.overlays.length; i++) {
            View lst_item_view;
            LayoutInflater inflater = getLayoutInflater();
            lst_item_view = inflater.inflate(R.layout.adapter_frame_image, null);
            lst_item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (position == 0) {
                        IsOverlay = false;
                        img_overlay.setImageDrawable(null);
                    } else {
                        IsOverlay = true;
                        OverlayPos = position;
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), Constant.overlays[position]);
                        bm = CommonMethods.getResizeBitmap(bm, VideoMakingActivity.this);
                        img_overlay.setImageBitmap(bm);
                    }
                }
            });
            ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_frame);
            img_image.setImageResource(Constant.overlays_thumb[i]);

            lst_item_view.setTag(i);
            ll_filters.addView(lst_item_view);
        }
    }

    /**
     * System back asks for confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        ShowExitDialog();
    }

    public void ShowExitDialog() {
        AlertDialog.Builder builder;
        // On Lollipop and later the dialog uses the custom AlertDialogCustom theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(VideoMakingActivity.this, R.style.AlertDialogCustom);
        } else {
            builder = new AlertDialog.Builder(VideoMakingActivity.this);
        }

        builder.setTitle("Exit ??").setMessage("Are you sure you want to exit the screen?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The player is stopped and released only while it is playing. The preview
                        // runnable is removed before finish.
                        if (mMediaPlayer.mp != null) {
                            if (mMediaPlayer.mp.isPlaying()) {
                                mMediaPlayer.mp.stop();
                                mMediaPlayer.mp.release();
                                mMediaPlayer.mp = null;
                            }
                        }
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Leaving the screen stops the preview. removeCallbacksAndMessages(null) drops every pending
     * post on handler, runnable included, and the button goes back to play so playback restarts
     * only on a tap.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IsPlaying = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.mp != null) {
                if (mMediaPlayer.mp.isPlaying()) {
                    mMediaPlayer.mp.pause();
                }
            }
        }
        handler.removeCallbacksAndMessages(null);
        btn_play_pause.setImageResource(R.drawable.play);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen file joins the same audio state as SelectAudioActivity's Save, so that
        // onResume hands it to play and the render.
        if (requestCode == AUDIO && resultCode == RESULT_OK) {
            // A RESULT_OK reply must carry an Intent with a "result" extra.
            Constant.AudioPath = data.getStringExtra("result");
            Constant.IsAudioPathSaved = true;
        }
    }

    /**
     * Runs on every return to the screen. While audio is saved, media_length is reset to 0, so the
     * next play reloads the file from its start instead of seeking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((Constant.IsAudioPathSaved) && (Constant.AudioPath != null)) {
            AudioFilePath = Constant.AudioPath;
            media_length = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player whether or not it is playing, so it does not outlive the
        // screen.
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.mp != null) {
                mMediaPlayer.mp.stop();
                mMediaPlayer.mp.release();
                mMediaPlayer.mp = null;
            }
        }
    }

    /**
     * Runs the action coded in selectActivity, either directly from onClick or after an ad closes.
     */
    private void openNextActivity() {
        if (selectActivity == 0) {
            Intent i = new Intent(VideoMakingActivity.this, ChangePositionsActivity.class);
            startActivity(i);
        } else if (selectActivity == 1) {
            // Before the render, audio and the preview loop are stopped. The current sticker
            // leaves edit mode so its handles are not drawn into the snapshot.
            if (mMediaPlayer.mp != null) {
                if (mMediaPlayer.mp.isPlaying()) {
                    mMediaPlayer.mp.pause();
                    btn_play_pause.setImageResource(R.drawable.play);
                }
            }
            handler.removeCallbacks(runnable);
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            CreateFinalVideo task = new CreateFinalVideo();
            task.execute();

        } else if (selectActivity == 2) {
            // Panel codes 2 to 6 hide the previously opened panel and show the chosen one.
            if (previous_include != null) {
                previous_include.setVisibility(View.GONE);
            }
            previous_include = findViewById(R.id.include_filters);
            findViewById(R.id.include_filters).setVisibility(View.VISIBLE);
        } else if (selectActivity == 3) {
            if (previous_include != null) {
                previous_include.setVisibility(View.GONE);
            }
            previous_include = findViewById(R.id.include_frames);
            findViewById(R.id.include_frames).setVisibility(View.VISIBLE);
        } else if (selectActivity == 4) {
            if (previous_include != null) {
                previous_include.setVisibility(View.GONE);
            }
            previous_include = findViewById(R.id.include_time);
            findViewById(R.id.include_time).setVisibility(View.VISIBLE);
        } else if (selectActivity == 5) {
            if (previous_include != null) {
                previous_include.setVisibility(View.GONE);
            }
            previous_include = findViewById(R.id.include_stickers);
            findViewById(R.id.include_stickers).setVisibility(View.VISIBLE);
        } else if (selectActivity == 6) {
            if (previous_include != null) {
                previous_include.setVisibility(View.GONE);
            }
            previous_include = findViewById(R.id.include_text);
            findViewById(R.id.include_text).setVisibility(View.VISIBLE);
            // The text tool starts a new text; only a click on a text sticker edits one.
            tag_edited = null;
        } else if (selectActivity == 7) {
            // Code 7 draws the styled preview into a sticker and closes the text panel.
            createTextImage(edt_txt_text.getText().toString());
            findViewById(R.id.include_text).setVisibility(View.GONE);
        } else if (selectActivity == 8) {
            if (mMediaPlayer.mp != null) {
                if (mMediaPlayer.mp.isPlaying()) {
                    mMediaPlayer.mp.pause();
                }
            }
            Intent in = new Intent(VideoMakingActivity.this, SelectAudioActivity.class);
            // The reply comes back with request code AUDIO to onActivityResult.
            startActivityForResult(in, AUDIO);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_video_maker_back:
                // The toolbar back button finishes without confirmation, unlike system back. The
                // player is released only while it is playing.
                if (mMediaPlayer.mp != null) {
                    if (mMediaPlayer.mp.isPlaying()) {
                        mMediaPlayer.mp.stop();
                        mMediaPlayer.mp.release();
                        mMediaPlayer.mp = null;
                    }
                }
                finish();
                break;
            // A tap on the preview background takes the current sticker out of edit mode.
            case R.id.fl_main:
                touchpad++;
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                break;
            case R.id.btn_play_pause:
                // Pausing saves the audio position in media_length and stops the preview loop.
                // CurrentImgPos is kept, so playing again resumes on the same image.
                if (IsPlaying) {

                    if (AudioFilePath != null && Constant.IsAudioPathSaved) {
                        if (mMediaPlayer.mp != null) {
                            if (mMediaPlayer.mp.isPlaying()) {
                                mMediaPlayer.mp.pause();
                                media_length = mMediaPlayer.mp.getCurrentPosition();
                            }
                        }
                    }
                    IsPlaying = false;
                    handler.removeCallbacks(runnable);
                    btn_play_pause.setImageResource(R.drawable.play);

                } else {
                    if (AudioFilePath != null && Constant.IsAudioPathSaved) {
                        try {
                            // Three start paths: with no player, a new one is prepared and started
                            // from 0. With a saved position it seeks there and resumes. With
                            // position 0 it resets, reloads the file and starts over. prepare is
                            // synchronous, so it blocks the UI thread while the file loads.
                            if (mMediaPlayer.mp == null) {
                                mMediaPlayer.mp = new MediaPlayer();
                                mMediaPlayer.mp.reset();
                                mMediaPlayer.mp.setDataSource(AudioFilePath);
                                mMediaPlayer.mp.prepare();
                                mMediaPlayer.mp.start();
                            } else {
                                if (media_length != 0) {
                                    mMediaPlayer.mp.seekTo(media_length);
                                    mMediaPlayer.mp.start();
                                } else {
                                    mMediaPlayer.mp.reset();
                                    mMediaPlayer.mp.setDataSource(AudioFilePath);
                                    mMediaPlayer.mp.prepare();
                                    mMediaPlayer.mp.start();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    IsPlaying = true;
                    // Resetting the second count gives the current image a full TimeSlot after
                    // resuming.
                    prevSysTime = System.currentTimeMillis();
                    currentSecForFrame = 0;
                    handler.postDelayed(runnable, runnableTimeDuration);
                    btn_play_pause.setImageResource(R.drawable.pause);

                }
                break;
            // Toolbar buttons share one pattern: count the tap, store the action code, then maybe
            // show an ad. touchpad starts at 1, so the first counted tap makes it 2 and acts
            // directly. The next makes it 3 and tries an ad in the store build.
            case R.id.btn_add_photos:
                touchpad++;
                selectActivity = 0;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_music:
                touchpad++;
                selectActivity = 8;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_time_slote:
                touchpad++;
                selectActivity = 4;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_frames:
                touchpad++;
                selectActivity = 3;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_stickers:
                touchpad++;
                selectActivity = 5;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_effects:
                touchpad++;
                selectActivity = 2;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_texts:
                touchpad++;
                selectActivity = 6;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_done:
                touchpad++;
                selectActivity = 1;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            case R.id.btn_cancel_filters:
                touchpad++;
                findViewById(R.id.include_filters).setVisibility(View.GONE);
                break;
            case R.id.btn_cancel_frame:
                touchpad++;
                findViewById(R.id.include_frames).setVisibility(View.GONE);
                break;
            case R.id.btn_cancel_stickers:
                touchpad++;
                findViewById(R.id.include_stickers).setVisibility(View.GONE);
                break;
            case R.id.btn_cancel_text:
                touchpad++;
                findViewById(R.id.include_text).setVisibility(View.GONE);
                break;
            case R.id.txt_done:
                touchpad++;
                selectActivity = 7;
                if(CommonMethods.isStoreVersion(VideoMakingActivity.this) && touchpad%3==0){
                    showInterstital();
                }else{
                    openNextActivity();
                }
                break;
            // Each text tool button shows its own control, hides the other six, and moves the
            // selected state. A new text control has to be hidden in every one of these branches.
            case R.id.btn_text_add:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                edt_txt_text.setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_style:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                grid_text_styles.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_size:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                findViewById(R.id.ll_txt_size).setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_color:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                findViewById(R.id.ll_text_color).setVisibility(View.VISIBLE);

                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_gradient:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                grid_text_gradient.setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_pattern:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                grid_text_pattern.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                previous_text_view = v;
                break;
            case R.id.btn_text_shadow:
                if (previous_text_view != null) {
                    previous_text_view.setSelected(false);
                }
                v.setSelected(true);
                findViewById(R.id.ll_text_shadow).setVisibility(View.VISIBLE);
                grid_text_styles.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                edt_txt_text.setVisibility(View.GONE);
                grid_text_gradient.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                grid_text_pattern.setVisibility(View.GONE);
                previous_text_view = v;
                break;

            case R.id.btn_cancel_time:
                touchpad++;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                break;
            // Preset time labels set TimeSlot, close the panel and move the blue highlight. A
            // running preview uses the new value at its next counted second, and the render reads
            // it when it builds the command.
            case R.id.txt_1:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                TimeSlot = 1;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                TextTimePrev = (TextView) v;
                TextTimePrev.setTextColor(Color.BLUE);
                break;
            case R.id.txt_2:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                TimeSlot = 2;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                TextTimePrev = (TextView) v;
                TextTimePrev.setTextColor(Color.BLUE);
                break;
            case R.id.txt_3:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                TimeSlot = 3;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                TextTimePrev = (TextView) v;
                TextTimePrev.setTextColor(Color.BLUE);
                break;
            case R.id.txt_4:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                TimeSlot = 4;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                TextTimePrev = (TextView) v;
                TextTimePrev.setTextColor(Color.BLUE);
                break;
            // Restores the custom value saved by ShowDialogDetail.
            case R.id.txt_extra:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                TimeSlot = AddedManualTime;
                findViewById(R.id.include_time).setVisibility(View.GONE);
                TextTimePrev = (TextView) v;
                TextTimePrev.setTextColor(Color.BLUE);
                break;
            // The old highlight is cleared before the dialog opens. A rejected entry turns the
            // label in TextTimePrev blue again.
            case R.id.txt_manual:
                if (TextTimePrev != null) {
                    TextTimePrev.setTextColor(Color.parseColor("#242424"));
                }
                ShowDialogDetail();
                break;
        }
    }

    /**
     * Background decode of the final image list, tied to the progress dialog from onCreate. After
     * the decode it copies the ffmpeg binary on the UI thread.
     */
    private class CreateAllImgTask extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog progress_bar;

        public void setProgressBar(ProgressDialog bar) {
            progress_bar = bar;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Decodes every picked image, repeats included, in the background and appends it to
            // Constant.all_final_imgs. This list drives both the preview loop and the final
            // render. It is appended to here, not cleared.
            for (int i = 0; i < Constant.mFinalItems.size(); i++) {
                // Each path is decoded with the shared half-size options and passed through
                // CommonMethods.overlay. The path is stored with the bitmap.
                File mediaFile = new File(Constant.mFinalItems.get(i));
                Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
                myBitmap = CommonMethods.overlay(myBitmap, VideoMakingActivity.this, VideoMakingActivity.this);
                BitmapWithURL bit = new BitmapWithURL();
                bit.bitmap = myBitmap;
                bit.url = Constant.mFinalItems.get(i);
                Constant.all_final_imgs.add(bit);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Dismissing the dialog comes first. CopyFFmpegFiles then runs on the UI thread and
            // must finish before a render can execute the binary.
            if (progress_bar != null) {
                progress_bar.dismiss();
            }
            CopyFFmpegFiles();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress_bar != null) {
                progress_bar.setProgress(progress[0]);
            }
        }
    }

    /**
     * Runs MakeFinalVideo behind a non-cancelable dialog. ShareActivity may be started from the
     * background thread before onPostExecute dismisses the dialog.
     */
    private class CreateFinalVideo extends AsyncTask<Void, Integer, Integer> {
        ProgressDialog progress_bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_bar = new ProgressDialog(VideoMakingActivity.this);
            progress_bar.setMessage("Please wait..");
            progress_bar.setCancelable(false);
            progress_bar.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            MakeFinalVideo();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (progress_bar != null) {
                progress_bar.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress_bar != null) {
                progress_bar.setProgress(progress[0]);
            }
        }
    }

    /**
     * Builds the category strip from Constant.sticker_icons, with each view's index in its tag. A
     * click swaps the grid adapter and selected_stickers together: positions 0 to 13 map to named
     * sets, and any higher position gets the crown set. The saved index marks the selected
     * category while the strip is built.
     */
    private void fillUpStickers() {
        ll_scroll_sticker_category.removeAllViews();
        for (int i = 0; i < Constant.sticker_icons.length; i++) {
            View lst_item_view;
            LayoutInflater inflater = getLayoutInflater();
            lst_item_view = inflater.inflate(R.layout.sticker_icon_scroll_layout, null);
            lst_item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    if (grid_previous_sticker != null) {
                        grid_previous_sticker.setSelected(false);
                    }
                    v.setSelected(true);
                    grid_previous_sticker = v;
                    grid_previous_sticker_index = position;
                    if (position == 0) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_emojis);
                        selected_stickers = Constant.sticker_emojis;
                    } else if (position == 1) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_eye);
                        selected_stickers = Constant.sticker_eye;
                    } else if (position == 2) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_dog);
                        selected_stickers = Constant.sticker_dog;
                    } else if (position == 3) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_cat);
                        selected_stickers = Constant.sticker_cat;
                    } else if (position == 4) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_food);
                        selected_stickers = Constant.sticker_food;
                    } else if (position == 5) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_rainbow);
                        selected_stickers = Constant.sticker_rainbow;
                    } else if (position == 6) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_love_bird);
                        selected_stickers = Constant.sticker_love_bird;
                    } else if (position == 7) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_message);
                        selected_stickers = Constant.sticker_message;
                    } else if (position == 8) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_animals);
                        selected_stickers = Constant.sticker_animals;
                    } else if (position == 9) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_heart);
                        selected_stickers = Constant.sticker_heart;
                    } else if (position == 10) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_candy);
                        selected_stickers = Constant.sticker_candy;
                    } else if (position == 11) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_toys);
                        selected_stickers = Constant.sticker_toys;
                    } else if (position == 12) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_beard);
                        selected_stickers = Constant.sticker_beard;
                    } else if (position == 13) {
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_wig);
                        selected_stickers = Constant.sticker_wig;
                    }else{
                        stickeradapter = new StickersAdapter(VideoMakingActivity.this, Constant.sticker_crown);
                        selected_stickers = Constant.sticker_crown;
                    }
                    grid_stickers.setAdapter(stickeradapter);
                    grid_stickers.setVisibility(View.VISIBLE);
                }
            });
            if (i == grid_previous_sticker_index) {
                lst_item_view.setSelected(true);
                grid_previous_sticker = lst_item_view;
            }
            ImageView img_image = (ImageView) lst_item_view.findViewById(R.id.img_scroll_sticker_icon);
            img_image.setImageResource(Constant.sticker_icons[i]);

            lst_item_view.setTag(i);
            ll_scroll_sticker_category.addView(lst_item_view);
        }
    }

    /**
     * Text shown in the preview and saved into a new text. The preview starts as "Preview" until
     * the user types.
     */
    String text_data = "Preview";

    /**
     * Applies all text state to txt_preview. The shadow radius is fixed at 4, with offset
     * distance. Colour mode clears the paint shader, so an earlier gradient or pattern does not
     * linger. Gradient and pattern modes tile their bitmap across the glyphs with REPEAT, and the
     * shader takes the place of the text colour.
     */
    private void displayPreviewText() {
        txt_preview.setText(text_data);
        txt_preview.setAlpha(opacity);
        Typeface face = Typeface.createFromAsset(getAssets(), Constant.font_name[font_index]);
        txt_preview.setTypeface(face);
        txt_preview.setShadowLayer(4, distance, distance, txt_added_shadow_color);
        txt_preview.setTextSize(font_size);
        if (textColor.equals("color")) {
            txt_preview.getPaint().setShader(null);
            txt_preview.setTextColor(txt_added_color);
        } else if (textColor.equals("gradient")) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Constant.gradient[font_gradient]);
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            txt_preview.getPaint().setShader(shader);

        } else if (textColor.equals("pattern")) {
            bitmap = BitmapFactory.decodeResource(getResources(), Constant.txt_pattern[font_pattern]);
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            txt_preview.getPaint().setShader(shader);
        }
    }

    /**
     * Snapshots txt_preview at its laid-out size, so it must already have a non-zero width and
     * height. When tag_edited names an entry, that TextDetails is updated in place and its tag is
     * reused, so addPhotoView replaces the old image. Otherwise a new entry is stored under a
     * fresh "T" tag.
     */
    private void createTextImage(String data) {
        Bitmap bitmap = Bitmap.createBitmap(txt_preview.getWidth(), txt_preview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        txt_preview.draw(canvas);
        TextDetails textDetail = new TextDetails();
        textDetail.color = txt_added_color;
        textDetail.text = data;
        textDetail.shadow_color = txt_added_shadow_color;
        textDetail.opacity = opacity;
        textDetail.space = distance;
        textDetail.style = font_index;
        textDetail.color_status = textColor;
        textDetail.gradient = font_gradient;
        textDetail.pattern = font_pattern;
        textDetail.font_size = font_size;
        int rand;
        Random r = new Random();
        rand = r.nextInt(100000);
        String tag = "T" + rand;
        String tag_passed;
        if (tag_edited != null && !tag_edited.isEmpty()) {
            for (TextDetails view : Constant.mTextDetailArray) {
                String tagT = view.tag;
                if (tag_edited.equals(tagT)) {
                    view.color = txt_added_color;
                    view.text = data;
                    view.shadow_color = txt_added_shadow_color;
                    view.opacity = opacity;
                    view.space = distance;
                    view.style = font_index;
                    view.color_status = textColor;
                    view.gradient = font_gradient;
                    view.pattern = font_pattern;
                    view.font_size = font_size;
                }
            }
            tag_passed = tag_edited;
        } else {
            textDetail.tag = tag;
            Constant.mTextDetailArray.add(textDetail);
            tag_passed = tag;
        }
        addPhotoView(bitmap, tag_passed);
    }

    /**
     * Sends every text tool button to onClick, where each one shows its own control.
     */
    private void fillUpTextToolsIcons() {
        findViewById(R.id.btn_text_add).setOnClickListener(this);
        findViewById(R.id.btn_text_color).setOnClickListener(this);
        findViewById(R.id.btn_text_gradient).setOnClickListener(this);
        findViewById(R.id.btn_text_pattern).setOnClickListener(this);
        findViewById(R.id.btn_text_shadow).setOnClickListener(this);
        findViewById(R.id.btn_text_size).setOnClickListener(this);
        findViewById(R.id.btn_text_style).setOnClickListener(this);
    }

}
