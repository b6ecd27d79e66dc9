/*
 * Robolectric tests that run the real splash screen on the paused main looper and move its clock
 * by hand. The first test checks the splash delay: after 2.5 seconds nothing has started, and
 * after 0.5 more the splash finishes and has started the start screen. The second checks that a
 * splash left with back and one recreated as on rotation together start only one start screen. The
 * third counts log lines under the InterstitialAd tag, expecting one on reaching the start screen
 * and one more before the long press screen.
 */
package com.elvatra.softkeynavigation.Activity;

import android.app.Activity;

import com.elvatra.softkeynavigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.elvatra.softkeynavigation.Screens.launch;
import static com.elvatra.softkeynavigation.Screens.opened;
import static com.elvatra.softkeynavigation.Screens.shows;
import static com.elvatra.softkeynavigation.Screens.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** From the launcher through the splash and the splash's interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensStartScreenAfterThreeSeconds() {
        Activity splash = launch();
        assertTrue(shows(splash, "Soft Key Navigation"));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Null means nothing has started at 2.5 seconds, so the start screen must not appear
        // early.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        opened(splash, SK_StartActivity.class);
    }

    @Test
    public void leavingOrRotatingDuringSplashOpensNoExtraStartScreen() {
        ActivityController<SK_SplashActivity> left = Robolectric.buildActivity(SK_SplashActivity.class).setup();
        left.get().onBackPressed();
        // This splash reaches destroyed before the clock moves, which checks that a splash left
        // with back starts nothing when its delay ends.
        left.pause().stop().destroy();

        ActivityController<SK_SplashActivity> rotated = Robolectric.buildActivity(SK_SplashActivity.class).setup();
        // recreate destroys this instance and builds a new one, as a rotation does; only the new
        // instance should start the next screen.
        rotated.recreate();

        // Started activities are recorded app-wide: just the rotated splash's one start is there.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        opened(rotated.get(), SK_StartActivity.class);
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }

    @Test
    public void interstitialIsShownAndLoadedAgain() {
        Activity start = startScreen().get();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Showing it unloaded it; the splash's listener loaded it again when it was dismissed.
        assertTrue(SK_SplashActivity.interstitialAd.isAdLoaded());

        // The path through the main screen to the long press screen is what brings the second
        // showing counted below.
        start.findViewById(R.id.start).performClick();
        Activity main = opened(start, SK_MainActivity.class).get();
        main.findViewById(R.id.btnLongPress).performClick();
        opened(main, SK_Activity_LongPress.class);
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
