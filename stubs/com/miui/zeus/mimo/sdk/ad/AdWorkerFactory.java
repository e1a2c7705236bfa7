// Stand-in for the Mimo ad SDK's worker factory. A load makes the ad ready; show() presents a
// ready ad and, with nobody watching, plays it to its end, after which it is spent.
// A banner is one blank placeholder View in its container.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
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
        private View mBanner;

        AdWorker(ViewGroup container, MimoAdListener listener) {
            mContainer = container;
            mListener = listener;
        }

        public void setListener(MimoRewardVideoListener listener) {
            mListener = listener;
        }

        public void load() {
            load(null);
        }

        public void load(String codeId) {
            if (MimoSdk.noFill) {
                mListener.onAdFailed("no ad to serve");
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
                mListener.onAdFailed("ad not ready");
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
                recycle();
                mBanner = new View(mContainer.getContext());
                mContainer.addView(mBanner);
                mListener.onAdPresent();
            }
        }

        public void recycle() {
            if (mBanner != null) {
                mContainer.removeView(mBanner);
                mBanner = null;
            }
        }
    }
}
