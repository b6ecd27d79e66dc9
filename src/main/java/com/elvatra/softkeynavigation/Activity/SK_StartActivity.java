/*
 * Builds the start screen: four horizontal app rows read from the Firebase Realtime Database, a
 * native ad, a Start image that opens SK_MainActivity, and a menu for rating, sharing and more
 * apps. onCreate requests the native ad and shows the splash's interstitial if it has loaded. It
 * then binds the four RecyclerViews before calling the load methods, because each load method sets
 * a layout manager on its view. Each load method attaches a listener that rebuilds its list sorted
 * by app position and gives its row a new adapter, and taps in any row come back through
 * onItemClick with that row's list. OneSignal is initialised last, with a handler that only logs
 * what it receives.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.elvatra.softkeynavigation.R;
import com.elvatra.softkeynavigation.firebase.ImageUploadInfo;
import com.elvatra.softkeynavigation.firebase.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class SK_StartActivity extends AppCompatActivity implements View.OnClickListener, RecyclerViewAdapter.RecyclerClick {

    ImageView startImage;

    /**
     * Each is found in onCreate and later given its layout manager and adapter by the matching
     * load method.
     */
    RecyclerView topTrendingRecycler, topFreeRecycler, moreAppsRecycler, newReleaseRecycler ;
    /**
     * Reassigned by each load method, so it holds only the last path set; listeners attached
     * earlier stay on their own references.
     */
    DatabaseReference databaseReference;

    /**
     * One list per row; each is created by its load method, refilled in place by its listener,
     * passed to the adapter and handed back to onItemClick on a tap.
     */
    List<ImageUploadInfo> topTrendingApps,topFreeApps,moreApps,newReleaseApps;

    /**
     * Holds whichever adapter was created most recently among the four rows; each RecyclerView
     * keeps the adapter it was given.
     */
    RecyclerView.Adapter adapter;

    private NativeAdLayout nativeAdLayout;
    /**
     * Kept as a field so onAdLoaded can check that a callback belongs to this ad, and so onDestroy
     * can release it.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;

    private void loadNewReleaseApps() {

        // The list is created before the listener is attached, so the first callback already has a
        // list to fill.
        newReleaseApps = new ArrayList<ImageUploadInfo>();
        newReleaseApps.clear();
        // Horizontal and not reversed: items run sideways from the start edge.
        LinearLayoutManager llm=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        newReleaseRecycler.setLayoutManager(llm);

        databaseReference = FirebaseDatabase.getInstance().getReference("root/Silver App Studio/New Release/");

        // addValueEventListener stays attached. It runs once with the current data and again on
        // every change under this path; each run refills the list from scratch.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                newReleaseApps.clear();
                for (DataSnapshot s : dataSnapshot.getChildren()) {
                    ImageUploadInfo uploadInfo = s.getValue(ImageUploadInfo.class);
                    newReleaseApps.add(uploadInfo);
                }
                // Ascending by getAppPosition; for example, positions 3, 1, 2 are shown as 1, 2,
                // 3. Collections.sort is stable, so items with equal positions keep the order in
                // which the database returned the children.
                Collections.sort(newReleaseApps, new Comparator<ImageUploadInfo>() {
                    @Override
                    public int compare(ImageUploadInfo t1, ImageUploadInfo t2) {

                        return Integer.compare(t1.getAppPosition(), t2.getAppPosition());
                    }
                });

                for (ImageUploadInfo s1 : newReleaseApps) {
                    Log.d("MyLog", " All Data  " + s1.getImageName() + " \n " + s1.getAppURL());
                }

                // A new adapter is built on every change, so the row redraws from the refreshed
                // list; passing this activity makes it the click receiver for onItemClick.
                adapter = new RecyclerViewAdapter(getApplicationContext(),newReleaseApps,SK_StartActivity.this);
                newReleaseRecycler.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the list keeps whatever it last held and the row is left as it
                // was; only a log entry is written.
                Log.e("MyLog", "onCancelled: " + databaseError);
            }
        });
    }
    /**
     * Inflates the native ad unit into its container, fills the text fields and the button from
     * the loaded ad, and registers views for interaction. It is reached only from onAdLoaded,
     * after the callback's ad has been matched to nativeAd.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        // Drops any earlier view registration before the new layout is registered below.
        nativeAd.unregisterView();
        nativeAdLayout=findViewById(R.id.native_ad_containerstart_);
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false, so the inflated view is not added here; the next line adds it to
        // the container explicitly.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Looked up on the whole activity rather than on nativeAdView, so it is found wherever it
        // sits in the content view, including inside the unit added just above.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_containerbox);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        if (adChoicesContainer != null) {
            // Clears any options view left from an earlier fill, so the new one at index 0 is the
            // only one.
            adChoicesContainer.removeAllViews();
        }
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> titleAndCTA = new ArrayList<View>();
        titleAndCTA.add(nativeAdTitle);
        titleAndCTA.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are passed as clickable views; the media
        // and icon views are passed separately so the ad can fill them.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, titleAndCTA);
    }

    /**
     * Follows the same steps as loadNewReleaseApps, using the More Apps path, moreApps and
     * moreAppsRecycler.
     */
    private void loadMoreApps() {

        moreApps = new ArrayList<ImageUploadInfo>();
        moreApps.clear();
        LinearLayoutManager llm=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        moreAppsRecycler.setLayoutManager(llm);
        databaseReference = FirebaseDatabase.getInstance().getReference("root/Silver App Studio/More Apps/");

        // The listener stays attached for as long as the reference is listened to, so each change
        // under this path rebuilds the row again.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first stops the list from collecting repeat entries when the listener
                // fires again.
                moreApps.clear();
                for (DataSnapshot s : dataSnapshot.getChildren()) {
                    // Each child snapshot is mapped onto ImageUploadInfo by the database's object
                    // conversion, in the order the children arrive.
                    ImageUploadInfo uploadInfo = s.getValue(ImageUploadInfo.class);
                    moreApps.add(uploadInfo);
                }
                Collections.sort(moreApps, new Comparator<ImageUploadInfo>() {
                    @Override
                    public int compare(ImageUploadInfo t1, ImageUploadInfo t2) {

                        return Integer.compare(t1.getAppPosition(), t2.getAppPosition());
                    }
                });

                for (ImageUploadInfo s1 : moreApps) {
                    Log.d("MyLog", " All Data  " + s1.getImageName() + " \n " + s1.getAppURL());
                }

                adapter = new RecyclerViewAdapter(getApplicationContext(),moreApps,SK_StartActivity.this);
                moreAppsRecycler.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("MyLog", "onCancelled: " + databaseError);
            }
        });
    }

    /**
     * Same steps as the other load methods, for the Top Free path, topFreeApps and
     * topFreeRecycler.
     */
    private void loadTopFreeApps() {

        topFreeApps = new ArrayList<ImageUploadInfo>();
        topFreeApps.clear();
        LinearLayoutManager llm=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        topFreeRecycler.setLayoutManager(llm);
        databaseReference = FirebaseDatabase.getInstance().getReference("root/Silver App Studio/Top Free/");

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Refilled from scratch on every callback, so items removed from the database also
                // disappear from the row.
                topFreeApps.clear();
                for (DataSnapshot s : dataSnapshot.getChildren()) {
                    ImageUploadInfo uploadInfo = s.getValue(ImageUploadInfo.class);
                    topFreeApps .add(uploadInfo);
                }
                Collections.sort(topFreeApps, new Comparator<ImageUploadInfo>() {
                    @Override
                    public int compare(ImageUploadInfo t1, ImageUploadInfo t2) {

                        return Integer.compare(t1.getAppPosition(), t2.getAppPosition());
                    }
                });

                for (ImageUploadInfo s1 : topFreeApps) {
                    Log.d("MyLog", " All Data  " + s1.getImageName() + " \n " + s1.getAppURL());
                }

                // Replaces the adapter on each change instead of notifying the old one.
                adapter = new RecyclerViewAdapter(getApplicationContext(),topFreeApps,SK_StartActivity.this);
                topFreeRecycler.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("MyLog", "onCancelled: " + databaseError);
            }
        });
    }
    /**
     * Same steps as the other load methods, for the Top Trending path, topTrendingApps and
     * topTrendingRecycler.
     */
    private void loadTopTrendingApps() {

        topTrendingApps = new ArrayList<ImageUploadInfo>();
        topTrendingApps.clear();
        LinearLayoutManager llm=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        topTrendingRecycler.setLayoutManager(llm);
        databaseReference = FirebaseDatabase.getInstance().getReference("root/Silver App Studio/Top Trending/");

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                topTrendingApps.clear();
                for (DataSnapshot s : dataSnapshot.getChildren()) {
                    ImageUploadInfo uploadInfo = s.getValue(ImageUploadInfo.class);
                    topTrendingApps.add(uploadInfo);
                }
                Collections.sort(topTrendingApps, new Comparator<ImageUploadInfo>() {
                    @Override
                    public int compare(ImageUploadInfo t1, ImageUploadInfo t2) {

                        return Integer.compare(t1.getAppPosition(), t2.getAppPosition());
                    }
                });

                for (ImageUploadInfo s1 : topTrendingApps) {
                    Log.d("MyLog", " All Data  " + s1.getImageName() + " \n " + s1.getAppURL());
                }

                adapter = new RecyclerViewAdapter(getApplicationContext(),topTrendingApps,SK_StartActivity.this);
                topTrendingRecycler.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("MyLog", "onCancelled: " + databaseError);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Requested before the views are bound; the ad fills its container later, in onAdLoaded,
        // when loading finishes.
        loadNativeAd();

        // The interstitial is shown only if the splash created it and it has finished loading;
        // otherwise the screen continues without it.
        if (SK_SplashActivity.interstitialAd != null && SK_SplashActivity.interstitialAd.isAdLoaded()) {
            SK_SplashActivity.interstitialAd.show();
        }

        startImage = findViewById(R.id.start);

        topTrendingRecycler = findViewById(R.id.recyclerViewtoptrending);
        topFreeRecycler = findViewById(R.id.recyclerViewtopfree);
        newReleaseRecycler = findViewById(R.id.recyclerViewnewrelease);
        moreAppsRecycler = findViewById(R.id.recyclerViewmore);

        // These calls need the RecyclerView fields assigned above, because each one dereferences
        // its view to set the layout manager.
        loadTopTrendingApps();
        loadTopFreeApps();
        loadMoreApps();
        loadNewReleaseApps();

        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SK_MainActivity without finishing this screen, so Back from there returns
                // here.
                Intent im = new Intent(SK_StartActivity.this, SK_MainActivity.class);
                startActivity(im);
            }
        });
        // Received notifications go to NotificationHandler, notifications that arrive while the
        // app is in focus are shown as system notifications, and the device is unsubscribed when
        // the user turns notifications off.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }

    private void loadNativeAd() {

        // The placement id comes from string resources.
        nativeAd = new NativeAd(this, getResources().getString(R.string.fbnative));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores any callback whose ad is not the current nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateNativeAd(nativeAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The listener is set before loading starts, so the load result reaches it.
        nativeAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Back opens ExitActivity and finishes this screen, so Back from there does not return here.
     */
    @Override
    public void onBackPressed() {
        Intent startpage = new Intent( this, ExitActivity.class);
        startActivity(startpage);
        finish();
    }
    /**
     * Required by View.OnClickListener; the Start image uses its own listener, so this stays
     * empty.
     */
    @Override
    public void onClick(View view) {
    }
    private class NotificationHandler implements OneSignal.NotificationReceivedHandler {
        // Logs a received notification and its optional "customkey" value.
        @Override
        public void notificationReceived(OSNotification notification) {

            JSONObject data = notification.payload.additionalData;
            String customKey;
            Log.d("OneSignalExample", "NotificationID received: " + notification.payload.notificationID);

            if (data != null) {
                // With null as the fallback, optString returns null when the key is absent, so the
                // log line runs only when a value is present.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        // Each handled item starts its intent and returns true; any other item falls through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.rate:
                // Opens this app's store page, built from its package name.
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                startActivity(intent);
                return true;

            case R.id.share:

                // Shares a plain-text store link to this app through a chooser, so the user picks
                // the target app.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                String shareBody = " Create By : https://play.google.com/store/apps/details?id="
                        + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Choose sharing method"));

                return true;

            case R.id.more:

                // Opens the developer listing page in whatever app handles that URL.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example+developer"));
                startActivity(intent);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(List<ImageUploadInfo> apps, int position) {
        // Opens the tapped app of the tapped list. If no installed app can open its URL, the
        // ActivityNotFoundException is caught and the click does nothing.
        try {
            // position indexes the list the tapped row's adapter was built with, which is the same
            // list object its listener refills.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppURL()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad only if one was created, before the superclass tears down the
        // activity.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }
}
