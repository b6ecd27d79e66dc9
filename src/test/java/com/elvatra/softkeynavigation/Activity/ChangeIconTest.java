/*
 * Robolectric tests that reach the change icon screen through the main screen's button and drive
 * its icon grids, one dialog per key. chooseIcon taps a key's change text and lets the looper run
 * so the dialog's RecyclerView lays out. It then checks the grid's size and columns and taps one
 * row. Each choice is checked in three places: the screen's ImageView, the preferences read
 * through Screens.prefs, and the update intent sent to SK_Servis. The service gets that intent
 * only when the secure settings list it as enabled; the first test writes those settings by hand
 * and the second leaves them out.
 */
package com.elvatra.softkeynavigation.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elvatra.softkeynavigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.elvatra.softkeynavigation.Screens.opened;
import static com.elvatra.softkeynavigation.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The change icon screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconTest {
    /**
     * In all three arrays, index 0 to 2 is back, home, recent, the same order as the service's
     * keys.
     */
    private static final int[] CHANGE_TEXTS = {R.id.tvChangeBack, R.id.tvChangeHome, R.id.tvChangeRecent};
    private static final int[] IMAGES = {R.id.ivBackIcon, R.id.ivHomeIcon, R.id.ivRecentIcon};
    private static final String[] ICON_PREFS = {"bIcon", "hIcon", "rIcon"};

    static SK_Activity_ChangeIcon changeIconScreen() {
        Activity main = Robolectric.buildActivity(SK_MainActivity.class).setup().get();
        main.findViewById(R.id.btnChangeIcon).performClick();
        return opened(main, SK_Activity_ChangeIcon.class).get();
    }

    /** Opens the key's grid and taps the icon at this position; returns the grid. */
    private static Dialog chooseIcon(Activity screen, int key, int position) {
        screen.findViewById(CHANGE_TEXTS[key]).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        // Without idling, the dialog's list has not laid out and findViewHolderForAdapterPosition
        // would return null.
        shadowOf(getMainLooper()).idle();
        RecyclerView icons = grid.findViewById(R.id.rvList);
        // 21 icons in 6 columns make four rows, the last one holding three icons.
        assertEquals(21, icons.getAdapter().getItemCount());
        assertEquals(6, ((GridLayoutManager) icons.getLayoutManager()).getSpanCount());
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
        return grid;
    }

    private static int iconOf(Activity screen, int key) {
        // Reads back which drawable resource the ImageView was given, through the shadow that
        // records it.
        return shadowOf(((ImageView) screen.findViewById(IMAGES[key])).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chosenIconsAreShownSavedAndSentToTheService() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Marks SK_Servis as enabled, the condition under which the screen starts it with the
        // update action.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.elvatra.softkeynavigation/com.elvatra.softkeynavigation.Service.SK_Servis");
        int[] chosen = {R.drawable.ic_curve_back, R.drawable.ic_curve2_home, R.drawable.ic_ldote_recent};
        SK_Activity_ChangeIcon screen = changeIconScreen();
        for (int key = 0; key < 3; key++) {
            // The key at index k gets position 5 plus k, so back saves 5, home 6 and recent 7. The
            // dialog must have closed after the tap.
            assertFalse(chooseIcon(screen, key, 5 + key).isShowing());
            assertEquals(chosen[key], iconOf(screen, key));
            assertEquals(5 + key, prefs().getInt(ICON_PREFS[key], -1));
            // One update is expected for each choice, taken in order from the queue of started
            // services.
            Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("update", update.getAction());
        }

        // A fresh screen must load the saved positions and show the same drawables.
        Activity again = changeIconScreen();
        for (int key = 0; key < 3; key++) assertEquals(chosen[key], iconOf(again, key));
        // The action bar's home button finishes the screen.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void serviceThatIsNotEnabledGetsNoUpdate() {
        chooseIcon(changeIconScreen(), 0, 1);
        assertEquals(1, prefs().getInt("bIcon", -1));
        // With no accessibility settings written, the choice is still saved but no service is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void returnedImageIsStoredOnlyWhenOk() {
        SK_Activity_ChangeIcon screen = changeIconScreen();
        // Each request code belongs to one key's file entry: 98 to bFile, 104 to hFile and 114 to
        // rFile.
        int[] requestCodes = {98, 104, 114};
        String[] fileKeys = {"bFile", "hFile", "rFile"};
        for (int key = 0; key < 3; key++) {
            screen.onActivityResult(requestCodes[key], Activity.RESULT_OK, new Intent().setData(Uri.parse("content://image/" + key)));
            assertEquals("content://image/" + key, prefs().getString(fileKeys[key], null));
        }
        // A cancelled result that carries new data must leave the stored uri as it was.
        screen.onActivityResult(98, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://other")));
        assertEquals("content://image/0", prefs().getString("bFile", null));
    }
}
