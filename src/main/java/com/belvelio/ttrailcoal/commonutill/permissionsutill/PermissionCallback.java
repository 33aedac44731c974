package com.belvelio.ttrailcoal.commonutill.permissionsutill;

/**
 * The Permission's callback for the specific of the permissionRefused and permissionGranted.
 * there are two callbacks <code>permissionRefused()</code> &<code>permissionGranted()</code>.
 * on first method ask the permission to resent to the user for continue of running the app.
 * permissionGranted() method will be called when Marshmallow privileges granted by the user.
 */

public interface PermissionCallback {

    void permissionRefused();

    void permissionGranted();

}
