/*
 * Checks a launch with every permission already held. No request is made, the ad SDK and the
 * payment service are started, both ad containers and the SID file exist, and the game hears
 * nothing until it calls Init, which is answered with success.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LaunchGrantedTest extends AppLaunch {
    @Test
    public void launchInitialisesSdkThenAnswersGameInit() {
        AppActivity activity = launch(ALL);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logs(SDKHelper.TAG_SDK_LOG).contains("onSdkInitSuccess"));
        assertTrue(logs("HyDJ").contains("onMainActivityCreate " + AppActivity.class.getName()));
        assertEquals(2, content(activity).getChildCount());
        assertTrue(new File(activity.getFilesDir(), "SID").isFile());
        // Starting the SDK at launch sends the game no script; the answer waits for Init.
        assertEquals(Collections.emptyList(), scripts());

        SDKHelper.Init();
        assertEquals(Arrays.asList("window.sdk.initCallback({success:true})"), scripts());
    }
}
