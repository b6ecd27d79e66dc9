/*
 * Helpers that drive the app in Robolectric as the system would. launch resolves the package's
 * launcher intent and builds that activity. startScreen runs the splash's delayed work on the fake
 * main looper, then opened turns the start that the splash recorded into a running screen.
 * addLaunchableApp and prefs seed shared state that screens and services read, so call them before
 * building the code under test.
 */
package com.elvatra.softkeynavigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.elvatra.softkeynavigation.Activity.SK_SplashActivity;
import com.elvatra.softkeynavigation.Activity.SK_StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Follows the app from screen to screen, as the platform would. */
public final class Screens {
    private Screens() {
    }

    /** Starts the app as the launcher does: its launcher activity, the splash. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving through the manifest, rather than naming the splash, makes the assertion fail
        // if the launcher activity changes.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SK_SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        return Robolectric.buildActivity(SK_SplashActivity.class, launcher).setup().get();
    }

    /** The start screen, opened by the splash after its 3 s. */
    public static ActivityController<SK_StartActivity> startScreen() {
        Activity splash = launch();
        // Runs every main-looper task due within 3 s of fake time; tasks posted with a longer
        // delay stay pending.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return opened(splash, SK_StartActivity.class);
    }

    /** Creates and shows the screen that {@code from} opened, after checking that it is {@code type}. */
    public static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        // Removes the oldest recorded start, so each call sees the next one; with none recorded it
        // is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Installs an app with a launcher activity of this name. */
    public static void addLaunchableApp(String label, String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        packageManager.addOrUpdateActivity(activity);
        // Without this MAIN/LAUNCHER filter, launcher queries would not list the app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, launcher);
    }

    /** The app's one preferences file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sampledev.sampledev.softkeys_moresettings", 0);
    }

    /** Whether a view of the screen shows this text. */
    public static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matching ignores case and accepts part of the text, so "camera" also finds
        // "Open Camera".
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
