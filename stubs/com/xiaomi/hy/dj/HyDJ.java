// Stand-in for Xiaomi's HyDJ payment service: it is told of the main activity and takes no payment.
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.util.Log;

public class HyDJ {
    private static final HyDJ INSTANCE = new HyDJ();

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i("HyDJ", "onMainActivityCreate " + activity.getClass().getName());
    }
}
