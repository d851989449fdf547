/*
 * Robolectric tests of choosing background music. setUp registers two WAV files, one 5 s long and
 * one 65 s long, with fixed durations for the metadata retriever and the media player. It then
 * opens the video editor on two copies of one photo, follows its music button and builds
 * SelectAudioActivity from that request. The helpers pick a list row through its Cut / Save /
 * Cancel dialog and check, back in the editor, that the shared MyMediaPlayer plays and pauses the
 * expected file. The tests cover the list's order and default choice, each dialog button and the
 * cut screen.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ringdroid.RingdroidEditActivity;
import com.syteto.classes.Constant;
import com.syteto.classes.MyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    ActivityController<VideoMakingActivity> editor;
    String[] songs = new String[2];
    Intent request;
    SelectAudioActivity audio;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        // b_song is added first, yet the list is expected to show a_song at row 0.
        songs[0] = TestMedia.addAudio("b_song.wav", 5);
        songs[1] = TestMedia.addAudio("a_song.wav", 65);
        for (int i = 0; i < 2; i++) {
            DataSource source = DataSource.toDataSource(songs[i]);
            // The shadow retriever has no decoder, so each file's duration is registered here; the
            // list row shows 65000 ms as 00:01:05.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    i == 0 ? "5000" : "65000");
            // Every file gets player info with 5000 ms length and no preparation delay, so the
            // shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        String photo = TestMedia.image("photo.jpg", Color.RED, 40, 40);
        editor = TestMedia.editor(photo, photo);
        editor.get().findViewById(R.id.btn_music).performClick();
        request = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        audio = Robolectric.buildActivity(SelectAudioActivity.class, request).setup().get();
    }

    /** Taps the row, then the button of the Cut / Save / Cancel dialog. */
    private void choose(int row, int button) {
        ListView list = audio.findViewById(R.id.list_audio);
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_audio).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Back in the editor, play must start the chosen file and pause must stop it. */
    private void assertPlays(String path) {
        // Pausing and resuming the editor makes it pick up the music chosen in the meantime before
        // play is pressed.
        editor.pause().resume();
        editor.get().findViewById(R.id.btn_play_pause).performClick();
        MyMediaPlayer player = MyMediaPlayer.getInstance();
        assertTrue(player.mp.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player.mp).getDataSource());
        editor.get().findViewById(R.id.btn_play_pause).performClick();
        assertFalse(player.mp.isPlaying());
    }

    @Test
    public void listsAudioAndHandsTheChosenFileToTheVideo() {
        ListView list = audio.findViewById(R.id.list_audio);
        assertEquals(2, list.getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("a_song.wav", ((TextView) row.findViewById(R.id.text_audio_name)).getText().toString());
        assertEquals("00:01:05", ((TextView) row.findViewById(R.id.audio_size)).getText().toString());
        // The first row starts checked, so pressing Done straight away returns that file.
        assertTrue(((RadioButton) row.findViewById(R.id.radiobutton)).isChecked());
        audio.findViewById(R.id.btn_audio_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        assertEquals(songs[1], shadowOf(audio).getResultIntent().getStringExtra("result"));

        audio = Robolectric.buildActivity(SelectAudioActivity.class, request).setup().get();
        // Save on row 1 finishes the picker without a result intent, yet after the editor resumes
        // it plays songs[0].
        choose(1, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(audio.isFinishing());
        assertPlays(songs[0]);

        audio = Robolectric.buildActivity(SelectAudioActivity.class, request).setup().get();
        // Cancel leaves the picker open, and Done then returns the checked first row; the result
        // is handed to the editor with receiveResult.
        choose(0, DialogInterface.BUTTON_NEGATIVE);
        audio.findViewById(R.id.btn_audio_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        shadowOf(editor.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(audio).getResultIntent());
        assertPlays(songs[1]);
    }

    @Test
    public void cutSavesThePartAsTheVideosMusic() throws Exception {
        choose(0, DialogInterface.BUTTON_POSITIVE);
        Intent cut = shadowOf(audio).getNextStartedActivity();
        assertEquals(songs[1], cut.getStringExtra("path"));
        RingdroidEditActivity cutter = Robolectric.buildActivity(RingdroidEditActivity.class, cut).setup().get();
        android.view.View root = cutter.findViewById(android.R.id.content);
        ((EditText) root.findViewWithTag("start")).setText("1");
        ((EditText) root.findViewWithTag("end")).setText("3");
        root.findViewWithTag("save").performClick();
        assertTrue(cutter.isFinishing());
        assertTrue(Constant.IsAudioPathSaved);
        assertEquals(2.0, TestMedia.duration(Constant.AudioPath), 0.1);

        // The new cut file needs its own player info before the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.AudioPath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        assertPlays(Constant.AudioPath);
    }
}
