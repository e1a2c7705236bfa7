package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android would, and reads what the game received. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppLaunch {
    /**
     * The helper's full permission list. Launching with it means no permission request is made.
     */
    static final String[] ALL = SDKHelper.NeedPermissionList;

    @After
    public void serveAdsAgain() {
        MimoSdk.noFill = false;
        MimoSdk.initFails = false;
    }

    static AppActivity launch(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs work posted to the main thread during launch, such as a reward video load, so the
        // first ad is ready before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ViewGroup content(AppActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static List<String> scripts() {
        // The log is not cleared by a new launch. The list therefore holds every script since the
        // test began, in order, and tests index into it on that basis.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
