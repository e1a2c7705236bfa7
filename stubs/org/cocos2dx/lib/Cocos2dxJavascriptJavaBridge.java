// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no JS engine,
// so each script the game would receive is logged under this class's tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
