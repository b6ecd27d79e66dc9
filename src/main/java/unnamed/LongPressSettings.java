/*
 * Every method takes a key number 1 to 3 and builds preference names from the letter at key minus
 * one plus a suffix. For example, key 2 reads hAction, hAppName and hAppPackage. A key outside 1
 * to 3 fails with ArrayIndexOutOfBoundsException. Writes go through apply, which updates the
 * in-memory preferences at once and saves to disk later, so a read right after a write sees the
 * new value. The getKeyNAction style methods only fix the key number for the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The long-press settings of the keys 1 to 3 (back, home, recent) in the app's one preferences
 * file: the action (0 None, 1 Open App) and, for Open App, the chosen app's name and package.
 */
public class LongPressSettings {
    /** The keys' app name entries; the long press screen's buttons hand them to the picker. */
    public static final String[] APP_NAME_KEYS = {"bAppName", "hAppName", "rAppName"};
    private static final String[] KEY_PREFIXES = {"b", "h", "r"};

    private final SharedPreferences prefs;

    public LongPressSettings(Context context) {
        // SK_Servis opens the same file name directly, which is how the bar sees what this class
        // stores.
        prefs = context.getSharedPreferences("sampledev.sampledev.softkeys_moresettings", Context.MODE_PRIVATE);
    }

    private static String packageKey(int key) {
        return KEY_PREFIXES[key - 1] + "AppPackage";
    }

    public int getAction(int key) {
        // Returns 0, None, when nothing has been saved for the key.
        return prefs.getInt(KEY_PREFIXES[key - 1] + "Action", 0);
    }

    /** An action other than Open App drops the key's chosen app. */
    public void setAction(int key, int action) {
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_PREFIXES[key - 1] + "Action", action);
        // Removing both entries makes getAppName return null afterwards and leaves
        // runLongPressAction with no package to launch.
        if (action != 1) editor.remove(APP_NAME_KEYS[key - 1]).remove(packageKey(key));
        editor.apply();
    }

    /** The chosen app's name, null while none is chosen. */
    public String getAppName(int key) {
        return prefs.getString(APP_NAME_KEYS[key - 1], null);
    }

    public String getAppPackage(int key) {
        return prefs.getString(packageKey(key), null);
    }

    /**
     * Saves the name and the package together in one edit. The action is left as it is, so setting
     * it to 1 is a separate call.
     */
    public void setApp(int key, String name, String packageName) {
        prefs.edit().putString(APP_NAME_KEYS[key - 1], name)
                .putString(packageKey(key), packageName).apply();
    }

    public int getKey1Action() {
        return getAction(1);
    }

    public void setKey1Action(int action) {
        setAction(1, action);
    }

    public String getKey1AppName() {
        return getAppName(1);
    }

    public int getKey2Action() {
        return getAction(2);
    }

    public void setKey2Action(int action) {
        setAction(2, action);
    }

    public String getKey2AppName() {
        return getAppName(2);
    }

    public int getKey3Action() {
        return getAction(3);
    }

    public void setKey3Action(int action) {
        setAction(3, action);
    }

    public String getKey3AppName() {
        return getAppName(3);
    }
}
