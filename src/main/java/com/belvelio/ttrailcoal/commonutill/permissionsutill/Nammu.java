package com.belvelio.ttrailcoal.commonutill.permissionsutill;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * <h1>Nammu</h1>
 * Asks for runtime permissions. When all are granted already the callback hears so at once;
 * otherwise they are requested, and the activity's onRequestPermissionsResult hands the answer to
 * onRequestPermissionsResult here, which calls back the one who asked.
 */
public class Nammu {

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = 1;

    public static void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.permissionGranted();
            return;
        }
        int requestCode = nextRequestCode++ & 0xFF;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
