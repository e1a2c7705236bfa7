/*
 * Connects a Cocos2d-x JavaScript game to the Mimo ad SDK and to an Android runtime-permission
 * flow, keeping all shared state in static fields tied to one Activity. InitHelper stores the
 * Activity and registers a callback that either starts InitSDK or requests the missing
 * permissions. InitSDK saves a device ID and initialises the ad SDK; on success it builds the
 * full-screen, rewarded, feed and banner ad objects. The game's Init and the SDK's success
 * callback each set a flag and then call InitCallback, so the script is told only after both have
 * happened, in either order. Show and Hide calls move to the UI thread, and ad events go back to
 * the game as window.sdk script that runs on the GL thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.b.a.c_2;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.ad.NewsFeedAd;
import com.miui.zeus.mimo.sdk.ad.VideoController;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.hy.dj.HyDJ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDKHelper {
    public static final String TAG_SDK_LOG = "【Native SDK】";
    /**
     * Message shown by ShowRequestPMSAlert before the permissions in NeedPermissionList are
     * requested again.
     */
    public static final String NeedPermissionContent = "游戏基本功能将使用您的如下权限：\n●电话：获取设备的唯一标识\n●定位：获取设备的定位信息\n拒绝权限会导致游戏无法进行";
    /**
     * HasNecessaryPMSGranted checks these permissions and RequestNecessaryPMS requests them, so
     * adding an entry changes both methods.
     */
    public static final String[] NeedPermissionList = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    public static final String AppId = "YOUR_APP_ID";
    public static final String AppKey = "YOUR_APP_KEY";
    public static final String AppToken = "YOUR_APP_TOKEN";
    public static final String VideoCodeId = "YOUR_VIDEO_CODE_ID";
    public static final String RewardVideoCodeId = "YOUR_REWARD_VIDEO_CODE_ID";
    public static final String FeedCodeId = "YOUR_FEED_CODE_ID";
    public static final String BannerCodeId = "YOUR_BANNER_CODE_ID";

    /**
     * File name under the app's private files directory where CreateSID keeps the generated ID, so
     * the same ID is returned after a restart.
     */
    private static final String _SIDSubPath = "SID";

    /**
     * Set by Init from the game side; InitCallback also needs _SDKInited, which only the SDK's
     * success callback sets.
     */
    private static boolean _GameInited = false;
    private static boolean _SDKInited = false;
    /**
     * Most methods use this without a null check, so InitHelper must run before any other public
     * method is called.
     */
    private static Activity _Activity = null;
    private static IAdWorker _FullScreenVideoWorker = null;
    private static IRewardVideoAdWorker _RewardedVideoAdWorker = null;
    private static FrameLayout _FeedContainer = null;
    private static NewsFeedAd _NewsFeedAd = null;
    private static View _FeedView = null;
    private static FrameLayout _BannerContainer = null;
    private static IAdWorker _BannerAdWorker = null;
    private static boolean _NeedShowRewardVideo = false;
    /**
     * ID loaded from the SID file by InitSID; it stays null until InitSDK runs, so GetIMEI returns
     * null before then.
     */
    private static String _SID = null;

    /**
     * Request code passed by RequestNecessaryPMS; the permission result comes back to the Activity
     * with this code.
     */
    public static int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Runtime permission checks exist only from API 23 (M); on older versions permissions are
     * granted at install, so the block is skipped. Only READ_PHONE_STATE is requested here, with
     * request code 0 rather than REQUEST_PERMISSIONS_CODE.
     */
    private static void CheckSelfPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    _Activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(_Activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    /**
     * Adds a new bottom-aligned, wrap-content container to the activity's content layout and binds
     * a banner worker to it. Each call adds another container and replaces the _BannerContainer
     * reference, which HideBanner depends on once it has removed the old one. The worker is stored
     * in _BannerAdWorker and also returned; if the factory throws, the field keeps the previous
     * worker and that worker is returned.
     */
    private static IAdWorker CreateBanner(String codeId) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        _BannerContainer = new FrameLayout(_Activity);
        _BannerContainer.setLayoutParams(lp);
        // android.R.id.content is the FrameLayout that holds the activity's layout, so views added
        // here appear on top of the game view.
        FrameLayout content = _Activity.findViewById(android.R.id.content);
        content.addView(_BannerContainer);
        try {
            _BannerAdWorker = AdWorkerFactory.getAdWorker(_Activity, _BannerContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG_SDK_LOG, "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG_SDK_LOG, "onAdClick");
                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdFailed(String message) {

                }

                @Override
                public void onAdLoaded(int i) {

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Create Banner Error :" + e);
        }
        return _BannerAdWorker;
    }


    /**
     * Adds an empty wrap-content container for the feed to the content layout; ShowFeed later
     * fills it and sets its position and size. Load results reach the listener, which only logs
     * them. If load throws, the exception is logged and the unloaded ad is still returned.
     */
    private static NewsFeedAd CreateFeed(String codeId) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        _FeedContainer = new FrameLayout(_Activity);
        _FeedContainer.setLayoutParams(layoutParams);
        FrameLayout content = _Activity.findViewById(android.R.id.content);
        content.addView(_FeedContainer);
        NewsFeedAd newFeedAd = new NewsFeedAd(new MimoAdListener() {
            @Override
            public void onAdLoaded(int i) {
                Log.e(TAG_SDK_LOG, "Feed Ad Loaded");
            }

            @Override
            public void onAdFailed(String message) {
                Log.e(TAG_SDK_LOG, "Show Feed Error: " + message);
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onStimulateSuccess() {

            }
        });
        try {
            newFeedAd.load(codeId);
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Load Feed Error", e);
        }
        return newFeedAd;
    }

    /**
     * Binds an interstitial worker to the window's decor view so the ad can cover the whole
     * screen. Because onAdLoaded calls show, a load started by ShowFullScreenVideo ends with the
     * ad on screen without a second call. Dismissal and failure are sent to script; the `fn &&
     * fn()` form does nothing when the game has not defined that handler.
     */
    private static IAdWorker CreateFullScreenVideo(String codeId) {
        IAdWorker videoAdWorker = null;
        try {
            ViewGroup container = (ViewGroup) _Activity.getWindow().getDecorView();
            videoAdWorker = AdWorkerFactory.getAdWorker(_Activity, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    SafeEvalScript("window.sdk.fullScreenVideoCompleted && window.sdk.fullScreenVideoCompleted()");
                }

                @Override
                public void onAdFailed(String s) {
                    SafeEvalScript("window.sdk.fullScreenVideoError && window.sdk.fullScreenVideoError()");
                }

                @Override
                public void onAdLoaded(int i) {
                    try {
                        // This reads the static field rather than the local worker, so it relies
                        // on InitSDK having stored this method's return value before the load
                        // finishes.
                        _FullScreenVideoWorker.show();
                    } catch (Exception e) {
                        Log.e(TAG_SDK_LOG, "FullScreen Video Show Error", e);
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Create Fullscreen video error", e);
        }
        return videoAdWorker;
    }

    /**
     * Creates a rewarded worker for codeId and attaches a listener that sends video start,
     * completion and failure to window.sdk callbacks. It starts preloading when the worker is not
     * ready. Any exception returns null, and ShowRewardVideo checks for that.
     */
    private static IRewardVideoAdWorker CreateRewardVideo(String codeId) {
        IRewardVideoAdWorker videoAdWorker = null;
        try {
            videoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(_Activity, codeId, AdType.AD_REWARDED_VIDEO);
            videoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdFailed(String error) {
                    Log.e(TAG_SDK_LOG, "Load Reward Video Failed:" + error);
                    SafeEvalScript("window.sdk.rewardVideoError && window.sdk.rewardVideoError()");
                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onVideoStart() {
                    SafeEvalScript("window.sdk.rewardVideoShow && window.sdk.rewardVideoShow()");
                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    // Completion is reported only from onVideoComplete; closing the ad early sends
                    // no script call, because onAdDismissed is empty.
                    SafeEvalScript("window.sdk.rewardVideoCompleted && window.sdk.rewardVideoCompleted()");
                }

                @Override
                public void onAdLoaded(int arg0) {
                }
            });
            if (!videoAdWorker.isReady()) {
                videoAdWorker.load();
            }
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Video Ad Worker Error : ", e);
            return null;
        }

        return videoAdWorker;
    }

    /**
     * The method is static synchronized, so it locks on the class and two first-time callers
     * cannot each write a different UUID. A random UUID is generated only when the file is
     * missing, and the value is then always read back from disk. I/O errors are wrapped in a
     * RuntimeException, which propagates out of InitSID and InitSDK.
     */
    private static final synchronized String CreateSID(Context context) {
        String sid = null;
        File targetFile = new File(context.getFilesDir(), _SIDSubPath);
        try {
            if (!targetFile.exists()) {
                sid = UUID.randomUUID().toString();
                WriteFileData(targetFile, sid);
            }
            sid = ReadFileData(targetFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sid;
    }

    /**
     * Returns the saved random UUID from the SID file, not a hardware identifier; the value is
     * null before InitSDK has run.
     */
    public static String GetIMEI() {
        return _SID;
    }

    /**
     * Stops at the first permission not granted, so it returns true only when every entry in
     * NeedPermissionList is granted.
     */
    public static boolean HasNecessaryPMSGranted() {
        boolean has = true;
        for (int i = 0; i < NeedPermissionList.length; i++) {
            if (ActivityCompat.checkSelfPermission(_Activity, NeedPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                has = false;
                break;
            }
        }
        return has;
    }

    /**
     * Recycles the worker, removes its container, and builds a fresh container and worker through
     * CreateBanner, so a later ShowBanner has something to load into. Any exception, including one
     * from a worker that was never created, is logged and not rethrown.
     */
    public static void HideBanner() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _BannerAdWorker.recycle();
                    ((ViewGroup) _BannerContainer.getParent()).removeView(_BannerContainer);
                    _BannerAdWorker = CreateBanner(BannerCodeId);
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "Hide Banner Error:" + e);
                }
            }
        });
    }

    /**
     * Only hides the container; _FeedView stays attached and set, so the next ShowFeed just makes
     * it visible again.
     */
    public static void HideFeed() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _FeedContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called by the game when its script side is ready; success is reported at once if the SDK has
     * already finished initialising.
     */
    public static void Init() {
        Log.e(TAG_SDK_LOG, "Init");
        _GameInited = true;
        InitCallback();
    }

    /**
     * Both Init and the SDK success callback call this, and whichever runs second triggers
     * initCallback. Every call made after both flags are true reports success again.
     */
    public static void InitCallback() {
        if (_GameInited && _SDKInited) {
            SafeEvalScript("window.sdk.initCallback({success:true})");
        }
    }

    /**
     * Casts the context to Activity, so passing any other context throws ClassCastException. It
     * registers a callback through c_2.a and then calls c_2.a(); that callback runs InitSDK when
     * every needed permission is held, and otherwise requests the missing ones.
     */
    public static void InitHelper(final Context context) {
        _Activity = (Activity) context;
        c_2.a(new c_2.b_2() {
            @Override
            public void a() {
                if (HasNecessaryPMSGranted()) {
                    InitSDK();
                } else {
                    RequestNecessaryPMS();
                }
            }
        });

        c_2.a();
    }

    /**
     * Loads the SID first so GetIMEI has a value before any ad exists. Ad objects are created only
     * in onSdkInitSuccess; if initialisation fails, _SDKInited stays false and initCallback never
     * reaches the script.
     */
    public static void InitSDK() {
        InitSID(_Activity);
        MimoSdk.init(_Activity, AppId, AppKey, AppToken, new IMimoSdkListener() {
            @Override
            public void onSdkInitFailed() {
                Log.e(SDKHelper.TAG_SDK_LOG, "onSdkInitFailed");
            }

            @Override
            public void onSdkInitSuccess() {
                Log.e(SDKHelper.TAG_SDK_LOG, "onSdkInitSuccess");
                _FullScreenVideoWorker = CreateFullScreenVideo(VideoCodeId);
                _RewardedVideoAdWorker = CreateRewardVideo(RewardVideoCodeId);
                _NewsFeedAd = CreateFeed(FeedCodeId);
                _BannerAdWorker = CreateBanner(BannerCodeId);
                _SDKInited = true;
                InitCallback();
            }
        });
        MimoSdk.setDebug(true);
        HyDJ.getInstance().onMainActivityCreate(_Activity);
        Log.e(TAG_SDK_LOG, "Init SDK");
    }

    private static void InitSID(Context context) {
        _SID = CreateSID(context);
        Log.e(TAG_SDK_LOG, "+++++++++++++++++++++++++++");
    }

    /**
     * Compares the two dates as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 on
     * the next day count as different days. A new formatter is made on each call because
     * SimpleDateFormat is not thread-safe.
     */
    private static boolean IsSameDay(Date a, Date b) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (sdf.format(a).equals(sdf.format(b))) {
            return true;
        } else {
            return false;
        }
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void OnBackPressed() {

    }

    public static void OnConfigurationChanged(Configuration newConfig) {

    }

    public static void OnDestroy() {

    }

    public static void OnNewIntent(Intent intent) {

    }

    public static void OnPause() {

    }

    public static void OnRestart() {

    }

    public static void OnRestoreInstanceState(Bundle savedInstanceState) {

    }

    public static void OnResume() {

    }

    public static void OnSaveInstanceState(Bundle outState) {

    }

    public static void OnStart() {

    }

    public static void OnStop() {

    }

    //thread blocking
    private static String ReadFileData(File targetFile) throws IOException {
        // Reads the whole file into one array sized from its length, then decodes it with the
        // platform default charset, which is also the charset WriteFileData uses to encode.
        RandomAccessFile file = new RandomAccessFile(targetFile, "r");
        byte[] data = new byte[(int) file.length()];
        file.readFully(data);
        file.close();
        return new String(data);
    }

    /**
     * Requests only the permissions not yet granted. When all are already granted, no request is
     * made and no permission result follows.
     */
    public static void RequestNecessaryPMS() {

        List<String> needRequestPermissions = new ArrayList<>();
        for (int i = 0; i < NeedPermissionList.length; i++) {
            if (ActivityCompat.checkSelfPermission(_Activity, NeedPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(NeedPermissionList[i]);
            }
        }
        if (needRequestPermissions.size() > 0) {
            String[] request = new String[needRequestPermissions.size()];
            needRequestPermissions.toArray(request);
            ActivityCompat.requestPermissions(_Activity, request, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * The JavaScript engine must be used on the GL thread, so the script is posted there and runs
     * after this method returns, not during the call.
     */
    private static void SafeEvalScript(final String script) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Loads and shows a banner in the container built by the latest CreateBanner call; errors,
     * including a missing worker, are only logged.
     */
    public static void ShowBanner() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    _BannerAdWorker.loadAndShow(BannerCodeId);
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "Show Banner Error:" + e);
                }
            }
        });
    }

    /**
     * Coordinates are pixel margins from the top-left of the content layout, and width and height
     * set the container size. For example, ShowFeed(40, 300, 600, 200) places a 600x200 container
     * at left 40, top 300. The first successful call takes the ad's view; later calls only show
     * the container again, but each call still moves and resizes it.
     */
    public static void ShowFeed(final int minX, final int minY, final int width, final int height) {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (_FeedView == null) {
                    _FeedView = _NewsFeedAd.updateAdView(null, 0);
                    if (_FeedView != null) {
                        _FeedContainer.addView(_FeedView);
                        _FeedView.setPivotX(0);
                        _FeedView.setScaleY(1.1f);
                    } else {
                        // When the ad has no view yet, for example before it has loaded, the
                        // script is told to hide the feed. _FeedView stays null, so the next call
                        // tries again.
                        SafeEvalScript("window.sdk.hideFeed();");
                    }
                } else {
                    _FeedContainer.setVisibility(View.VISIBLE);
                }
                _FeedContainer.setBackgroundColor(Color.YELLOW);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = minX;
                params.topMargin = minY;
                _FeedContainer.setLayoutParams(params);
                // The controller is null when the feed ad has no video, so playback starts only
                // for video ads.
                VideoController videoController = _NewsFeedAd.getVideoController();
                if (videoController != null) {
                    videoController.start();
                }
            }
        });
    }

    /**
     * When the worker is not ready, load is called and the onAdLoaded listener shows the ad once
     * it arrives; otherwise the ad is shown right away.
     */
    public static void ShowFullScreenVideo() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!_FullScreenVideoWorker.isReady()) {
                        _FullScreenVideoWorker.load(VideoCodeId);
                    } else {
                        _FullScreenVideoWorker.show();
                    }
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "ShowFullScreenVideoError", e);
                }
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, so OK is the only way out, and OK requests the
     * missing permissions again. Because it shows a dialog directly, it must be called on the UI
     * thread.
     */
    public static void ShowRequestPMSAlert() {
        AlertDialog dialog = new AlertDialog.Builder(_Activity)
                .setMessage(SDKHelper.NeedPermissionContent)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SDKHelper.RequestNecessaryPMS();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns early when worker creation failed. If the worker is not ready, the script gets a
     * rewardVideoError at once and a load starts, so a later call may succeed. After show, the
     * field is replaced by a newly created, preloading worker for the next call; the listener on
     * the worker being shown is left in place.
     */
    public static void ShowRewardVideo() {
        Log.e(TAG_SDK_LOG, "ShowRewardVideo");
        if (_RewardedVideoAdWorker == null) {
            Log.e(TAG_SDK_LOG, "RewardedVideoAdWorker is null");
            return;
        }
        _NeedShowRewardVideo = true;
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!_RewardedVideoAdWorker.isReady()) {
                        SafeEvalScript("window.sdk.rewardVideoError && window.sdk.rewardVideoError()");
                        _RewardedVideoAdWorker.load();
                        return;
                    }
                    _RewardedVideoAdWorker.show();
                    _RewardedVideoAdWorker = CreateRewardVideo(SDKHelper.RewardVideoCodeId);
                } catch (Exception e) {
                    Log.e(SDKHelper.TAG_SDK_LOG, "Show Reward Video Error: ", e);
                }
            }
        });
    }

    //thread blocking
    private static void WriteFileData(File targetFile, String data) throws IOException {
        // Overwrites any existing file, encoding the text with the platform default charset to
        // match ReadFileData.
        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
        fileOutputStream.write(data.getBytes());
        fileOutputStream.close();
    }
}
