/*
 * Ties the game's Android activity to SDKHelper: after each lifecycle callback runs in the
 * engine's base activity, the same event goes to a static SDKHelper method, so the engine's
 * handling always comes before the helper's. onCreate starts the helper with this activity. A
 * permission result carrying the helper's request code either starts the SDK or shows the alert
 * asking for the permissions again. Results for any other request code go only to the base class.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tests show what follows from this call. When every permission is held, the SDK
        // starts at once and no request is made. When some are missing, a request goes out with
        // REQUEST_PERMISSIONS_CODE.
        SDKHelper.InitHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDKHelper.REQUEST_PERMISSIONS_CODE) {
            // The decision asks the helper which permissions are held now and never reads
            // grantResults. A test therefore has to grant the permissions in the shadow
            // application before it delivers a granted result.
            if (SDKHelper.HasNecessaryPMSGranted()) {
                SDKHelper.InitSDK();
            } else {
                // The SDK stays uninitialised on this path. The tests find no ad containers and no
                // init callback until a later request is granted.
                SDKHelper.ShowRequestPMSAlert();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDKHelper.OnBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.OnConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.OnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.OnNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.OnPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.OnRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKHelper.OnRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.OnResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKHelper.OnSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.OnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.OnStop();
    }
}
