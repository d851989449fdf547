/*
 * Robolectric tests that start StartActivity with the package's launch intent, then check where
 * its two buttons lead and how its back-press exit dialog behaves with and without entries in the
 * static StartActivity.list_ads. Each test builds a fresh activity through launch(). A test that
 * needs ads fills the shared list before launching, and the list is emptied after every test.
 * Destinations are read back one at a time from the shadow's queue of started intents by
 * nextStarted.
 */
package com.syteto.phototovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.json.JSONExitApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void clearAds() {
        // list_ads is static, so it outlives each activity; without this, ads added by one test
        // would show up in the exit dialog of the next.
        StartActivity.list_ads.clear();
    }

    private StartActivity launch() {
        // The intent the package manager gives for launching the package starts the activity as
        // the home screen would; setup() then runs create, start and resume so the views exist
        // before clicks.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syteto.phototovideo");
        return (StartActivity) Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /**
     * Each call removes one intent from the queue, in start order. Explicit intents give their
     * class name and URI intents such as market links give their data string. If nothing was
     * started, next is null and the call throws, which fails the test.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void launcherButtonsOpenEachScreen() {
        StartActivity start = launch();
        start.findViewById(R.id.btn_create_video).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(start));
        start.findViewById(R.id.btn_my_work).performClick();
        assertEquals(MyWorkActivity.class.getName(), nextStarted(start));
    }

    @Test
    public void exitDialogCancelStaysAndConfirmFinishes() {
        StartActivity start = launch();
        // With list_ads empty, the exit dialog keeps its ad section hidden.
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_ad_list).getVisibility());
        // The "no" button closes the dialog but must not finish the activity; the second back
        // press below checks that "ok" does.
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitDialogShowsAdsInBannerRowAndGrid() {
        // Six ads are added. Each description is 52 characters, for example "A description that is
        // longer than forty characters 0".
        for (int i = 0; i < 6; i++) {
            StartActivity.list_ads.add(new JSONExitApps("App " + i,
                    "A description that is longer than forty characters " + i, "icon" + i, "banner" + i,
                    "com.example.app" + i, "id" + i));
        }
        StartActivity start = launch();
        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs the tasks posted to the main looper so the dialog's rows and grid are filled before
        // they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ad_list).getVisibility());
        LinearLayout banners = (LinearLayout) dialog.findViewById(R.id.ll_ad_imagewView);
        // For six ads the test expects five banner views here and, below, one grid entry.
        assertEquals(5, banners.getChildCount());
        String desc = ((TextView) banners.getChildAt(0).findViewById(R.id.txt_first_app_desc)).getText().toString();
        // The 52-character description is expected to come out as 43 characters, so the banner row
        // shortens long descriptions.
        assertEquals(43, desc.length());

        banners.getChildAt(0).findViewById(R.id.ll_first_ad).performClick();
        // Only the prefix is checked because the test does not pin which ad lands first in the
        // row.
        assertTrue(nextStarted(start).startsWith("market://details?id=com.example.app"));

        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.lv_app);
        assertEquals(1, grid.getAdapter().getItemCount());
        View entry = grid.getChildAt(0);
        String number = ((TextView) entry.findViewById(R.id.txt_name)).getText().toString().substring(4);
        entry.performClick();
        assertEquals("market://details?id=com.example.app" + number, nextStarted(start));
        // The LASCall stub logs "hit appId adAppId type", so this checks that the grid click
        // reported the ad's id with the type "Exit".
        assertTrue(ShadowLog.getLogsForTag("LASCall").get(0).msg.endsWith(" id" + number + " Exit"));

        // once cancelled, the banner row's auto-scroll stops posting
        dialog.findViewById(R.id.txt_no).performClick();
        // Moving the looper 30 seconds ahead after cancelling must leave nothing scheduled;
        // Robolectric reports no pending task as Duration.ZERO.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }
}
