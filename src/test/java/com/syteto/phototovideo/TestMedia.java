package com.syteto.phototovideo;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.syteto.classes.Constant;
import com.syteto.classes.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.syteto.classes.ArraySelectedImg;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import devicestub.MediaStoreProvider;

/**
 * Test helper: resets the state that the screens share, registers the media store stand-in, and
 * writes real image files into it.
 */
class TestMedia {

    /**
     * Registering again builds a new provider. Its helper opens SQLite with a null name, so the
     * database lives in memory and rows from earlier tests are gone.
     */
    static void reset() {
        Constant.mSelectedItems.clear();
        Constant.mFinalItems.clear();
        Constant.all_final_imgs.clear();
        Constant.mTextDetailArray.clear();
        Constant.AUDIO_POSITION = -1;
        Utils.SELECTED_MEDIA_COUNT = 0;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Opens the editor as MainActivity leaves it for these picks (repeats allowed), once every
     * frame is decoded.
     */
    static ActivityController<VideoMakingActivity> editor(String... picks) throws InterruptedException {
        // Every pick goes into mFinalItems, but only back-to-back equal picks merge into one
        // mSelectedItems entry with a count. For example, (red, red, green) gives mFinalItems
        // [red, red, green] and mSelectedItems [red×2, green×1]; (red, green, red) gives three
        // separate entries.
        for (String pick : picks) {
            Constant.mFinalItems.add(pick);
            ArraySelectedImg last = Constant.mSelectedItems.isEmpty() ? null
                    : Constant.mSelectedItems.get(Constant.mSelectedItems.size() - 1);
            if (last != null && last.url.equals(pick)) {
                last.count++;
            } else {
                ArraySelectedImg selected = new ArraySelectedImg();
                selected.url = pick;
                selected.count = 1;
                Constant.mSelectedItems.add(selected);
            }
        }
        // setup() runs the lifecycle. The loop then polls for up to 500 × 10 ms = 5 s until
        // all_final_imgs holds one entry per pick. A timeout does not throw here; later assertions
        // catch it.
        ActivityController<VideoMakingActivity> editor = Robolectric.buildActivity(VideoMakingActivity.class).setup();
        for (int i = 0; i < 500 && Constant.all_final_imgs.size() < picks.length; i++) {
            Thread.sleep(10);
        }
        // A short pause and a looper run let work posted after the last decode reach the views.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** A real audio file (a tone) made by the machine's ffmpeg, listed in the media store. */
    static String addAudio(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The lavfi sine source makes a 440 Hz tone lasting the given number of seconds. -y
        // overwrites an older file, the extension of name picks the format, and inheritIO shows
        // ffmpeg's errors in the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, file.getAbsolutePath()).inheritIO().start();
        // A non-zero exit stops the test here, before a missing file is listed in the store.
        if (ffmpeg.waitFor() != 0) {
            throw new IOException("ffmpeg could not make " + name);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        // The URI's path contains "audio", so MediaStoreProvider stores the row in its audio
        // table.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Runs a command of the machine and returns what it prints. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // The "\A" delimiter reads the whole output as one token. The output is read before
        // waitFor so the command cannot block on a full pipe. next() throws if nothing was
        // printed, and the exit code is ignored.
        String out = new java.util.Scanner(process.getInputStream()).useDelimiter("\\A").next().trim();
        process.waitFor();
        return out;
    }

    /** Seconds that ffprobe reads for a file's duration. */
    static double duration(String path) throws Exception {
        // csv=p=0 prints only the number, so an output such as "3.000000" parses to 3.0.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    /** A real JPEG file of one colour. */
    static String image(String name, int color, int width, int height) throws IOException {
        // The bitmap is filled with one colour and saved as JPEG at quality 90; try-with-resources
        // closes the stream even if compress fails.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    static String addImage(String name, int color, int bucketId, String bucketName, long dateTaken)
            throws IOException {
        // Images are always 64×48. The columns set below match the images table of
        // MediaStoreProvider, so queries can filter by bucket and sort by the date taken.
        String path = image(name, color, 64, 48);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }
}
