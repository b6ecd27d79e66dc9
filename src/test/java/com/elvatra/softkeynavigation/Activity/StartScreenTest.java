/*
 * Robolectric tests for the start screen and what it leads to: its four app lists, its menu, the
 * main and exit screens, the native ad units and push logging. The list tests replace the database
 * contents by writing a JSON file and naming it in the firebase.database.file system property
 * before the start screen opens. The After method clears that property so later tests read the
 * shipped data again. assertViewed checks the next started activity and also that nothing followed
 * it, which is how the tests prove that one tap opens exactly one page.
 */
package com.elvatra.softkeynavigation.Activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvatra.softkeynavigation.R;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.elvatra.softkeynavigation.Screens.opened;
import static com.elvatra.softkeynavigation.Screens.startScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * A new folder for each test, deleted afterwards, holds the JSON file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This runs even when a test fails, so one test's data file never reaches the next test.
     */
    @After
    public void useShippedDatabase() {
        System.clearProperty("firebase.database.file");
    }

    /** Lists of different lengths, their keys not in appPosition order. */
    private Activity startScreenWithApps() throws Exception {
        // The JSON is written with single quotes for readability. Each list's keys are ordered
        // differently from its appPosition values, so only sorting by position gives the expected
        // order. For example, Top Free's keys a, b and c hold positions 3, 1 and 2 and must show
        // as F1, F2, F3.
        String json = "{'root': {'Silver App Studio': {"
                + "'Top Trending': {'a': " + app("T2", 2) + ", 'b': " + app("T1", 1) + "},"
                + "'Top Free': {'a': " + app("F3", 3) + ", 'b': " + app("F1", 1) + ", 'c': " + app("F2", 2) + "},"
                + "'More Apps': {'a': " + app("M1", 1) + "},"
                + "'New Release': {'x': " + app("N2", 2) + ", 'y': " + app("N3", 3) + ", 'z': " + app("N1", 1) + "}}}}";
        File file = folder.newFile("database.json");
        // Every single quote becomes a double quote before the bytes are written as UTF-8. The
        // names here contain no quote characters, so the swap changes only the JSON's own quotes.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Set before startScreen is called, so the screen opened there sees this file.
        System.setProperty("firebase.database.file", file.getPath());
        return startScreen().get();
    }

    private static String app(String name, int position) {
        // Builds one entry whose field names match ImageUploadInfo's properties. The URL ends with
        // the app's name so a test can tell which app was opened.
        return "{'imageName': '" + name + "', 'appURL': 'https://example.com/" + name + "', 'appPosition': " + position + "}";
    }

    private static List<String> names(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        // Rows are read as the RecyclerView's child views in layout order, each one cast to the
        // TextView the adapter binds.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void listsShowTheirAppsByPosition() throws Exception {
        Activity start = startScreenWithApps();
        assertEquals(Arrays.asList("T1", "T2"), names(start, R.id.recyclerViewtoptrending));
        assertEquals(Arrays.asList("F1", "F2", "F3"), names(start, R.id.recyclerViewtopfree));
        assertEquals(Arrays.asList("M1"), names(start, R.id.recyclerViewmore));
        assertEquals(Arrays.asList("N1", "N2", "N3"), names(start, R.id.recyclerViewnewrelease));
    }

    @Test
    public void tapOpensOnlyTheTappedApp() throws Exception {
        Activity start = startScreenWithApps();
        ((RecyclerView) start.findViewById(R.id.recyclerViewnewrelease)).getChildAt(2).performClick();
        // After sorting, child 2 of New Release is N3 even though N3 sits under key y. Child 0 of
        // Top Trending, checked next, is T1.
        assertViewed(start, "https://example.com/N3");
        ((RecyclerView) start.findViewById(R.id.recyclerViewtoptrending)).getChildAt(0).performClick();
        assertViewed(start, "https://example.com/T1");
    }

    private static void assertViewed(Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        // A second started activity would mean the tap or menu item opened more than one page.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuOpensStorePagesAndShares() {
        Activity start = startScreen().get();
        String page = "http://play.google.com/store/apps/details?id=com.elvatra.softkeynavigation";
        // Rate and More each view one store page and start nothing else.
        shadowOf(start).clickMenuItem(R.id.rate);
        assertViewed(start, page);
        shadowOf(start).clickMenuItem(R.id.more);
        assertViewed(start, "https://play.google.com/store/apps/developer?id=example+developer");

        shadowOf(start).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a fixed prefix followed by the store page with https in place of the
        // http that Rate uses.
        assertEquals(" Create By : " + page.replace("http:", "https:"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startImageOpensMainScreenWhoseButtonsLeadOn() {
        Activity start = startScreen().get();
        start.findViewById(R.id.start).performClick();
        Activity main = opened(start, SK_MainActivity.class).get();

        main.findViewById(R.id.btnAccessibility).performClick();
        // Accessibility settings are opened by action, not by class.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btnChangeIcon).performClick();
        opened(main, SK_Activity_ChangeIcon.class);
        main.findViewById(R.id.btnLongPress).performClick();
        opened(main, SK_Activity_LongPress.class);
    }

    @Test
    public void backAsksWhetherToLeave() {
        Activity start = startScreen().get();
        start.onBackPressed();
        // The start screen finishes before the prompt shows, so No has to start a new one.
        assertTrue(start.isFinishing());
        Activity exit = opened(start, ExitActivity.class).get();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
        // Yes starts nothing, and with the start screen already finished no screen of the app is
        // left in front.
        assertNull(shadowOf(exit).getNextStartedActivity());

        start = startScreen().get();
        start.onBackPressed();
        exit = opened(start, ExitActivity.class).get();
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        opened(exit, SK_StartActivity.class);
    }

    @Test
    public void nativeAdFillsStartChangeIconAndLongPressScreens() {
        assertNativeAd(startScreen().get(), R.id.native_ad_containerstart_);
        // The change icon and long press screens are built directly, not through the main screen,
        // because only their ad containers are checked.
        assertNativeAd(Robolectric.buildActivity(SK_Activity_ChangeIcon.class).setup().get(), R.id.native_ad_containerstartmai);
        assertNativeAd(Robolectric.buildActivity(SK_Activity_LongPress.class).setup().get(),
                R.id.native_ad_containerstartmai_long);
    }

    private static void assertNativeAd(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        // Exactly one ad unit is added to each container.
        assertEquals(1, container.getChildCount());
        ViewGroup unit = (ViewGroup) container.getChildAt(0);
        // The expected texts come from a NativeAd built here, so the check is that each text view
        // shows the matching ad field, not a fixed string.
        NativeAd ad = new NativeAd(activity, "");
        int[] ids = {R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context,
                R.id.native_ad_call_to_action, R.id.native_ad_sponsored_label};
        String[] texts = {ad.getAdvertiserName(), ad.getAdBodyText(), ad.getAdSocialContext(),
                ad.getAdCallToAction(), ad.getSponsoredTranslation()};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) unit.findViewById(ids[i])).getText().toString());
        }
        ViewGroup adChoices = unit.findViewById(R.id.ad_choices_containerbox);
        // The choices container must hold the ads library's AdOptionsView as its first child.
        assertTrue(adChoices.getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void pushIsLoggedWithItsCustomKey() {
        startScreen();
        // The first push carries customkey in its JSON data and the second has empty data, so only
        // the first should log a customkey line.
        push("n1", "{\"customkey\": \"v1\"}");
        push("n2", "{}");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) logged.add(item.msg);
        // Expected order: an ID line for each push, with the customkey line right after the first
        // push's ID line.
        assertEquals(Arrays.asList("NotificationID received: n1", "customkey set with value: v1",
                "NotificationID received: n2"), logged);
    }

    private static void push(String id, String data) {
        // Sends the push library's notification action through LocalBroadcastManager with ID and
        // data extras. Idling afterwards lets the receiver registered by the start screen run.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(OneSignal.ACTION_NOTIFICATION).putExtra(OneSignal.EXTRA_ID, id).putExtra(OneSignal.EXTRA_DATA, data));
        shadowOf(getMainLooper()).idle();
    }
}
