/*
 * Runs the same menu and ad checks over each of the five screens in SCREENS, reusing JourneyTest's
 * launch helpers and StartTest's reading of the stored consent flag. Menus are filled into a
 * PopupMenu's Menu, and items are selected by calling the activity's callbacks directly. Ad
 * behaviour is read back through AdView.getRequest and controlled with the static
 * InterstitialAd.failToShow switch. Because that switch is shared by every test, it is cleared
 * again before any assertion can fail.
 */
package com.calnorix.robot_mod;

import static com.calnorix.robot_mod.JourneyTest.idle;
import static com.calnorix.robot_mod.JourneyTest.launch;
import static com.calnorix.robot_mod.JourneyTest.robotIntent;
import static com.calnorix.robot_mod.JourneyTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The options menu and the ads of the five screens after consent. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {
    /**
     * GO_ON is indexed in parallel with this list, so the two must keep the same order.
     */
    static final List<Class<? extends AppCompatActivity>> SCREENS = Arrays.asList(MainActivity.class,
            ModLoaderActivity.class, SplashActivity.class, RobotLoadingActivity.class, AdSplashActivity.class);
    /** What a user taps to go on from each of the SCREENS, in the same order. */
    static final int[] GO_ON = {R.id.Yon91cppc5h1, R.id.Jom3bgfhmyqa8voi, R.id.Jom3bgfhmyqa8voi,
            R.id.Jom3bgfhmyqa8voi, R.id.ayp9n0egnpsri7zke};

    static void select(AppCompatActivity activity, int item) {
        // PopupMenu only supplies an empty Menu. onCreateOptionsMenu must return true and fill it,
        // or findItem returns null and the selection fails.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.bannerAdView)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(item)));
        idle();
    }

    /** Chooses in the consent form that the menu opened; true is personalized ads. */
    static void choose(AppCompatActivity activity, boolean personalized) {
        // Resetting makes getLatestAlertDialog return the form this menu opens rather than an
        // earlier one.
        ShadowAlertDialog.reset();
        select(activity, R.id.Hxk2tb6hgmvsqbi);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The positive button chooses personalized ads and the negative button chooses
        // non-personalized ones.
        form.getButton(personalized ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static Bundle bannerExtras(AppCompatActivity activity) {
        AdView banner = activity.findViewById(R.id.bannerAdView);
        // This returns null when the banner's request carried no extras for AdMobAdapter, which is
        // what the personalized case expects.
        return banner.getRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void menuOpensPolicyHomeAndConsentOnEveryScreen() {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = start(screen);
            // The policy item opens the policy URL in a VIEW intent, and the home item opens
            // MainActivity even from MainActivity itself.
            select(activity, R.id.Cn7rt1h0fiiqxhl7t);
            Intent policy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals(activity.getString(R.string.vjkgrmtit), policy.getDataString());

            select(activity, R.id.Yrdtzpoib5i);
            assertEquals(MainActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            choose(activity, true);
        }
    }

    @Test
    public void consentChosenFromTheMenuIsStoredAndDecidesTheAdRequests() {
        for (int i = 0; i < SCREENS.size(); i++) {
            Class<? extends AppCompatActivity> screen = SCREENS.get(i);
            // After choosing personalized ads, the stored flag is false and a freshly started
            // screen requests its banner without AdMob extras.
            choose(start(screen), true);
            assertFalse(StartTest.storedNonPersonalized());
            assertNull(bannerExtras(start(screen)));

            // launch keeps the controller so that this same instance can be paused and resumed
            // later.
            ActivityController<? extends AppCompatActivity> controller = launch(screen);
            AppCompatActivity activity = controller.get();
            choose(activity, false);
            assertTrue(StartTest.storedNonPersonalized());
            // After choosing non-personalized ads, new banner requests carry npa set to "1".
            assertEquals("1", bannerExtras(start(screen)).getString("npa"));

            // Back on the same screen after going on, its next ads follow the new choice too.
            activity.findViewById(GO_ON[i]).performClick();
            idle();
            // The resume must reload this older activity's banner with the new choice, which is
            // why its own request is checked.
            controller.pause().resume();
            idle();
            assertEquals("1", bannerExtras(activity).getString("npa"));
        }
    }

    @Test
    public void bannerShowsOnceLoadedAndLeavingShowsTheInterstitialFirst() {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            // Stopping after create lets the test see the banner still gone. After start, resume,
            // visible and idle, the posted onAdLoaded makes the banner visible.
            ActivityController<? extends AppCompatActivity> controller =
                    Robolectric.buildActivity(screen, robotIntent(screen)).create();
            AppCompatActivity activity = controller.get();
            View banner = activity.findViewById(R.id.bannerAdView);
            assertEquals(View.GONE, banner.getVisibility());
            controller.start().resume().visible();
            idle();
            assertEquals(View.VISIBLE, banner.getVisibility());

            // MainActivity is left out of the leaving checks.
            if (screen != MainActivity.class) {
                // finish does not take effect at once; the activity is finishing only after idle
                // runs what finish posted.
                activity.finish();
                assertFalse(activity.isFinishing());
                idle();
                assertTrue(activity.isFinishing());

                AppCompatActivity failing = start(screen);
                // Even when the interstitial fails to show, leaving must still finish the
                // activity. The looper runs one task at a time, up to 10, and stops as soon as the
                // activity is finishing.
                InterstitialAd.failToShow = true;
                failing.finish();
                for (int task = 0; task < 10 && !failing.isFinishing(); task++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                // The static flag is cleared before asserting, so a failure here does not leak
                // into later tests.
                InterstitialAd.failToShow = false;
                assertTrue(failing.isFinishing());
            }
        }
    }
}
