/*
 * Shows the splash layout, starts loading an interstitial ad, and after a fixed delay hands
 * control to the start screen. The ad lives in a public static field so SK_StartActivity can show
 * it once it has loaded. Its listener starts a new load after each dismissal, so a fresh ad can be
 * ready later. The delayed hand-off is posted on a Handler owned by this activity and cleared in
 * onDestroy.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elvatra.softkeynavigation.R;

public class SK_SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the start screen opens; it is read once, when the Runnable is
     * posted in onCreate.
     */
    private static int splashDelay = 3000;
    /**
     * Read by SK_StartActivity, which shows it only when it is non-null and already loaded; each
     * new splash replaces it with a new instance.
     */
    public static InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts a new load as soon as the ad is closed, so the same static instance can
                // be shown again.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("MyLog", "onError: " + adError.getErrorMessage());
                Log.e("errror", ":" + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        loadInterstitialAd();

        // After splashDelay ms (3000 = 3 s), opens the start screen and finishes the splash, so
        // Back does not return here. onDestroy drops it if the splash is left or recreated first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent in = new Intent(SK_SplashActivity.this, SK_StartActivity.class);
                startActivity(in);
                finish();

            }
        }, splashDelay);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
