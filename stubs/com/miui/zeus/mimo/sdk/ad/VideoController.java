// Stand-in for the Mimo ad SDK's feed video controller.
package com.miui.zeus.mimo.sdk.ad;

public interface VideoController {
    void start();
}
