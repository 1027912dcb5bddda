/*
 * Runs the app's launcher activity through its full startup under Robolectric. It gathers every
 * visible, non-empty text in the activity's view tree and checks that one of them contains
 * "Login".
 */
package com.nornefen.passenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's LAUNCHER activity with the backend stand-in
 * started and the app pointed at it, and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends TestSupport {

    @Test
    public void startsTheLauncherActivity() {
        // The package manager resolves the launch intent from the manifest, so whichever activity
        // is declared as launcher runs here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its layout exists before the texts are read.
        Activity activity = Robolectric.buildActivity(activityClass(launch), launch)
                .setup().get();
        StringBuilder shown = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), shown);
        System.out.println("Backend stand-in: " + baseUrl);
        System.out.println(activity.getClass().getSimpleName() + " shows:" + shown);
        assertTrue(shown.toString().contains("Login"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded fails the test instead of being skipped.
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(View view, StringBuilder shown) {
        // An invisible or gone view hides its whole subtree, so the walk stops there; texts are
        // collected depth-first in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
