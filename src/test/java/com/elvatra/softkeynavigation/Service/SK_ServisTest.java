/*
 * Checks the soft-key bar of the SK_Servis accessibility service end to end. Preferences and
 * LongPressSettings are written first, then the service is created and connected by hand, and the
 * single view it adds to the window manager is inspected. Key clicks are checked through the
 * global actions that the shadow service records, and long clicks through the activities it
 * starts. An "update" start command must then rebuild the bar from newly saved preferences.
 */
package com.elvatra.softkeynavigation.Service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvatra.softkeynavigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import unnamed.LongPressSettings;

import static com.elvatra.softkeynavigation.Screens.addLaunchableApp;
import static com.elvatra.softkeynavigation.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The soft keys. */
@RunWith(RobolectricTestRunner.class)
public class SK_ServisTest {

    /**
     * apply() updates the in-memory preferences at once, so the service reads the new values
     * without waiting for the disk write.
     */
    private static void save(int backIcon, int homeIcon, int recentIcon, int backgroundColor) {
        prefs().edit().putInt("bIcon", backIcon).putInt("hIcon", homeIcon).putInt("rIcon", recentIcon)
                .putInt("backgroundColor", backgroundColor).apply();
    }

    /** The one bar that the service shows, after checking that it is the only one. */
    private static ViewGroup bar(SK_Servis service) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        // Exactly one view is allowed, so an update that adds a bar without removing the old one
        // fails here.
        assertEquals(1, views.size());
        return (ViewGroup) views.get(0);
    }

    private static void assertBar(ViewGroup bar, int color, int... icons) {
        // Assumes a ColorDrawable background; any other kind throws ClassCastException.
        assertEquals(color, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(icons.length, bar.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            ImageView key = (ImageView) bar.getChildAt(i);
            // Compares the resource that the drawable was loaded from, not its pixels.
            assertEquals(icons[i], shadowOf(key.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void barShowsSavedKeysAndPerformsTheirActions() {
        addLaunchableApp("Camera", "com.example.camera");
        // By the assertion below, these values give the circle back, home and recent icons on red.
        save(2, 3, 4, 3);
        LongPressSettings settings = new LongPressSettings(RuntimeEnvironment.getApplication());
        settings.setApp(2, "Camera", "com.example.camera");
        settings.setKey2Action(1);
        // create() runs only onCreate; the later onServiceConnected call that the system would
        // make is made by hand below.
        ServiceController<SK_Servis> controller = Robolectric.buildService(SK_Servis.class).create();
        SK_Servis service = controller.get();
        service.onServiceConnected();

        ViewGroup bar = bar(service);
        assertBar(bar, Color.RED, R.drawable.ic_circle_back, R.drawable.ic_circle2_home, R.drawable.ic_circle3_recent);
        for (int i = 0; i < 3; i++) bar.getChildAt(i).performClick();
        // The shadow records global actions in call order, so this list also checks that the keys
        // run back, home and recents from left to right.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service).getGlobalActionsPerformed());

        bar.getChildAt(0).performLongClick();
        assertNull(shadowOf(service).getNextStartedActivity());
        bar.getChildAt(1).performLongClick();
        Intent launch = shadowOf(service).getNextStartedActivity();
        assertEquals("com.example.camera", launch.getComponent().getPackageName());
        // Masks out the NEW_TASK bit alone; Android throws on startActivity from a service without
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        save(0, 20, 19, 5);
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand along with the update
        // intent.
        controller.withIntent(new Intent(service, SK_Servis.class).setAction("update")).startCommand(0, 1);
        assertBar(bar(service), Color.BLUE, R.mipmap.ic_back, R.drawable.ic_ayarlar, R.drawable.ic_tree_recent);
    }
}
