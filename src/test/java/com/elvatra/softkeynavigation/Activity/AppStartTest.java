package com.elvatra.softkeynavigation.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.elvatra.softkeynavigation.Screens.opened;
import static com.elvatra.softkeynavigation.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** From the launcher through the splash (J1) and the splash's interstitial (J5). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SK_SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SK_SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void splashOpensStartScreenAfterThreeSeconds() {
        Activity splash = launch();
        assertTrue(shows(splash, "Soft Key Navigation"));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        opened(splash, SK_StartActivity.class);
    }
}
