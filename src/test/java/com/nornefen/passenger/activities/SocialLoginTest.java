/*
 * Drives social sign-in under Robolectric. A Facebook or Google button on LoginActivity or
 * CreateAccount must end in exactly one started SocialLogin activity, whose intent carries the
 * login type and a token prefixed with that type. The first test then completes sign-up on
 * SocialLogin with a phone number and checks that MainActivity opens and the session, profile and
 * payment options are stored locally. The second test sends a failed sign-in broadcast by hand and
 * checks the toast, then shows that badly formed phone numbers are marked on the field and never
 * sent.
 */
package com.nornefen.passenger.activities;

import static com.nornefen.passenger.activities.LoginActivityTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.reusables.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends TestSupport {

    /** Clicks a sign-in button and returns the SocialLogin intent that the broadcast's receiver starts. */
    private static Intent signIn(Activity activity, int button, String loginType) {
        activity.findViewById(button).performClick();
        // The SocialLogin start may come after the click returns (the Facebook LoginManager posts
        // its result to the main looper), so wait until it is queued before taking it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals(loginType, intent.getStringExtra("login_type"));
        // The token has the form "<type>-<id>", so a Facebook token must begin "facebook-".
        assertTrue(intent.getStringExtra("access_token").startsWith(loginType + "-"));
        // Exactly one activity may start per click; a second queued intent fails here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent;
    }

    private static void proceed(SocialLogin activity, String phone) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.btn_social_login_proceed).performClick();
    }

    @Test
    public void signsInWithFacebookOrGoogleThenAPhoneOpensHome() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        signIn(login.get(), R.id.facebook, "facebook");
        // Pausing and resuming the same LoginActivity between the two sign-ins checks that a click
        // still leads to SocialLogin after that lifecycle round trip.
        login.pause().resume();
        Intent google = signIn(login.get(), R.id.google, "google");
        // The LoginActivity is torn down before CreateAccount is driven, so the next start can
        // only come from CreateAccount's own button.
        login.pause().stop().destroy();
        signIn(Robolectric.buildActivity(CreateAccount.class).setup().pause().resume().get(), R.id.facebook,
                "facebook");

        // Built from the Google intent, so the stored email below must come from the Google
        // sign-in.
        SocialLogin activity = Robolectric.buildActivity(SocialLogin.class, google).setup().get();
        CreateAccountTest.assertCountryAndPhoneFit(activity);
        proceed(activity, "8031234567");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getString("com.nornefen.passenger_TOKEN", "").isEmpty());
        assertEquals("8031234567", prefs().getString(Utilities.USER_PHONE, null));
        assertTrue(prefs().getString(Utilities.USER_EMAIL, "").startsWith("google."));
        // A social account is stored as having no password, saved as the string "false".
        assertEquals("false", prefs().getString(Utilities.USER_HAS_PASSWORD, null));
        assertFalse(new LocalDatabase(activity).getPaymentoptions(false).isEmpty());
    }

    @Test
    public void badPhoneIsMarkedAndAFailedSignInIsToasted() {
        LoginActivity login = LoginActivityTest.open();
        Intent intent = signIn(login, R.id.facebook, "facebook");
        // Reproduces the failure broadcast with status false; its message is the text the toast
        // must show.
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("com.nornefen.passenger_SOCIAL_LOGIN")
                .putExtra("status", false)
                .putExtra("message", "Facebook sign-in cancelled").putExtra("login_type", "facebook"));
        waitUntil(() -> "Facebook sign-in cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        SocialLogin activity = Robolectric.buildActivity(SocialLogin.class, intent).setup().get();
        // Clears recorded dialogs so the final check sees only what the two proceed calls opened.
        ShadowDialog.reset();
        proceed(activity, "");
        assertEquals(activity.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.phone)));
        // The international form is marked as an error too; only the bare local digits, as in the
        // first test, get through.
        proceed(activity, "+2348031234567");
        assertEquals(R.drawable.edit_text_error, background(activity.findViewById(R.id.phone)));
        assertNull(ShadowDialog.getLatestDialog()); // nothing was sent
    }
}
