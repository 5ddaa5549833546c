/*
 * Drives the app's screens under Robolectric the way a user would. Each test launches a screen
 * with the extras that the previous screen sends, clicks its buttons, drains the main looper with
 * idle, and checks the views and the intent of the next started activity. The launch, start and
 * load helpers all build on robotIntent, so each loading-screen test expects robot 4's title,
 * description and number to be passed on unchanged. The closing-screen tests also read dialogs
 * through ShadowDialog, which they reset between steps so that getLatestDialog reflects only the
 * newest dialog. The helpers are static and package-visible so that MenuAndAdsTest and StartTest
 * can reuse them.
 */
package com.calnorix.robot_mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** The robot screens, as a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    /**
     * These are the keys under which screens pass the robot's title, description and number as
     * string extras; assertOpened reads the next intent with the same three keys.
     */
    static final String TITLE = "qhfc5mjyhipvf", DESCRIPTION = "p4xe29myxqb9", NUMBER = "Ev7isgvkpt";

    /** Runs what the main thread has to do, delayed tasks such as the ad SDK's start included. */
    static void idle() {
        // Robolectric's paused looper runs posted callbacks only when the looper is idled, so
        // tests call this after every click or lifecycle step whose effects they then assert.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The intent that the previous screen sends for robot 4. */
    static Intent robotIntent(Class<? extends Activity> screen) {
        // The application context resolves string resources without needing a running activity.
        Context context = RuntimeEnvironment.getApplication();
        // The number travels as the string "4", and load expects that exact string in the next
        // screen's intent.
        return new Intent(context, screen)
                .putExtra(TITLE, context.getString(R.string.ub7tah7lh8aw))
                .putExtra(DESCRIPTION, context.getString(R.string.qwfkolr6dt2md))
                .putExtra(NUMBER, "4");
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        // setup() drives create, start, postCreate, resume and visible. The idle afterwards lets
        // work posted during those steps run before the test looks at the views.
        ActivityController<T> controller = Robolectric.buildActivity(screen, robotIntent(screen)).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> screen) {
        // Used where a test needs only the activity, not its lifecycle controller.
        return launch(screen).get();
    }

    static String text(Activity activity, int id) {
        // The cast requires the view with this id to be a TextView in the current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertRobot(Activity activity, String image) {
        // The title view must show the title string that robotIntent put in the extras.
        assertEquals(activity.getString(R.string.ub7tah7lh8aw), text(activity, R.id.Ad1myuvv));
        ImageView imageView = activity.findViewById(R.id.Oys9fwk);
        // getIdentifier turns the drawable name into its resource id (0 if no such drawable
        // exists). The drawable shadow records the resource it was created from, so this passes
        // only when the screen set the image from that resource.
        assertEquals(activity.getResources().getIdentifier(image, "drawable", activity.getPackageName()),
                shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }

    static void assertOpened(Activity from, Class<? extends Activity> next, String title,
                             String description, String number) {
        // getNextStartedActivity removes and returns the oldest unread started intent. Each call
        // therefore consumes one start, and a second call with no new start returns null, which
        // makes the next line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(TITLE));
        assertEquals(description, intent.getStringExtra(DESCRIPTION));
        assertEquals(number, intent.getStringExtra(NUMBER));
    }

    /** Runs a loading screen from Start to its continue button, then continues. */
    static Activity load(Class<? extends Activity> screen, int startButton, String image,
                         int startText, int doneText, Class<? extends Activity> next) throws Exception {
        Activity activity = start(screen);
        assertRobot(activity, image);
        View status = activity.findViewById(R.id.t7uomexwugr);
        View continueButton = activity.findViewById(R.id.Jom3bgfhmyqa8voi);
        // Before Start is tapped, the status text and the continue button are both hidden.
        assertEquals(View.INVISIBLE, status.getVisibility());
        assertEquals(View.INVISIBLE, continueButton.getVisibility());

        activity.findViewById(startButton).performClick();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(startText), text(activity, R.id.t7uomexwugr));
        // The loop waits in real time for up to 500 rounds of 10 ms (about 5 seconds), idling
        // between rounds so that updates posted to the main thread are applied. If continue is
        // still hidden after the last round, the assertion below fails.
        for (int i = 0; i < 500 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        // At the end, the percentage text, the progress bar and the status text must all show
        // completion.
        assertEquals("100%", text(activity, R.id.Espknz2utojk6c0a));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.toinxsm)).getProgress());
        assertEquals(activity.getString(doneText), text(activity, R.id.t7uomexwugr));

        // Continue must open the next screen with the same three extras this screen received, so
        // robot 4's data is forwarded unchanged.
        continueButton.performClick();
        idle();
        assertOpened(activity, next, activity.getString(R.string.ub7tah7lh8aw),
                activity.getString(R.string.qwfkolr6dt2md), "4");
        return activity;
    }

    @Test
    public void mainScreenListsTheRobotsAndOpensTheModLoader() {
        // This screen is built without robotIntent because it is opened without robot extras. The
        // loading view stays visible and the list stays gone until idle runs the pending tasks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View loading = main.findViewById(R.id.J8g73g0);
        View list = main.findViewById(R.id.Wkip4wxpzm);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // The click starts nothing at once; the next screen is started only after idle runs what
        // the click posted.
        main.findViewById(R.id.Yon91cppc5h3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        // This item opens the mod loader for another robot, with number "3".
        assertOpened(main, ModLoaderActivity.class, main.getString(R.string.lqv5wmxp34ee2pf),
                main.getString(R.string.Snmnnv3tm), "3");

        // After a pause and resume round trip, a second item still opens the mod loader, this time
        // with number "8".
        controller.pause().resume();
        idle();
        main.findViewById(R.id.Rlrva0vfnebv8j).performClick();
        idle();
        assertOpened(main, ModLoaderActivity.class, main.getString(R.string.Dmuyy75u),
                main.getString(R.string.Vyaxlqwt0bmb9zk), "8");
    }

    @Test
    public void modLoaderCopiesTheModAndOpensTheSplash() throws Exception {
        Activity loader = load(ModLoaderActivity.class, R.id.vakxnqoggj9, "cqeokxdel410",
                R.string.Hqjk9ulxgms9jp, R.string.giop50kvfcspkague, SplashActivity.class);
        // The asset path is "mods/4" plus a suffix string, so it is built from robot 4's number.
        // The copy is read from app-private files under the description string, and its bytes must
        // match the asset exactly.
        try (InputStream asset = loader.getAssets().open("mods/4" + loader.getString(R.string.sxxibaz7rii4stfe));
             InputStream copy = loader.openFileInput(loader.getString(R.string.qwfkolr6dt2md))) {
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
    }

    @Test
    public void splashRunsToTheEndAndOpensRobotLoading() throws Exception {
        // This follows the same pattern as the mod loader test, with a different image, texts and
        // next screen.
        load(SplashActivity.class, R.id.Wuw4vzcyy9qhi, "cqeokxdel420",
                R.string.K8zt6w8r3jvfkmp, R.string.qqgsedoou, RobotLoadingActivity.class);
    }

    @Test
    public void robotLoadingRunsToTheEndAndOpensTheClosingScreen() throws Exception {
        load(RobotLoadingActivity.class, R.id.Sfsfkmvatjc, "cqeokxdel410",
                R.string.iskn52qhd9vuwi, R.string.Qsdj8wqocoixmuuq, AdSplashActivity.class);
    }

    static void rate(float stars) {
        // The rating dialog must be the latest dialog shown when this is called.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.Lrr4mvttvkkum4)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Resetting makes the next getLatestDialog return null unless a new dialog appears; the
        // second start in closingScreenAsksForARatingOnce relies on this.
        ShadowDialog.reset();
    }

    @Test
    public void closingScreenAsksForARatingOnce() {
        AdSplashActivity closing = start(AdSplashActivity.class);
        assertRobot(closing, "cqeokxdel420");
        // Five stars sends the user to the store page of this package.
        rate(5);
        Intent store = shadowOf(closing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.calnorix.robot_mod", store.getDataString());

        // A second start shows no dialog. Clearing the preferences file below brings the dialog
        // back, and three stars then shows a toast instead of opening the store.
        start(AdSplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        closing.getSharedPreferences("r6aa77xgmw06yv", Context.MODE_PRIVATE).edit().clear().commit();
        closing = start(AdSplashActivity.class);
        rate(3);
        assertNull(shadowOf(closing).getNextStartedActivity());
        assertEquals(closing.getString(R.string.xenkhrh2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingScreenOpensTheGameOrSaysItIsMissingThenReturnsToMain() {
        AdSplashActivity closing = start(AdSplashActivity.class);
        // This drops the rating dialog that start showed, so the latest dialog is the one the
        // click opens.
        ShadowDialog.reset();
        View otherApp = closing.findViewById(R.id.bdayedj2bx8);

        // While the game is not installed, the click shows an alert with the missing-game message
        // and starts nothing.
        otherApp.performClick();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertEquals(closing.getString(R.string.Pipukamozlhs), text(missing, android.R.id.message));
        assertNull(shadowOf(closing).getNextStartedActivity());

        String game = closing.getString(R.string.twfk79rp6satr65ie);
        // Registering an activity with a MAIN/LAUNCHER filter for the game's package lets the
        // package manager resolve a launch intent for it, so the same click now starts that
        // component.
        ComponentName gameActivity = new ComponentName(game, game + ".MainActivity");
        ShadowPackageManager packageManager = shadowOf(closing.getPackageManager());
        packageManager.addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(gameActivity, launcher);
        otherApp.performClick();
        assertEquals(gameActivity, shadowOf(closing).getNextStartedActivity().getComponent());

        // The other button returns to MainActivity, but only after idle.
        closing.findViewById(R.id.ayp9n0egnpsri7zke).performClick();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(closing).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * This overload reads text from dialogs, such as an AlertDialog's android.R.id.message.
     */
    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
