/*
 * Launches the app's launcher activity under Robolectric so a person can see it, and saves each
 * screen it reaches as a PNG. startTheApp first starts a TrackerServer on the port from the
 * ttrailcoal.port property. It makes AsyncTask work run inline and builds the launcher activity
 * from the package manager's launch intent. If an email property is set, it fills the sign-in
 * form, clicks Login and drains the main looper. It then builds whichever activity that click
 * started and takes a second screenshot. loadClass turns each started intent into an activity
 * class, and screenshot renders and writes the image.
 */
package com.belvelio.ttrailcoal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;

import trackerservice.TrackerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host's part of starting the app. Robolectric launches the launcher activity
 * against the web service's replacement at -Dttrailcoal.base_url (started here on -Dttrailcoal.port
 * unless one already runs there) and writes a screenshot of it to target/screens/. With
 * -Dttrailcoal.email and -Dttrailcoal.password it types them and presses Login, as a user would,
 * and writes a screenshot of the screen that opens. Run it with: mvn test -Dtest=StartAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartAppExample {

    @Test
    public void startTheApp() throws IOException {
        try {
            // Constructing the server starts it. A BindException means the port is already taken,
            // so the service listening there is used instead.
            new TrackerServer(Integer.getInteger("ttrailcoal.port"));
        } catch (BindException alreadyRunning) {
            System.out.println("Using the web service replacement already running on port " + Integer.getInteger("ttrailcoal.port"));
        }
        // Runs each AsyncTask's background work on the calling thread, so a task's network call
        // finishes before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Asks the package manager for the app's own launch intent, so the first screen is found
        // from the manifest rather than named here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and have a size before the screenshot.
        Activity screen = Robolectric.buildActivity(loadClass(launcher), launcher).setup().get();
        screenshot(screen, "1-launcher");
        String email = System.getProperty("ttrailcoal.email");
        if (email != null) {
            ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
            ((EditText) screen.findViewById(R.id.edtPassword)).setText(System.getProperty("ttrailcoal.password", ""));
            screen.findViewById(R.id.btnLogin).performClick();
            // The click's work and any results it posts wait on the main looper; idle() runs them
            // before the test checks what was started.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records a started intent and does not open the activity, so the
            // next screen is built by hand. The intent is null when sign-in started nothing, and
            // then the second screenshot shows the login screen again.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
                // Runs work posted during the new activity's setup, so the screenshot shows its
                // loaded state.
                shadowOf(Looper.getMainLooper()).idle();
            }
            screenshot(screen, "2-after-sign-in");
        }
    }

    /**
     * Resolves an intent's explicit component to an Activity class. A missing class becomes an
     * unchecked IllegalStateException, and asSubclass throws ClassCastException for a class that
     * is not an activity.
     */
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which here comes from the w400dp-h800dp
        // qualifier and native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run. mkdirs returns false when the folder already
        // exists, which is why its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown: " + file.getAbsolutePath());
    }
}
