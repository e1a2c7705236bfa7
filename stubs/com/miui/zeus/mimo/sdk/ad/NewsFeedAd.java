// Stand-in for the Mimo ad SDK's feed ad: once loaded, its view is a blank placeholder with no video.
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public class NewsFeedAd {
    private final MimoAdListener mListener;
    private boolean mLoaded;

    public NewsFeedAd(MimoAdListener listener) {
        mListener = listener;
    }

    public void load(String codeId) {
        if (MimoSdk.noFill) {
            mListener.onAdFailed("no ad to serve");
            return;
        }
        mLoaded = true;
        mListener.onAdLoaded(1);
    }

    public View updateAdView(View convertView, int position) {
        return mLoaded && !MimoSdk.noFill ? new View(MimoSdk.getContext()) : null;
    }

    public VideoController getVideoController() {
        return null;
    }
}
