// Stand-in for the Mimo ad SDK's feed ad: once loaded, its view is a solid green placeholder with no video.
package com.miui.zeus.mimo.sdk.ad;

import android.graphics.Color;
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
        if (!mLoaded || MimoSdk.noFill) {
            return null;
        }
        View view = new View(MimoSdk.getContext());
        view.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        return view;
    }

    public VideoController getVideoController() {
        return null;
    }
}
