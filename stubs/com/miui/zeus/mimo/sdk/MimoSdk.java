// Stand-in for the Mimo ad SDK (an ad service, no network): init keeps the context and succeeds,
// unless a test has it fail.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    /** Off by default; set only by tests: the service then has no ad to serve. */
    public static boolean noFill = false;
    /** Off by default; set only by tests: init then fails. */
    public static boolean initFails = false;
    private static Context sContext;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sContext = context;
        if (initFails) {
            listener.onSdkInitFailed();
        } else {
            listener.onSdkInitSuccess();
        }
    }

    public static void setDebug(boolean debug) {
    }

    public static Context getContext() {
        return sContext;
    }
}
