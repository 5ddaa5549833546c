/*
 * Checks the app's first screen. The launcher activity declared in the manifest is found through
 * the package manager's launch intent and started, its consent form is answered, and the stored
 * choice is read from the app's preferences. The second test shows that once a choice is saved, a
 * new launch skips the form and goes straight to MainActivity.
 */
package com.calnorix.robot_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher activity asks for consent, stores the choice and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity that the manifest names and lets its callbacks run. */
    static Activity startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the activity with the MAIN/LAUNCHER filter, and
        // Class.forName loads it, so the test follows the manifest instead of naming the class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        JourneyTest.idle();
        return activity;
    }

    static boolean storedNonPersonalized() {
        // A missing key reads as false, so false means either personalized or nothing stored yet.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("scnnmdmeqfrpis", Context.MODE_PRIVATE)
                .getBoolean("bgucohksydvtsjv0", false);
    }

    @Test
    public void consentChoiceIsStoredAndMainScreenOpens() throws Exception {
        Activity consent = startApp();
        assertTrue(consent instanceof ConsentActivity);

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative button chooses non-personalized ads. The flag must then be true, and the
        // consent screen must open MainActivity and finish itself.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JourneyTest.idle();

        assertTrue(storedNonPersonalized());
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void recordedChoiceIsReusedWithoutTheForm() throws Exception {
        startApp();
        // The positive button stores personalized ads. The reset lets the next assertion show that
        // a second launch opens no form at all.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JourneyTest.idle();
        assertFalse(storedNonPersonalized());
        ShadowAlertDialog.reset();

        Activity again = startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(storedNonPersonalized());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
