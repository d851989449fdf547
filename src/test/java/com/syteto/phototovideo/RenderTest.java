/*
 * Robolectric tests of video output and of the screens that show it. The render test drives the
 * real editor, waits for the render to finish, and inspects the output with the ffmpeg and ffprobe
 * command-line tools, so both must be on the PATH. The other tests build ShareActivity and
 * MyWorkActivity directly against the app's video folder.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.syteto.classes.CommonMethods;
import com.syteto.classes.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Before
    public void setUp() {
        TestMedia.reset();
    }

    /** Taps done and waits for the render to open ShareActivity or to show a message. */
    private static Intent render(VideoMakingActivity editor) throws InterruptedException {
        // The toast count is taken first so the loop can notice a new message even when the latest
        // toast text is left over from earlier.
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.btn_done).performClick();
        Intent share = null;
        // At most 600 rounds of 50 ms, about 30 s. The loop stops once an activity starts or a new
        // toast appears, so a null result means the render ended with a message or ran out of
        // time.
        for (int i = 0; i < 600 && share == null && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            // Sleeping gives the render time to progress, and idling runs whatever it posted to
            // the main thread, such as starting the next screen.
            ShadowLooper.idleMainLooper();
            share = shadowOf(editor).getNextStartedActivity();
        }
        return share;
    }

    @Test
    public void rendersEveryFrameWithItsLayersAndMusicToTheAppFolder() throws Exception {
        String red = TestMedia.image("red.jpg", Color.RED, 80, 60);
        String green = TestMedia.image("green.jpg", Color.GREEN, 60, 80);
        String blue = TestMedia.image("blue.jpg", Color.BLUE, 50, 50);
        String song = TestMedia.addAudio("song.wav", 3);
        ActivityController<VideoMakingActivity> controller = TestMedia.editor(red, green, green, blue);
        VideoMakingActivity editor = controller.get();
        editor.findViewById(R.id.btn_frames).performClick();
        ((LinearLayout) editor.findViewById(R.id.ll_frames)).getChildAt(1).performClick();
        editor.findViewById(R.id.btn_effects).performClick();
        ((LinearLayout) editor.findViewById(R.id.ll_filters)).getChildAt(1).performClick();
        editor.findViewById(R.id.btn_stickers).performClick();
        ((GridView) editor.findViewById(R.id.grid_sticker)).performItemClick(null, 0, 0);
        editor.findViewById(R.id.btn_texts).performClick();
        ((EditText) editor.findViewById(R.id.edt_txt_text)).setText("Hi");
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.txt_done).performClick();
        ShadowLooper.idleMainLooper();

        Intent share = render(editor);
        String video = new File(CommonMethods.getVideoSavePath(editor), "VID_1.mp4").getAbsolutePath();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("path"));
        // The count of selected images is back to 0 after a successful render.
        assertEquals(0, CommonMethods.GetTotalImgCount(editor));
        // Four frames, one per picture including the repeated green one, encoded as H.264.
        assertEquals("h264,4", TestMedia.run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=codec_name,nb_read_frames", "-of", "csv=p=0", video));
        // Each picture lasts TimeSlot, so the length is 4 × TimeSlot, within 0.1.
        assertEquals(4 * editor.TimeSlot, TestMedia.duration(video), 0.1);

        // the first frame's left edge is the frame's red border
        Process frame = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-vframes", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", "-").start();
        InputStream pixels = frame.getInputStream();
        int width = CommonMethods.GetScreenWidth(editor);
        // Skips to row width/2, column 4, at 3 bytes per rgb24 pixel; for example, width 480 gives
        // 3 × 480 × 240 + 12 = 345612 bytes.
        pixels.skip(3L * width * (width / 2) + 3 * 4);
        int r = pixels.read(), g = pixels.read(), b = pixels.read();
        frame.destroy();
        assertTrue("rgb " + r + "," + g + "," + b, r > 180 && g < 60 && b < 60);

        Constant.AudioPath = song;
        Constant.IsAudioPathSaved = true;
        // Pausing and resuming makes the editor read the saved music before the next render.
        controller.pause().resume();
        share = render(editor);
        assertTrue(share.getStringExtra("path").endsWith("VID_2.mp4"));
        assertEquals("audio", TestMedia.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=codec_type", "-of", "csv=p=0", share.getStringExtra("path")));

        // once VID_1 is deleted, the count names VID_2: the new video takes the next free name
        File kept = new File(share.getStringExtra("path"));
        long keptLength = kept.length();
        assertTrue(new File(video).delete());
        share = render(editor);
        assertTrue(share.getStringExtra("path").endsWith("VID_3.mp4"));
        // VID_2 keeps its length, which shows the third render went to a new file and did not
        // overwrite VID_2.
        assertEquals(keptLength, kept.length());

        // music that ffmpeg cannot read: no share screen, and the user is told
        File notAudio = new File(kept.getParentFile(), "not_audio.mp3");
        Files.write(notAudio.toPath(), "not audio".getBytes());
        Constant.AudioPath = notAudio.getAbsolutePath();
        controller.pause().resume();
        assertNull(render(editor));
        assertEquals("Video could not be created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareActivityPlaysTheVideoAndSharesIt() {
        // No file is created: ShareActivity only receives the path, and the shadow VideoView
        // records it and reports that it is playing.
        String path = new File(CommonMethods.getVideoSavePath(RuntimeEnvironment.getApplication()), "VID_1.mp4")
                .getAbsolutePath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        VideoView video = share.findViewById(R.id.video_view);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myWorkListsTheVideosOrSaysThereAreNone() throws Exception {
        MyWorkActivity empty = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_video).getVisibility());

        File folder = new File(CommonMethods.getVideoSavePath(empty));
        folder.mkdirs();
        File video = new File(folder, "VID_1.mp4");
        assertTrue(video.createNewFile());
        // A non-video file in the same folder must be left out, so the list still has one row.
        new File(folder, "cut_song.wav").createNewFile();
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        assertEquals(View.GONE, work.findViewById(R.id.txt_no_video).getVisibility());
        ListView list = work.findViewById(R.id.list_all_videos);
        assertEquals(1, list.getCount());
        // Each row is a plain TextView showing the file name, and clicking it opens ShareActivity
        // with the file's full path.
        View row = list.getChildAt(0);
        assertEquals("VID_1.mp4", ((android.widget.TextView) row).getText().toString());
        row.performClick();
        Intent open = shadowOf(work).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra("path"));
    }
}
