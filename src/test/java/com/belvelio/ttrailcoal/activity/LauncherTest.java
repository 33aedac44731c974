/*
 * Checks that the manifest's launcher entry resolves to LoginActivity, and that the sign-in screen
 * opens with its login button and an empty email field. The test does not extend AppTestBase, so
 * no server and no sign-in are involved.
 */
package com.belvelio.ttrailcoal.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.belvelio.ttrailcoal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheSignInScreen() {
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // get(0) needs at least one match; an empty list throws IndexOutOfBoundsException.
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btnLogin));
        // In a fresh environment nothing is filled in from stored preferences.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtEmail)).getText().toString());
    }
}
