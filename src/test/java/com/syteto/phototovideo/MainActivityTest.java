/*
 * Robolectric tests of the photo picker. setUp adds three images in two albums, with Beach holding
 * an older and a newer picture, then builds MainActivity. The helpers open an album by its row
 * label, tap grid cells, read a cell's selection badge and close thumbnails in the selected strip.
 * Each helper idles the main looper so that posted updates land before the assertions. The tests
 * cover album order, repeated picks, the minimum and maximum counts, removal from the strip, and
 * the state left in Utils and Constant.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syteto.classes.Constant;
import com.syteto.classes.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;
    ListView albums;
    GridView grid;
    LinearLayout strip;
    String beachOld, beachNew, city;

    @Before
    public void setUp() throws Exception {
        TestMedia.reset();
        // The test expects Beach to list beach_new, added with 3000, before beach_old, added with
        // 1000.
        beachOld = TestMedia.addImage("beach_old.jpg", Color.RED, 1, "Beach", 1000);
        city = TestMedia.addImage("city.jpg", Color.GREEN, 2, "City", 2000);
        beachNew = TestMedia.addImage("beach_new.jpg", Color.BLUE, 1, "Beach", 3000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        albums = main.findViewById(R.id.list_album);
        grid = main.findViewById(R.id.grid_images);
        strip = main.findViewById(R.id.ll_scroll_view);
    }

    private void openAlbum(String name) {
        for (int i = 0; i < albums.getCount(); i++) {
            // Rows are built fresh from the adapter instead of read from the list's children, so
            // matching works even for rows that have not been laid out.
            View row = albums.getAdapter().getView(i, null, albums);
            if (name.equals(((TextView) row.findViewById(R.id.txt_album_name)).getText().toString())) {
                albums.performItemClick(row, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void tapImage(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private String badge(int position) {
        TextView badge = grid.getChildAt(position).findViewById(R.id.txt_selected_item_num);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private void closeThumbnail(int index) {
        strip.getChildAt(index).findViewById(R.id.img_scroll_close).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void picksPhotosFromAlbumsAndOpensTheVideoMaker() {
        assertEquals(2, albums.getCount());
        openAlbum("Beach");
        assertEquals(Arrays.asList(beachNew, beachOld),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
        assertEquals(2, grid.getCount());
        // A long press opens the photo in an external viewer and does not select it, which is why
        // cell 1 later shows no badge.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(beachOld, viewer.getData().getPath());

        // Tapping one cell twice selects it twice: the badge counts the copies, and the strip gets
        // one thumbnail per copy.
        tapImage(0);
        tapImage(0);
        assertEquals("2", badge(0));
        assertEquals("", badge(1));
        assertEquals(2, strip.getChildCount());
        assertEquals("2 selected / 100", ((TextView) main.findViewById(R.id.txt_total_count)).getText().toString());

        closeThumbnail(1);
        assertEquals(1, strip.getChildCount());
        assertEquals("1", badge(0));

        main.findViewById(R.id.img_selected_items_okay).performClick();
        // One pick is below the minimum of two, so OK only shows a toast and starts nothing.
        assertEquals("Please select atleast two image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.img_empty_selected_imgs).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, strip.getChildCount());
        assertEquals("", badge(0));

        // Picks from different albums add up, and the repeated City pick stays a duplicate in
        // Constant.mFinalItems.
        tapImage(1);
        openAlbum("City");
        tapImage(0);
        tapImage(0);
        main.findViewById(R.id.img_selected_items_okay).performClick();
        assertEquals(VideoMakingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(beachOld, city, city), Constant.mFinalItems);
    }

    @Test
    public void refusesPastTheLimitAndRemovesFromTheMiddleOfTheStrip() {
        Utils.setSelectionLimit(4);
        openAlbum("Beach");
        tapImage(0);
        tapImage(1);
        tapImage(1);
        tapImage(0);
        // The picks go new, old, old, new, so this fifth tap would pass the limit of 4; it is
        // refused with a toast and the strip keeps four thumbnails.
        tapImage(1);
        assertEquals("Sorry Max limit is   4 files", ShadowToast.getTextOfLatestToast());
        assertEquals(4, strip.getChildCount());

        // strip: new, new, old, old; the second "new" goes, then the first "old"
        closeThumbnail(1);
        closeThumbnail(1);
        assertEquals(2, strip.getChildCount());
        assertEquals("1", badge(0));
        assertEquals("1", badge(1));
        // Closing thumbnails also lowers the global count: 4 picks minus 2 removals leaves 2.
        assertEquals(2, Utils.SELECTED_MEDIA_COUNT);

        main.findViewById(R.id.btn_main_back).performClick();
        // The back button finishes the screen and clears the shared selection count and list, so
        // the next screen built starts with nothing selected.
        assertTrue(main.isFinishing());
        assertEquals(0, Utils.SELECTED_MEDIA_COUNT);
        assertTrue(Constant.mSelectedItems.isEmpty());
    }
}
