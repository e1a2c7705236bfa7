/*
 * Drives the calls the game makes into SDKHelper after a fully permitted launch: the device id,
 * banner, feed and full-screen video. Each test checks the result in the activity's content views,
 * the SID file, or the scripts logged back to the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class GameCallsTest extends AppLaunch {
    @Test
    public void deviceIdIsKeptAcrossLaunches() throws Exception {
        AppActivity activity = launch(ALL);
        String sid = SDKHelper.GetIMEI();
        // The id has the canonical UUID text form and is written unchanged to the file SID. The
        // second launch must then return the same value.
        assertTrue(sid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertEquals(sid, new String(Files.readAllBytes(new File(activity.getFilesDir(), "SID").toPath())));

        launch(ALL);
        assertEquals(sid, SDKHelper.GetIMEI());
    }

    @Test
    public void bannerShowsAtBottomHidesAndShowsAgain() {
        ViewGroup content = content(launch(ALL));
        // Child 1 of the content view is the banner container and child 0 is the feed container.
        ViewGroup banner = (ViewGroup) content.getChildAt(1);
        SDKHelper.ShowBanner();
        assertEquals(1, banner.getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        SDKHelper.HideBanner();
        assertEquals(0, banner.getChildCount());
        SDKHelper.ShowBanner();
        // Still two children after showing again, so the existing container is used again rather
        // than another one being added.
        assertEquals(2, content.getChildCount());
        assertEquals(1, ((ViewGroup) content.getChildAt(1)).getChildCount());
    }

    @Test
    public void feedShowsAtPlaceHidesAndShowsAgain() {
        MimoSdk.noFill = true;
        launch(ALL);
        SDKHelper.ShowFeed(10, 20, 300, 200);
        // With no fill, the feed fails and the game is told once to hide its feed slot.
        assertEquals(1, Collections.frequency(scripts(), "window.sdk.hideFeed();"));

        MimoSdk.noFill = false;
        ViewGroup feed = (ViewGroup) content(launch(ALL)).getChildAt(0);
        SDKHelper.ShowFeed(10, 20, 300, 200);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feed.getLayoutParams();
        assertEquals(Arrays.asList(1, 10, 20, 300, 200), Arrays.asList(feed.getChildCount(),
                params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(View.VISIBLE, feed.getVisibility());

        SDKHelper.HideFeed();
        assertEquals(View.GONE, feed.getVisibility());
        SDKHelper.ShowFeed(10, 20, 300, 200);
        assertEquals(View.VISIBLE, feed.getVisibility());
        // The count still includes the failure from the first launch. Success and re-showing send
        // no further hideFeed.
        assertEquals(1, Collections.frequency(scripts(), "window.sdk.hideFeed();"));
    }

    @Test
    public void fullScreenVideoCompletesEachTimeOrFails() {
        // The && guard lets the script run even when the game defines no such handler.
        String completed = "window.sdk.fullScreenVideoCompleted && window.sdk.fullScreenVideoCompleted()";
        launch(ALL);
        SDKHelper.ShowFullScreenVideo();
        SDKHelper.ShowFullScreenVideo();
        assertEquals(Arrays.asList(completed, completed), scripts());

        MimoSdk.noFill = true;
        SDKHelper.ShowFullScreenVideo();
        // Index 2 follows the two completions above.
        assertEquals("window.sdk.fullScreenVideoError && window.sdk.fullScreenVideoError()", scripts().get(2));
    }
}
