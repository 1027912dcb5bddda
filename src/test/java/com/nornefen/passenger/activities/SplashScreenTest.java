/*
 * Checks the permission gate on SplashScreen. Clicking Login or Create account first requests
 * several runtime permissions, and only a full grant opens the chosen screen and sets the
 * all_request_granted preference. Once that preference is set, later clicks skip the request.
 * launch() starts the activity through the package's launcher intent, and answer() feeds a chosen
 * permission result back into it.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends TestSupport {

    private SplashScreen launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails if the manifest's launcher activity is not SplashScreen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    /** Answers the pending permission request, granting all but the denied index (-1: none). */
    private static void answer(SplashScreen activity, PermissionsRequest request, int denied) {
        // One result per requested permission, in the same order; e.g. three permissions with
        // denied = 2 give granted, granted, denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = i == denied ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric only records the request, so the result is delivered by calling the callback
        // directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void loginAsksPermissionsThenOpensAndRemembersThem() {
        SplashScreen activity = launch();
        Button login = activity.findViewById(R.id.btn_login);
        assertEquals("Login", login.getText().toString());
        assertEquals("Create account", ((Button) activity.findViewById(R.id.btn_create_account)).getText().toString());

        login.performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(request.requestedPermissions.length > 1);
        // Robolectric queues the system's permission intent on each request; it is taken off here
        // so later checks see only screens the app opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer(activity, request, -1);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("all_request_granted", false));

        login.performClick();
        // The same request object is still the latest, so the second click asked for nothing and
        // went straight to LoginActivity.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneDeniedPermissionAlertsAndOpensNothing() {
        SplashScreen activity = launch();
        activity.findViewById(R.id.btn_create_account).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // Empty arrays stand for an interrupted request: no screen may open and the flag must stay
        // unset.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]); // interrupted
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().getBoolean("all_request_granted", false));
        // Denies only the last permission; one denial is enough for the alert.
        answer(activity, request, request.requestedPermissions.length - 1);
        assertEquals(activity.getString(R.string.insufficient_permissions), awaitAlert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().getBoolean("all_request_granted", false));

        // the flag stayed unset, so the next click asks again; granting it all opens the chosen screen
        pressAlertOk();
        activity.findViewById(R.id.btn_create_account).performClick();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // Reference comparison: a new request object proves the click asked again.
        assertFalse(request == again);
        // Discards the system intent queued by the new request.
        shadowOf(activity).getNextStartedActivity();
        answer(activity, again, -1);
        assertEquals(CreateAccount.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
