/*
 * Follows a launch with one permission held. The missing permission is requested, a denial brings
 * up an explanatory alert, its positive button requests the same permission again, and a grant
 * then initialises the SDK, answering the game's earlier Init.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionsMissingTest extends AppLaunch {
    @Test
    public void asksForMissingUntilGrantedThenInitialises() {
        AppActivity activity = launch(Manifest.permission.READ_PHONE_STATE);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(SDKHelper.REQUEST_PERMISSIONS_CODE, request.requestCode);
        // Only the permission not yet held is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Init is called before the SDK can start, so no answer exists yet.
        SDKHelper.Init();
        activity.onRequestPermissionsResult(SDKHelper.REQUEST_PERMISSIONS_CODE, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(SDKHelper.NeedPermissionContent, shadowOf(alert).getMessage());
        // No ad containers exist until the SDK has been initialised.
        assertEquals(0, content(activity).getChildCount());
        assertEquals(Collections.emptyList(), scripts());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work the click posts run before the new request is read.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertArrayEquals(request.requestedPermissions, again.requestedPermissions);

        // The grant must be made here first because the activity checks which permissions are
        // held, not the results array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(again.requestedPermissions);
        activity.onRequestPermissionsResult(SDKHelper.REQUEST_PERMISSIONS_CODE, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, content(activity).getChildCount());
        // The Init call made earlier is answered only now, once.
        assertEquals(Arrays.asList("window.sdk.initCallback({success:true})"), scripts());
    }
}
