package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RewardVideoTest extends AppLaunch {
    @Test
    public void rewardVideoPlaysEachTimeOnlyAfterInit() {
        MimoSdk.initFails = true;
        launch(ALL);
        SDKHelper.Init();
        SDKHelper.ShowRewardVideo();
        // With init failed, no reward worker exists; the helper logs this and sends the game
        // nothing, not even an init answer.
        assertTrue(logs(SDKHelper.TAG_SDK_LOG).contains("RewardedVideoAdWorker is null"));
        assertEquals(Collections.emptyList(), scripts());

        MimoSdk.initFails = false;
        launch(ALL);
        SDKHelper.ShowRewardVideo();
        // This runs before the looper idles, so no ad is ready yet and the expected script is an
        // error.
        SDKHelper.ShowRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above finished loading, so this third call plays again.
        SDKHelper.ShowRewardVideo();
        String show = "window.sdk.rewardVideoShow && window.sdk.rewardVideoShow()";
        String completed = "window.sdk.rewardVideoCompleted && window.sdk.rewardVideoCompleted()";
        String error = "window.sdk.rewardVideoError && window.sdk.rewardVideoError()";
        assertEquals(Arrays.asList("window.sdk.initCallback({success:true})", show, completed, error, show, completed),
                scripts());

        // Drains the load posted after the last show before no-fill is switched on.
        shadowOf(Looper.getMainLooper()).idle();
        MimoSdk.noFill = true;
        launch(ALL);
        SDKHelper.ShowRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // Skips the first seven scripts from earlier in the test; after that, no-fill produces
        // only errors.
        assertEquals(Collections.nCopies(3, error), scripts().subList(7, scripts().size()));
    }
}
