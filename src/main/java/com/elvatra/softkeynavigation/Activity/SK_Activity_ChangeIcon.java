/*
 * Lets the user choose the icons for the back, home and recent soft keys, and shows a native ad
 * above the choices. onCreate reads the saved icon positions from the "softkeys_moresettings"
 * preferences, fills the three icon lists with addIcons and shows the current choice for each key.
 * Tapping a key's change label opens a six-column picker dialog. A pick stores the list position
 * under bIcon, hIcon or rIcon and, when the accessibility service is on, sends SK_Servis an
 * "update" intent. onActivityResult stores returned URIs under bFile, hFile and rFile in the same
 * way, and onDestroy releases the ad.
 */
package com.elvatra.softkeynavigation.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.elvatra.softkeynavigation.R;
import com.elvatra.softkeynavigation.Service.SK_Servis;

import java.util.ArrayList;
import java.util.List;

import unnamed.IconAdapter;
import unnamed.IconItem;

public class SK_Activity_ChangeIcon extends AppCompatActivity {
    /**
     * Opened in onCreate; the three icon click listeners write through prefsEditor, so they only
     * work once onCreate has run, which is always true because the picker is reached only from
     * onCreate's handlers.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ImageView backIconView, homeIconView, recentIconView;
    /**
     * Holds the picker most recently built by showIconDialog; each icon listener cancels whichever
     * dialog this field points to at click time.
     */
    Dialog iconDialog;
    /**
     * Each list is indexed by the same int that is saved in the preferences, so a list position is
     * the stored value for that key.
     */
    ArrayList<IconItem> backIcons = new ArrayList<>(), homeIcons = new ArrayList<>(), recentIcons = new ArrayList<>();

    /**
     * Reads the clicked grid cell's tag as an int position into backIcons; the cast unboxes an
     * Integer, so a null or non-Integer tag throws here.
     */
    View.OnClickListener backIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            backIconView.setImageResource(backIcons.get(position).getIconResource());
            // The position, not the drawable id, is saved; apply() writes in the background, so
            // the service may read the old value if it reads immediately.
            prefsEditor.putInt("bIcon", position).apply();
            // When the service is not enabled nothing is sent, and the new icon is only in the
            // preferences.
            if (isAccessibilityServiceEnabled()) restartService();
            iconDialog.cancel();
        }
    };
    /**
     * Same flow as the back listener, but for homeIcons and the hIcon key.
     */
    View.OnClickListener homeIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            homeIconView.setImageResource(homeIcons.get(position).getIconResource());
            prefsEditor.putInt("hIcon", position).apply();
            if (isAccessibilityServiceEnabled()) restartService();
            iconDialog.cancel();
        }
    };
    /**
     * Same flow as the back listener, but for recentIcons and the rIcon key.
     */
    View.OnClickListener recentIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            recentIconView.setImageResource(recentIcons.get(position).getIconResource());
            prefsEditor.putInt("rIcon", position).apply();
            if (isAccessibilityServiceEnabled()) restartService();
            iconDialog.cancel();
        }
    };
    /**
     * The inflated native_ad_unit view; it is rebuilt on each showNativeAd call.
     */
    private LinearLayout adUnitView;
    private NativeAdLayout adContainer;
    /**
     * Set in loadNativeAd; onAdLoaded compares callbacks against it and onDestroy destroys it.
     */
    private NativeAd nativeAd;

    /**
     * Called from onAdLoaded. It inflates the ad unit into the activity's ad container, puts the
     * ad-choices view in its own container, copies the ad texts into the unit and registers the
     * views for clicks and impressions. Unregistering first releases any views this ad object was
     * bound to before.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        adContainer = findViewById(R.id.native_ad_containerstartmai);
        LayoutInflater inflater = LayoutInflater.from(SK_Activity_ChangeIcon.this);
        // Inflated with attachToRoot false so the layout params come from the container, then
        // added explicitly on the next line.
        adUnitView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(adUnitView);

        // Looked up in the activity layout, not in adUnitView, so this id must exist in
        // activity_change_icon.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_containerbox);
        AdOptionsView adOptionsView = new AdOptionsView(SK_Activity_ChangeIcon.this, nativeAd, adContainer);
        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
        }
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the body, social context
        // and sponsored label do not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adUnitView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    /**
     * Builds and shows a new picker for one key. The setter string picks the click listener by
     * substring, tested in the order BACK, HOME, RECENT; for example "HOME" skips the first test
     * and gets homeIconClickListener. A setter matching none of them leaves the adapter null, so
     * the dialog opens with an empty grid.
     */
    private void showIconDialog(ArrayList<IconItem> iconItems, String setter) {
        iconDialog = new Dialog(SK_Activity_ChangeIcon.this);
        iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        iconDialog.setContentView(R.layout.icon_list);
        // Set after setContentView so the dialog spans the screen width and is only as tall as its
        // content; the transparent background lets the layout's own shape show.
        iconDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        iconDialog.show();

        RecyclerView recyclerView = iconDialog.findViewById(R.id.rvList);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Six columns: a 21-icon list fills three full rows plus a fourth row with 3 icons.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        RecyclerView.Adapter adapter = null;
        if (setter.contains("BACK"))
            adapter = new IconAdapter(getApplicationContext(), iconItems, backIconClickListener);
        else if (setter.contains("HOME"))
            adapter = new IconAdapter(getApplicationContext(), iconItems, homeIconClickListener);
        else if (setter.contains("RECENT"))
            adapter = new IconAdapter(getApplicationContext(), iconItems, recentIconClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the ad with the placement id from the fbnative string resource and starts loading.
     * Only onAdLoaded acts; on error nothing is shown and the ad container stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, this.getResources().getString(R.string.fbnative));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the current one, or one arriving after
                // nativeAd was cleared.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    void showToast(String txt) {
        Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when accessibility is switched on globally and SK_Servis appears in the
     * enabled-services setting.
     */
    boolean isAccessibilityServiceEnabled() {
        // This is the "package/class" form used in ENABLED_ACCESSIBILITY_SERVICES, e.g.
        // "com.elvatra.softkeynavigation/com.elvatra.softkeynavigation.Service.SK_Servis".
        String service = getPackageName() + "/" + SK_Servis.class.getCanonicalName();
        // Stays 0 when the setting is missing, so that case shows the exception message in a toast
        // and then counts as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            showToast(e.getMessage());
        }
        // ENABLED_ACCESSIBILITY_SERVICES lists entries joined by ':', so each token is one
        // "package/class" name.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    // Compared ignoring case; the first match ends the scan, and a null setting or
                    // no match falls through to false.
                    if (accessibilityService.equalsIgnoreCase(service)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends SK_Servis an intent with the action "update" through startService, then calls
     * stopService with the same intent. Any exception is reported in a toast instead of being
     * thrown to the caller.
     */
    void restartService() {
        try {
            Intent ser = new Intent(getApplicationContext(), SK_Servis.class);
            ser.setAction("update");
            startService(ser);
            stopService(ser);
        } catch (Exception e) {
            showToast(e.getLocalizedMessage());
        }
    }

    /**
     * Uses its own preferences handle on the same file as prefs. Request codes 98, 104 and 114 map
     * to bFile, hFile and rFile. A result other than RESULT_OK, or any other code, leaves the
     * preferences untouched. On RESULT_OK the returned data's URI is stored as a string, so data
     * and its URI must be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("sampledev.sampledev.softkeys_moresettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (requestCode) {
            case 98:
                if (resultCode == RESULT_OK) {
                    editor.putString("bFile", data.getData().toString()).apply();
                    if (isAccessibilityServiceEnabled()) restartService();
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    editor.putString("hFile", data.getData().toString()).apply();
                    if (isAccessibilityServiceEnabled()) restartService();
                }
                break;
            case 114:
                if (resultCode == RESULT_OK) {
                    editor.putString("rFile", data.getData().toString()).apply();
                    if (isAccessibilityServiceEnabled()) restartService();
                }
                break;
        }
    }

    /**
     * Steps depend on order: the layout must be set before loadNativeAd can later find its
     * containers, and prefs must be opened before the listeners use prefsEditor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_icon);
        loadNativeAd();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        prefs = getApplicationContext().getSharedPreferences("sampledev.sampledev.softkeys_moresettings", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        backIconView = findViewById(R.id.ivBackIcon);
        homeIconView = findViewById(R.id.ivHomeIcon);
        recentIconView = findViewById(R.id.ivRecentIcon);

        // The preferences hold a position in the addIcons lists, not a resource id. Reordering,
        // inserting or removing list entries therefore changes what an already saved choice shows.
        // The default 0 is each list's first entry.
        int savedBackIcon = prefs.getInt("bIcon", 0);
        int savedHomeIcon = prefs.getInt("hIcon", 0);
        int savedRecentIcon = prefs.getInt("rIcon", 0);

        // addIcons appends, so it runs once on the fresh field lists; the saved positions must be
        // read against the lists it fills.
        addIcons(backIcons, homeIcons, recentIcons);

        // A saved bIcon of 2 shows the third back entry, ic_circle_back; a stored value of 21 or
        // more is out of range and throws IndexOutOfBoundsException.
        backIconView.setImageResource(backIcons.get(savedBackIcon).getIconResource());
        homeIconView.setImageResource(homeIcons.get(savedHomeIcon).getIconResource());
        recentIconView.setImageResource(recentIcons.get(savedRecentIcon).getIconResource());

        // Each label opens the picker with its own list and the tag that selects its listener.
        findViewById(R.id.tvChangeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconDialog(backIcons, "BACK");
            }
        });
        findViewById(R.id.tvChangeHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconDialog(homeIcons, "HOME");
            }
        });

        findViewById(R.id.tvChangeRecent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIconDialog(recentIcons, "RECENT");
            }
        });

    }

    /**
     * Fills the three lists with each key's 21 icons, in the order whose positions the preferences
     * hold. SK_Servis shows the saved positions of the same lists.
     */
    public static void addIcons(ArrayList<IconItem> backIcons, ArrayList<IconItem> homeIcons,
                                ArrayList<IconItem> recentIcons) {
        // Position 0 in each list is its mipmap entry, which is also the position onCreate falls
        // back to when nothing is saved.
        backIcons.add(new IconItem(R.mipmap.ic_back, null));
        backIcons.add(new IconItem(R.drawable.ic_bar_back, null));
        backIcons.add(new IconItem(R.drawable.ic_circle_back, null));
        backIcons.add(new IconItem(R.drawable.ic_circle2_back, null));
        backIcons.add(new IconItem(R.drawable.ic_circle3_back, null));
        backIcons.add(new IconItem(R.drawable.ic_curve_back, null));
        backIcons.add(new IconItem(R.drawable.ic_curve2_back, null));
        backIcons.add(new IconItem(R.drawable.ic_ldote_back, null));
        backIcons.add(new IconItem(R.drawable.ic_line2_back, null));
        backIcons.add(new IconItem(R.drawable.ic_mark_back, null));
        backIcons.add(new IconItem(R.drawable.ic_mg_back, null));
        backIcons.add(new IconItem(R.drawable.ic_nugat_back, null));
        backIcons.add(new IconItem(R.drawable.ic_rect_back, null));
        backIcons.add(new IconItem(R.drawable.ic_shape2_back, null));
        backIcons.add(new IconItem(R.drawable.ic_smile_back, null));
        backIcons.add(new IconItem(R.drawable.ic_star_back, null));
        backIcons.add(new IconItem(R.drawable.ic_talk_back, null));
        backIcons.add(new IconItem(R.drawable.ic_tryangle_back, null));
        backIcons.add(new IconItem(R.drawable.ic_tilde_back, null));
        backIcons.add(new IconItem(R.drawable.ic_tree_back, null));
        // Position 20 of every list holds the same ic_ayarlar drawable.
        backIcons.add(new IconItem(R.drawable.ic_ayarlar, null));

        homeIcons.add(new IconItem(R.mipmap.ic_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_bar_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_circle_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_circle2_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_circle3_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_curve_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_curve2_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_ldote_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_line2_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_mark_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_mg_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_nugat_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_rect_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_shape2_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_smile_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_star_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_talk_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_tryangle_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_tilde_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_tree_home, null));
        homeIcons.add(new IconItem(R.drawable.ic_ayarlar, null));

        recentIcons.add(new IconItem(R.mipmap.ic_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_bar_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_circle_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_circle2_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_circle3_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_curve_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_curve2_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_ldote_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_line2_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_mark_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_mg_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_nugat_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_rect_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_shape2_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_smile_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_star_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_talk_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_tryangle_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_tilde_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_tree_recent, null));
        recentIcons.add(new IconItem(R.drawable.ic_ayarlar, null));
    }

    /**
     * The up arrow acts like the back button; the item still passes to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy; nativeAd is null only if loadNativeAd never
        // ran.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }
}
