/*
 * Checks that Nammu answers a permission request at once when everything is already granted.
 * Otherwise it asks the system and waits until the static onRequestPermissionsResult is given that
 * request's code and results; one denial among several is enough to refuse.
 */
package com.belvelio.ttrailcoal.commonutill.permissionsutill;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NammuTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Appends a word for each callback, so a missing, repeated or wrong callback shows up in the
     * string.
     */
    static class Answer implements PermissionCallback {
        String said = "";

        @Override
        public void permissionRefused() {
            said += "refused";
        }

        @Override
        public void permissionGranted() {
            said += "granted";
        }
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        Answer answer = new Answer();
        // All permissions are already granted, so the callback runs during this call, before any
        // system request.
        Nammu.askForPermission(activity, STORAGE, answer);
        assertEquals("granted", answer.said);
    }

    @Test
    public void missingPermissionsAreRequestedAndTheReplyDecides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer refused = new Answer();
        Nammu.askForPermission(activity, STORAGE, refused);
        // Nothing is said until the reply arrives, because a missing permission starts a request
        // first.
        assertEquals("", refused.said);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One grant and one denial together produce refused.
        Nammu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("refused", refused.said);

        Answer granted = new Answer();
        Nammu.askForPermission(activity, STORAGE, granted);
        request = shadowOf(activity).getLastRequestedPermission();
        Nammu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", granted.said);
    }
}
