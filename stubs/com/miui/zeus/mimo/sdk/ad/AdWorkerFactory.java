// Stand-in for the Mimo ad SDK's worker factory. A load makes the ad ready (a reward video's load
// finishes later, on the main thread); show() presents a ready ad and, with nobody watching, plays it
// to its end, after which it is spent; it does nothing with an ad that isn't ready.
// A banner is one solid blue placeholder View, 50dp tall, in its container. A recycled worker loads no more ads.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(container, listener);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String codeId, AdType type) {
        return new AdWorker(null, null);
    }

    private static class AdWorker implements IAdWorker, IRewardVideoAdWorker {
        private final ViewGroup mContainer;
        private MimoAdListener mListener;
        private boolean mReady;
        private boolean mRecycled;
        private View mBanner;

        AdWorker(ViewGroup container, MimoAdListener listener) {
            mContainer = container;
            mListener = listener;
        }

        public void setListener(MimoRewardVideoListener listener) {
            mListener = listener;
        }

        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            });
        }

        public void load(String codeId) {
            if (MimoSdk.noFill || mRecycled) {
                mListener.onAdFailed(mRecycled ? "worker recycled" : "no ad to serve");
                return;
            }
            mReady = true;
            mListener.onAdLoaded(1);
        }

        public boolean isReady() {
            return mReady;
        }

        public void show() {
            if (!mReady) {
                return;
            }
            mReady = false;
            mListener.onAdPresent();
            if (mListener instanceof MimoRewardVideoListener) {
                ((MimoRewardVideoListener) mListener).onVideoStart();
                ((MimoRewardVideoListener) mListener).onVideoComplete();
            }
            mListener.onAdDismissed();
        }

        public void loadAndShow(String codeId) {
            load(codeId);
            if (mReady) {
                mContainer.removeView(mBanner);
                mBanner = new View(mContainer.getContext());
                mBanner.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                int height = (int) (50 * mContainer.getResources().getDisplayMetrics().density);
                mContainer.addView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mListener.onAdPresent();
            }
        }

        public void recycle() {
            mContainer.removeView(mBanner);
            mBanner = null;
            mReady = false;
            mRecycled = true;
        }
    }
}
