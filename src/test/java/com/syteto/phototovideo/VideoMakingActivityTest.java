/*
 * Robolectric tests of the VideoMakingActivity editor. setUp gives each test fresh shared state
 * and three frames, red twice then green, so the selection holds red with count 2 and green with
 * count 1. The tests drive the editor through its views: the time panel, overlays and frames,
 * stickers, styled text, playback and the back-press dialog. They read results from views and from
 * the static data it fills: Constant.all_final_imgs, Constant.mTextDetailArray and
 * editor.TimeSlot. The helpers click, pick, touch and playFor run the main looper afterwards so
 * that posted work is done before the assertions.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syteto.Stickers.StickerView;
import com.syteto.classes.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoMakingActivityTest {

    VideoMakingActivity editor;
    FrameLayout stickers;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        // The two images differ in shape, 80×60 and 60×80, as well as in colour.
        String red = TestMedia.image("red.jpg", Color.RED, 80, 60);
        String green = TestMedia.image("green.jpg", Color.GREEN, 60, 80);
        editor = TestMedia.editor(red, red, green).get();
        // Stickers and texts are added as children of this layout, so its child count and order
        // are what the sticker and text tests check.
        stickers = editor.findViewById(R.id.fl_stickerview);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void pick(int gridId, int position) {
        GridView grid = editor.findViewById(gridId);
        // Calls the grid's item-click listener directly, with no child view and the position as
        // id. It does not run the looper, so callers do that where needed.
        grid.performItemClick(null, position, position);
    }

    private Object preview() {
        // Returns the Bitmap object itself so that tests can compare frames by identity with
        // assertSame.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
    }

    /** One finger: down at the first point, moves through the others, up at the last. */
    private boolean touch(View view, float... points) {
        // Points come as x,y pairs, and at least one pair is needed. Every event shares the time
        // t. The result is whether the view took the DOWN event, which is how the tests tell
        // whether a sticker was hit.
        long t = SystemClock.uptimeMillis();
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
        ShadowLooper.idleMainLooper();
        return taken;
    }

    /** The preview counts real seconds, so this waits in real time while the looper runs. */
    private void playFor(long millis) throws InterruptedException {
        // Each step moves real time and looper time by 50 ms together; millis is rounded up to a
        // multiple of 50.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void playLoopsEveryImageWithRepeatsAndPauseStops() throws InterruptedException {
        assertEquals(3, Constant.all_final_imgs.size());
        // Opens the time panel and picks the "1" preset before playing.
        click(R.id.btn_time_slote);
        click(R.id.txt_1);
        click(R.id.btn_play_pause);
        long start = System.currentTimeMillis();
        // Starting on frame 0, the preview must show 1, then 2, then wrap back to 0. Each change
        // is waited for up to 60 × 50 ms = 3 s.
        for (int frame : new int[]{1, 2, 0}) {
            Object shown = preview();
            for (int i = 0; i < 60 && preview() == shown; i++) {
                playFor(50);
            }
            assertSame(Constant.all_final_imgs.get(frame).bitmap, preview());
        }
        // Three frame changes at one second each cannot take less than 3000 ms of wall time.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // After pausing, 1.5 s more must leave the preview on frame 0.
        click(R.id.btn_play_pause);
        playFor(1500);
        assertSame(Constant.all_final_imgs.get(0).bitmap, preview());
    }

    @Test
    public void timePresetsAndManualEntry() {
        click(R.id.btn_time_slote);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.include_time).getVisibility());
        click(R.id.txt_3);
        assertEquals(3, editor.TimeSlot);
        assertEquals(View.GONE, editor.findViewById(R.id.include_time).getVisibility());

        // "", "11" and "0" are each rejected with the same toast and leave TimeSlot at 3; only "7"
        // is accepted.
        for (String entry : new String[]{"", "11", "0", "7"}) {
            click(R.id.txt_manual);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edt_txt_new_playlist)).setText(entry);
            dialog.findViewById(R.id.txt_new_playlist_create).performClick();
            if (!entry.equals("7")) {
                assertEquals("Enter Some value less than 10", ShadowToast.getTextOfLatestToast());
                assertEquals(3, editor.TimeSlot);
            }
        }
        assertEquals(7, editor.TimeSlot);
        // An accepted manual value gets its own extra button, and tapping it after a preset sets
        // TimeSlot back to 7.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_extra_time).getVisibility());
        assertEquals("7", ((TextView) editor.findViewById(R.id.txt_extra)).getText().toString());
        click(R.id.txt_1);
        click(R.id.txt_extra);
        assertEquals(7, editor.TimeSlot);
    }

    @Test
    public void overlayAndFrameShowAndEntryZeroClears() {
        // Each row holds the tool button, its panel, its list of choices and the image layer the
        // choice is drawn on.
        int[][] panels = {{R.id.btn_effects, R.id.include_filters, R.id.ll_filters, R.id.img_overlay},
                {R.id.btn_frames, R.id.include_frames, R.id.ll_frames, R.id.img_frame}};
        for (int[] panel : panels) {
            click(panel[0]);
            assertEquals(View.VISIBLE, editor.findViewById(panel[1]).getVisibility());
            LinearLayout choices = editor.findViewById(panel[2]);
            ImageView layer = editor.findViewById(panel[3]);
            // Choice 1 puts a bitmap as wide as the sticker layout onto the layer; choice 0 clears
            // the layer.
            choices.getChildAt(1).performClick();
            assertEquals(stickers.getWidth(), ((BitmapDrawable) layer.getDrawable()).getBitmap().getWidth());
            choices.getChildAt(0).performClick();
            assertNull(layer.getDrawable());
        }
        // Opening the frames panel is expected to hide the filters panel.
        assertEquals(View.GONE, editor.findViewById(R.id.include_filters).getVisibility());
    }

    @Test
    public void stickersSwitchCategoryAddMoveComeToTopAndDelete() {
        click(R.id.btn_stickers);
        LinearLayout categories = editor.findViewById(R.id.ll_scroll_sticker_category);
        GridView grid = editor.findViewById(R.id.grid_sticker);
        // Category child 3 lists sticker_cat and child 14 lists sticker_crown. Only the last
        // tapped category stays selected.
        categories.getChildAt(3).performClick();
        assertEquals(Constant.sticker_cat[0], grid.getAdapter().getItem(0));
        categories.getChildAt(14).performClick();
        assertEquals(Constant.sticker_crown[0], grid.getAdapter().getItem(0));
        assertTrue(categories.getChildAt(14).isSelected());
        assertFalse(categories.getChildAt(3).isSelected());

        // Picking a sticker closes the panel and adds one StickerView.
        pick(R.id.grid_sticker, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.include_stickers).getVisibility());
        assertEquals(1, stickers.getChildCount());
        StickerView first = (StickerView) stickers.getChildAt(0);
        // c, half the layout's width, is used for both x and y.
        float c = stickers.getWidth() / 2f;
        // The test expects the drag from (c, c) to grab the new sticker and move it 80 px along
        // each axis, and then a tap at (c−20, c−20) to hit nothing.
        assertTrue(touch(stickers, c, c, c + 40, c + 40, c + 80, c + 80));
        assertFalse(touch(stickers, c - 20, c - 20));

        click(R.id.btn_stickers);
        pick(R.id.grid_sticker, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, stickers.getChildCount());
        // Touching the first sticker where it was dragged brings it on top, which here means it
        // becomes the last child.
        assertTrue(touch(stickers, c + 80, c + 80));
        assertSame(first, stickers.getChildAt(1));

        // the delete mark sits on the bitmap's top-left corner (the sticker is 64 px wide)
        touch(stickers, c + 80 - 32, c + 80 - 32);
        assertEquals(1, stickers.getChildCount());
        assertFalse(stickers.getChildAt(0) == first);
    }

    @Test
    public void styledTextGoesOnTheCanvasAndReopensForEditing() {
        click(R.id.btn_texts);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.include_text).getVisibility());
        TextView preview = editor.findViewById(R.id.txt_preview);
        ((EditText) editor.findViewById(R.id.edt_txt_text)).setText("Hello");
        // The preview follows typing at once.
        assertEquals("Hello", preview.getText().toString());
        pick(R.id.grid_text_styles, 1);
        assertNotNull(preview.getTypeface());
        pick(R.id.grid_text_color, 1);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        // A plain colour leaves no shader, while gradient and pattern picks each set a
        // BitmapShader.
        assertNull(preview.getPaint().getShader());
        pick(R.id.grid_text_gradient, 1);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        pick(R.id.grid_text_pattern, 0);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        pick(R.id.grid_text_shadow_color, 2);
        ((SeekBar) editor.findViewById(R.id.seekbar_txt_shadow)).setProgress(5);
        // Shadow colour 2 is blue, and shadow progress 5 gives an x offset of 5.
        assertEquals(Color.BLUE, preview.getShadowColor());
        assertEquals(5f, preview.getShadowDx(), 0f);
        ((SeekBar) editor.findViewById(R.id.seekbar_txt_size)).setProgress(40);
        ((SeekBar) editor.findViewById(R.id.seekbar_txt_opacity)).setProgress(6);
        // Opacity progress 6 gives alpha 0.6, so alpha is the progress divided by ten.
        assertEquals(0.6f, preview.getAlpha(), 0.001f);
        ShadowLooper.idleMainLooper();

        click(R.id.txt_done);
        assertEquals(View.GONE, editor.findViewById(R.id.include_text).getVisibility());
        assertEquals(1, stickers.getChildCount());
        assertEquals(1, Constant.mTextDetailArray.size());
        // The saved record keeps the last fill chosen, the pattern.
        assertEquals("pattern", Constant.mTextDetailArray.get(0).color_status);

        ((SeekBar) editor.findViewById(R.id.seekbar_txt_opacity)).setProgress(10);
        ((SeekBar) editor.findViewById(R.id.seekbar_txt_size)).setProgress(20);
        float c = stickers.getWidth() / 2f;
        // A tap on the text at (c, c) reopens the text panel for editing.
        touch(stickers, c, c);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.include_text).getVisibility());
        assertEquals(6, ((SeekBar) editor.findViewById(R.id.seekbar_txt_opacity)).getProgress());
        assertEquals(40, ((SeekBar) editor.findViewById(R.id.seekbar_txt_size)).getProgress());

        ((EditText) editor.findViewById(R.id.edt_txt_text)).setText("World");
        ShadowLooper.idleMainLooper();
        // Done after reopening replaces the same child and record, so the counts stay at one and
        // the text becomes "World".
        click(R.id.txt_done);
        assertEquals(1, stickers.getChildCount());
        assertEquals(1, Constant.mTextDetailArray.size());
        assertEquals("World", Constant.mTextDetailArray.get(0).text);

        // after an edit, the text tool adds a new text
        click(R.id.btn_texts);
        ((EditText) editor.findViewById(R.id.edt_txt_text)).setText("Again");
        ShadowLooper.idleMainLooper();
        // Both counts rise to two while record 0 still reads "World", so the new text is added
        // rather than overwriting the edited one.
        click(R.id.txt_done);
        assertEquals(2, stickers.getChildCount());
        assertEquals(2, Constant.mTextDetailArray.size());
        assertEquals("World", Constant.mTextDetailArray.get(0).text);
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back shows a confirmation AlertDialog. The negative button keeps the editor open, and
        // the positive one finishes it.
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }
}
