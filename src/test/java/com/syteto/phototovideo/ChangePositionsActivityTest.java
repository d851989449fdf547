/*
 * Robolectric tests of the reorder screen. setUp makes four solid-colour 40×40 images, opens the
 * video editor with them, follows its add-photos button to ChangePositionsActivity and copies
 * Constant.all_final_imgs. Each test fakes long-press drags by sending raw touch events to the
 * activity. It then checks that the shared list and the grid's adapter agree on the new order, and
 * reads the delete zone's drawable level while the finger hovers over it.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.syteto.classes.BitmapWithURL;
import com.syteto.classes.Constant;
import com.syteto.dynamicgridview.DeleteZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChangePositionsActivityTest {

    ChangePositionsActivity positions;
    GridView grid;
    List<BitmapWithURL> before;
    DeleteZone delete;
    int hoverLevel;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        String[] picks = new String[4];
        for (int i = 0; i < 4; i++) {
            picks[i] = TestMedia.image("p" + i + ".jpg", Color.rgb(60 * i, 0, 0), 40, 40);
        }
        VideoMakingActivity editor = TestMedia.editor(picks).get();
        editor.findViewById(R.id.btn_add_photos).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        positions = (ChangePositionsActivity) Robolectric.buildActivity(ChangePositionsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The grid and the delete zone are found by child position, as the second child of ll_main
        // and of main_title, so a change in either layout breaks setUp.
        grid = (GridView) ((android.view.ViewGroup) positions.findViewById(R.id.ll_main)).getChildAt(1);
        // A copy, so it keeps the starting order after drags change Constant.all_final_imgs.
        before = new ArrayList<>(Constant.all_final_imgs);
        delete = (DeleteZone) ((android.view.ViewGroup) positions.findViewById(R.id.main_title)).getChildAt(1);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre in screen coordinates; for example, a 40×40 cell placed at (10, 100) gives (30,
        // 120).
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Long press on the cell, then drag the finger to the target's centre and release. */
    private void drag(int cell, int[] target) {
        int[] from = centre(grid.getChildAt(cell));
        long t = SystemClock.uptimeMillis();
        positions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Moving the clock forward by the long-press timeout lets the long press register before
        // the finger moves; without it, the move and the release would be an ordinary touch.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        positions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, target[0], target[1], 0));
        // Read between the move and the release, while the finger still hovers, because after
        // release the level is expected back at 0.
        hoverLevel = delete.getDrawable().getLevel();
        positions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, target[0], target[1], 0));
        ShadowLooper.idleMainLooper();
    }

    private List<String> gridUrls() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            urls.add(((com.syteto.dynamicgridview.DynGridViewItemData) grid.getAdapter().getItem(i)).url);
        }
        return urls;
    }

    private List<String> finalUrls() {
        List<String> urls = new ArrayList<>();
        for (BitmapWithURL img : Constant.all_final_imgs) {
            urls.add(img.url);
        }
        return urls;
    }

    @Test
    public void dragSwapsTwoImagesAndDeleteZoneRemovesOne() {
        drag(0, centre(grid.getChildAt(2)));
        // Dropping cell 0 onto cell 2 exchanges only those two, and cell 1 stays where it is
        // instead of shifting.
        List<BitmapWithURL> swapped = Arrays.asList(before.get(2), before.get(1), before.get(0), before.get(3));
        assertEquals(swapped, Constant.all_final_imgs);
        assertEquals(finalUrls(), gridUrls());

        assertEquals(0, hoverLevel);
        drag(1, centre(delete));
        assertEquals(2, hoverLevel);
        assertEquals(Arrays.asList(before.get(2), before.get(0), before.get(3)), Constant.all_final_imgs);
        assertEquals(finalUrls(), gridUrls());
        assertEquals(0, delete.getDrawable().getLevel());
    }

    @Test
    public void dropOnNoCellKeepsTheOrder() {
        // A point near the grid's right edge and 200 px below the last cell's centre, where no
        // cell lies.
        drag(1, new int[]{grid.getWidth() - 2, centre(grid.getChildAt(3))[1] + 200});
        assertEquals(before, Constant.all_final_imgs);
        assertEquals(4, grid.getCount());
    }
}
