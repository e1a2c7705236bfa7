package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RewardVideoTest extends AppLaunch {
    @Test
    public void rewardVideoPlaysEachTimeOnlyAfterInit() {
        SDKHelper.ShowRewardVideo();
        assertTrue(logs(SDKHelper.TAG_SDK_LOG).contains("RewardedVideoAdWorker is null"));

        launch(ALL);
        SDKHelper.ShowRewardVideo();
        SDKHelper.ShowRewardVideo();
        String show = "window.sdk.rewardVideoShow && window.sdk.rewardVideoShow()";
        String completed = "window.sdk.rewardVideoCompleted && window.sdk.rewardVideoCompleted()";
        assertEquals(Arrays.asList(show, completed, show, completed), scripts());

        MimoSdk.noFill = true;
        launch(ALL);
        SDKHelper.ShowRewardVideo();
        String error = "window.sdk.rewardVideoError && window.sdk.rewardVideoError()";
        assertEquals(Collections.nCopies(3, error), scripts().subList(4, scripts().size()));
    }
}
