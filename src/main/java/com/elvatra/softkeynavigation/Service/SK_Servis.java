/*
 * When the system binds the service, it builds one overlay view: a horizontal LinearLayout of
 * three equally wide ImageViews. It then paints that view from the preferences file that
 * LongPressSettings also uses. Key numbers 1 to 3 index GLOBAL_ACTIONS at key minus one, and
 * ICON_PREFS and keys are indexed in the same order. The keys array lets drawBar repaint the
 * existing views in place without adding another window. drawBar needs bar and keys to exist,
 * which is why onStartCommand skips it until onServiceConnected has run.
 */
package com.elvatra.softkeynavigation.Service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvatra.softkeynavigation.Activity.SK_Activity_ChangeIcon;
import com.elvatra.softkeynavigation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.IconItem;
import unnamed.LongPressSettings;

/**
 * The soft keys: once the user turns this accessibility service on, it draws a bar of back, home
 * and recent keys along the bottom of the screen, with the icons and the background colour saved
 * by the change icon and long press screens. A tap performs the key's global action, a long press
 * its saved long-press action. The action "update", which those screens send after each change,
 * redraws the bar with the saved settings.
 */
public class SK_Servis extends AccessibilityService {
    /**
     * The order is back, home, recent, matching ICON_PREFS and the key letters in
     * LongPressSettings. Key 2, for example, runs GLOBAL_ACTION_HOME.
     */
    private static final int[] GLOBAL_ACTIONS = {GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS};
    private static final String[] ICON_PREFS = {"bIcon", "hIcon", "rIcon"};

    private LinearLayout bar;
    private final ImageView[] keys = new ImageView[3];

    @Override
    protected void onServiceConnected() {
        bar = new LinearLayout(this);
        for (int i = 0; i < keys.length; i++) {
            // This one-based final copy of the index is what the anonymous listeners capture. They
            // cannot capture i itself, because i changes in the loop.
            final int key = i + 1;
            keys[i] = new ImageView(this);
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performGlobalAction(GLOBAL_ACTIONS[key - 1]);
                }
            });
            keys[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    runLongPressAction(key);
                    // Returning true consumes the long press, so the ordinary click and its global
                    // action do not also fire when the finger lifts.
                    return true;
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly, a third for each key.
            bar.addView(keys[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // An accessibility overlay window lets the service draw above other apps.
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, and MATCH_PARENT by
        // WRAP_CONTENT makes a full-width strip as tall as the icons.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the strip to the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(bar, params);
        // This is the first paint; later repaints come only through the update action.
        drawBar();
    }

    /** Shows each key's icon at its saved position on the colour at the saved position. */
    private void drawBar() {
        // This is the same file name that LongPressSettings opens, so icon positions, the
        // background colour and the long-press choices all live in one preferences file.
        SharedPreferences prefs = getSharedPreferences("sampledev.sampledev.softkeys_moresettings", MODE_PRIVATE);
        List<ArrayList<IconItem>> icons = Arrays.asList(new ArrayList<IconItem>(), new ArrayList<IconItem>(),
                new ArrayList<IconItem>());
        // The saved number below is read as a position in the list that addIcons fills for that
        // key. The change icon screen stores the same numbering, for example 5 for the sixth icon.
        SK_Activity_ChangeIcon.addIcons(icons.get(0), icons.get(1), icons.get(2));
        for (int i = 0; i < keys.length; i++) {
            // With no saved choice, every key uses position 0.
            keys[i].setImageResource(icons.get(i).get(prefs.getInt(ICON_PREFS[i], 0)).getIconResource());
        }
        String[] colors = getResources().getStringArray(R.array.backgroundColors);
        // backgroundColor is a position in the backgroundColors string array, default 0, and the
        // entry there is parsed as a colour string. The long press screen's spinner saves that
        // position, for example 3 for the fourth entry.
        bar.setBackgroundColor(Color.parseColor(colors[prefs.getInt("backgroundColor", 0)]));
    }

    /** Open App (1) starts the chosen app as a new task; None (0) does nothing. */
    private void runLongPressAction(int key) {
        LongPressSettings settings = new LongPressSettings(this);
        String packageName = settings.getAppPackage(key);
        // Both checks are needed. Action 1 with no saved package does nothing, and any other
        // action ignores a package still in the file.
        if (settings.getAction(key) != 1 || packageName == null) return;
        // This is null when the package has no launcher entry, for example an app removed after it
        // was picked; the press then does nothing.
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (launch != null) startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, a null intent, or an update that arrives before the bar exists skips
        // the repaint; all of them still go on to the default handling.
        if (intent != null && "update".equals(intent.getAction()) && bar != null) drawBar();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Events are not used; the service serves only to get the overlay window and the global
     * actions.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
