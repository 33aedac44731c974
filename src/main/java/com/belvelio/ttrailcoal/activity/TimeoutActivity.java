package com.belvelio.ttrailcoal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.belvelio.ttrailcoal.commonutill.SharedPreferenceData;
import com.belvelio.ttrailcoal.commonutill.session.TLog;

/**
 * <h1>TimeoutActivity</h1>
 * Base of the signed-in screens: onTimeout is called once getTimeoutInSeconds pass without a user
 * interaction on any of them. Each interaction starts the count again.
 */
public abstract class TimeoutActivity extends AppCompatActivity {

    /** When the user last touched a signed-in screen, shared by all of them. */
    private static long lastInteraction = SystemClock.elapsedRealtime();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable checkTimeout = new Runnable() {
        @Override
        public void run() {
            long left = getTimeoutInSeconds() * 1000 - (SystemClock.elapsedRealtime() - lastInteraction);
            if (left <= 0) {
                TLog.log("Session timed out after " + getTimeoutInSeconds() + " seconds in " + getLocalClassName());
                onTimeout();
            } else {
                handler.postDelayed(this, left);
            }
        }
    };

    protected abstract void onTimeout();

    protected abstract long getTimeoutInSeconds();

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(checkTimeout);
        handler.post(checkTimeout);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(checkTimeout);
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteraction = SystemClock.elapsedRealtime();
    }

    /** Starts the count, as a sign-in does. */
    public static void resetTimeout() {
        lastInteraction = SystemClock.elapsedRealtime();
    }

    /** Forgets the signed-in user and opens the sign-in screen as a new task. */
    protected void logout(Context context) {
        handler.removeCallbacks(checkTimeout);
        SharedPreferenceData.clearSharedPrefer(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish();
    }
}
