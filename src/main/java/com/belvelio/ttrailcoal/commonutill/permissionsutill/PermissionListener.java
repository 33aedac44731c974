package com.belvelio.ttrailcoal.commonutill.permissionsutill;

/**
 * <h1>PermissionListener</h1>
 *
 * The class <code>PermissionListener</code> provides calls when permission changed,
 * granted and removed by user.
 */

public interface PermissionListener {

    void permissionsChanged(String permName);

    void permissionsGranted(String permName);

    void permissionsRemoved(String permName);

}
