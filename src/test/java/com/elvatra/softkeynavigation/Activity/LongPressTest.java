/*
 * Robolectric tests for the long press screen and SK_ActivityPicker. Two launchable apps are
 * registered before each test so the picker has something to list. The long press screen is
 * reached through the main screen's button, paused before the picker opens and resumed after it
 * closes, as it would be under a real picker. The picker reports back only through the preferences
 * and the screen's static fields. The tests therefore check the spinners after resume and read the
 * stored values through Screens.prefs or LongPressSettings.
 */
package com.elvatra.softkeynavigation.Activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvatra.softkeynavigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LongPressSettings;

import static android.os.Looper.getMainLooper;
import static com.elvatra.softkeynavigation.Screens.addLaunchableApp;
import static com.elvatra.softkeynavigation.Screens.opened;
import static com.elvatra.softkeynavigation.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long press screen and the app picker. */
@RunWith(RobolectricTestRunner.class)
public class LongPressTest {

    @Before
    public void addApps() {
        // The package names are what LongPressSettings stores; the labels are what the picker
        // lists and what the spinners show.
        addLaunchableApp("Camera", "com.example.camera");
        addLaunchableApp("Clock", "com.example.clock");
    }

    private static ActivityController<SK_Activity_LongPress> longPressScreen() {
        Activity main = Robolectric.buildActivity(SK_MainActivity.class).setup().get();
        main.findViewById(R.id.btnLongPress).performClick();
        return opened(main, SK_Activity_LongPress.class);
    }

    private static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection callbacks are posted to the main looper, so the screen's listener runs
        // only after idling.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the app of this name in the picker, which closes. */
    private static void pick(Activity picker, String name) {
        ListView apps = picker.findViewById(R.id.appList);
        List<Object> names = new ArrayList<>();
        // Labels are collected instead of expected at fixed rows, because the list may also hold
        // other launcher entries and its order comes from the package manager.
        for (int i = 0; i < apps.getCount(); i++) names.add(apps.getItemAtPosition(i));
        assertTrue(names.containsAll(Arrays.asList("Camera", "Clock")));
        shadowOf(apps).performItemClick(names.indexOf(name));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backgroundColourIsSavedAndShownAgain() {
        // Position 3 is the fourth colour of the array the service reads.
        select(spinner(longPressScreen().get(), R.id.spinner2), 3);
        assertEquals(3, prefs().getInt("backgroundColor", -1));
        assertEquals(3, spinner(longPressScreen().get(), R.id.spinner2).getSelectedItemPosition());
    }

    @Test
    public void openAppShowsTheChosenAppUntilNoneIsChosen() {
        ActivityController<SK_Activity_LongPress> controller = longPressScreen();
        // Paused first, as the real screen is while the picker covers it.
        Activity screen = controller.pause().get();
        // Position 1, Open App, on the home key's spinner opens the picker.
        select(spinner(screen, R.id.spinner4), 1);
        Activity picker = opened(screen, SK_ActivityPicker.class).get();
        // The spinner path sends the key number as an Integer extra, 2 for home.
        assertEquals(2, picker.getIntent().getIntExtra(SK_ActivityPicker.EXTRA_IS_FROM, 0));
        pick(picker, "Clock");
        // On resume the screen acts on the picker's result, showing the app's label in the spinner
        // with the action still Open App.
        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("Clock", spinner(screen, R.id.spinner4).getSelectedItem());
        assertEquals(1, new LongPressSettings(screen).getKey2Action());

        Activity again = longPressScreen().get();
        // A screen opened with Open App already saved must show the app without starting the
        // picker again.
        assertNull(shadowOf(again).getNextStartedActivity());
        Spinner home = spinner(again, R.id.spinner4);
        assertEquals("Clock", home.getSelectedItem());
        select(home, 0);
        // Choosing None saves action 0. The spinner's second entry then reads Open App again
        // instead of the app's label.
        assertEquals(0, new LongPressSettings(again).getKey2Action());
        assertEquals("Open App", home.getAdapter().getItem(1));
        // The None choice carries over into a newly opened screen.
        assertEquals("None", spinner(longPressScreen().get(), R.id.spinner4).getSelectedItem());
    }

    @Test
    public void buttonPicksTheKeysAppAgain() {
        ActivityController<SK_Activity_LongPress> controller = longPressScreen();
        Activity screen = controller.pause().get();
        // This button passes the key's app name entry as a String instead of a number, and the
        // picker maps it to key 3.
        screen.findViewById(R.id.buton5).performClick();
        pick(opened(screen, SK_ActivityPicker.class).get(), "Camera");
        LongPressSettings settings = new LongPressSettings(RuntimeEnvironment.getApplication());
        // The picker stores both the label and the package for key 3 before the screen resumes.
        assertEquals("Camera", settings.getKey3AppName());
        assertEquals("com.example.camera", settings.getAppPackage(3));

        controller.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("Camera", spinner(screen, R.id.spinner5).getSelectedItem());
        assertEquals(1, settings.getKey3Action());
    }
}
