/*
 * Screen for choosing what each of three soft keys does on a long press, plus a background colour.
 * onCreate binds the views, fills each key spinner from the same string array, and attaches
 * listeners. Each key choice is written to LongPressSettings, and the colour goes to a
 * SharedPreferences file. Choosing position 1 ("app") opens SK_ActivityPicker for that slot. When
 * this activity resumes with the static returnedFromPicker flag set, onResume shows the chosen app
 * name in the spinner slot given by pendingSlot. After any change, an "update" intent goes to
 * SK_Servis, but only when that accessibility service is enabled. A native ad loads in the
 * background and is drawn into its container once it arrives.
 */
package com.elvatra.softkeynavigation.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.List;

import unnamed.LongPressSettings;

public class SK_Activity_LongPress extends AppCompatActivity
{

	/**
	 * Static so the spinners outlive the instance that bound them; bindViews reassigns them on
	 * every onCreate.
	 */
	public static Spinner backgroundSpinner, keySpinner1, keySpinner2, keySpinner3;
	Button appButton1, appButton2, appButton3;

	/**
	 * Read and then cleared in onResume; while it is true, the next resume rewrites one spinner's
	 * app label.
	 */
	public static boolean returnedFromPicker = false;

	/**
	 * Which key slot (1 to 3) onResume updates after the picker. Any other value updates nothing,
	 * but the flag is still cleared.
	 */
	public static int pendingSlot = 0;
	/**
	 * Holds only the background colour index here; the key actions and app names live in
	 * LongPressSettings.
	 */
	SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	ArrayAdapter<String> adapter1, adapter2, adapter3;
	LongPressSettings settings;

	/**
	 * These empty lists are replaced in onCreate by fixed-size Arrays.asList views, so the code
	 * may call set() on them but never add().
	 */
	List<String> options1 = new ArrayList<String>();
	List<String> options2 = new ArrayList<String>();
	List<String> options3 = new ArrayList<String>();

	// Set when the spinner was moved to "app" programmatically, so the picker is not reopened
	boolean suppressPicker1 = false;
	boolean suppressPicker2 = false;
	boolean suppressPicker3 = false;
	
	
	
	/**
	 * Kept so onAdLoaded can check that the loaded ad is the current one, and so onDestroy can
	 * release it.
	 */
	private NativeAd nativeAd;

	private NativeAdLayout adLayout;
	private LinearLayout adContainer;
	
	
	/**
	 * Inflates the native_ad_unit layout into the ad container, fills its text from the ad, and
	 * registers the title and call-to-action as click targets. It runs only from onAdLoaded.
	 */
	private void showNativeAd(NativeAd nativeAd) {
		// Drops any earlier view registration before the ad is bound to a freshly inflated layout.
		nativeAd.unregisterView();
		// Add the Ad view into the ad container.
		adLayout = findViewById(R.id.native_ad_containerstartmai_long);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflate the Ad view.
		adContainer = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, adLayout, false);
		adLayout.addView(adContainer);

		// Create native UI using the ad metadata.
		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_containerbox);
		AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adLayout);

		if (adChoicesContainer != null) {
			adChoicesContainer.removeAllViews();
		}
		adChoicesContainer.addView(adOptionsView, 0);
		AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// The button stays in the layout when hidden (INVISIBLE, not GONE), so the ad's layout
		// does not shift.
		nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		// Register the Title and CTA button to listen for clicks.
		nativeAd.registerViewForInteraction(
				adContainer,
				nativeAdMedia,
				nativeAdIcon,
				clickableViews);
	}



	/**
	 * Looks up the four spinners and three buttons and opens the preferences file. onCreate calls
	 * it before any listener is attached, because the listeners use these fields.
	 */
	private void bindViews() {

		backgroundSpinner = findViewById(R.id.spinner2);

		keySpinner1 = findViewById(R.id.spinner3);

		keySpinner2 = findViewById(R.id.spinner4);

		keySpinner3 = findViewById(R.id.spinner5);
		
		
		prefs = getApplicationContext().getSharedPreferences("sampledev.sampledev.softkeys_moresettings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		appButton1 = findViewById(R.id.buton3);
		
		appButton2 = findViewById(R.id.buton4);

		appButton3 = findViewById(R.id.buton5);
	}

	/**
	 * Starts an asynchronous load. Only onAdLoaded does anything; errors, clicks and impressions
	 * are ignored, so a failed load simply leaves the ad area empty.
	 */
	private void loadNativeAd() {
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
				// Only show the ad this listener was created for
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				showNativeAd(nativeAd);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		nativeAd.loadAd();
	}

   /**
    * For each key that has a stored app name, this puts the name in list slot 1, rebuilds the
    * adapter so the spinner shows it, and selects it. The suppress flag is set so that the
    * resulting selection callback does not reopen the picker. Keys with a null name keep the
    * array's default text.
    */
   public void restoreSpinnerSelections(){
	   if(settings.getKey1AppName()!=null){
		   // Needs spinnerValue to hold at least two entries, or set(1, ...) throws.
		   options1.set(1,settings.getKey1AppName());
		   adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options1);
		   keySpinner1.setAdapter(adapter1);
		   keySpinner1.setSelection(1);
		   suppressPicker1 = true;
	   }
	   if(settings.getKey2AppName()!=null){
		   options2.set(1,settings.getKey2AppName());
		   adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options2);
		   keySpinner2.setAdapter(adapter2);
		   keySpinner2.setSelection(1);
		   suppressPicker2 = true;
	   }
	   if(settings.getKey3AppName()!=null){
		   options3.set(1,settings.getKey3AppName());
		   adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options3);
		   keySpinner3.setAdapter(adapter3);
		   keySpinner3.setSelection(1);
		   suppressPicker3 = true;
	   }

   }
	void showToast(String toShow) {
		Toast.makeText(getApplicationContext(), toShow, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sends the "update" action to SK_Servis so the service picks up the new settings, then stops
	 * it at once. Any exception is shown as a toast rather than thrown.
	 */
	void notifyServiceUpdate() {
		try {
			Intent updateIntent = new Intent(this.getApplicationContext(), SK_Servis.class);
			updateIntent.setAction("update");
			startService(updateIntent);
			stopService(updateIntent);
		} catch (Exception e) {
			showToast(e.getLocalizedMessage());
		}
	}

	/**
	 * Returns true only when accessibility is switched on globally and this app's service is in
	 * the colon-separated list of enabled services.
	 */
	boolean isAccessibilityServiceEnabled() {
		// Matches the "package/fully.qualified.Class" form used in ENABLED_ACCESSIBILITY_SERVICES,
		// e.g.
		// "com.elvatra.softkeynavigation/com.elvatra.softkeynavigation.Service.SK_Servis".
		String ourService = this.getPackageName() + "/" + SK_Servis.class.getCanonicalName();
		int accessibilityEnabled = 0;
		try {
			// A missing setting leaves accessibilityEnabled at 0, so the method returns false
			// after showing the toast.
			accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			showToast(e.getMessage());
		}
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
		if (accessibilityEnabled == 1) {
			String sViaSettings = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (sViaSettings != null) {
				splitter.setString(sViaSettings);
				while (splitter.hasNext()) {
					String toCheck = splitter.next();
					// Compared without regard to case, so differences in letter case between the
					// stored entry and this name do not prevent a match.
					if (toCheck.equalsIgnoreCase(ourService))
						return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_press);
		loadNativeAd();
		// Shows an interstitial loaded by the splash screen, but only if it has finished loading;
		// otherwise nothing is shown.
		if(SK_SplashActivity.interstitialAd!=null&&SK_SplashActivity.interstitialAd.isAdLoaded()){
			SK_SplashActivity.interstitialAd.show();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		bindViews();

		// The three lists must be separate objects, because each key rewrites its own index 1 with
		// an app name.
		options1 = Arrays.asList(getResources().getStringArray(R.array.spinnerValue));
		options2 = Arrays.asList(getResources().getStringArray(R.array.spinnerValue));
		options3 = Arrays.asList(getResources().getStringArray(R.array.spinnerValue));
		
		adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options1);
		adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options2);
		adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options3);

		// Must come before the listeners and the restore calls below, since all of them read or
		// write settings.
		settings = new LongPressSettings(getApplicationContext());

		// Background colour spinner
		int backSelect = prefs.getInt("backgroundColor", 0);
		backgroundSpinner.setSelection(backSelect);
		Log.e("backLong", settings.getKey1Action() +"");

		backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				prefsEditor.putInt("backgroundColor", position).apply();
				if (isAccessibilityServiceEnabled()) {
					notifyServiceUpdate();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		keySpinner1.setAdapter(adapter1);
		keySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e("selectPos",position+"");

				Log.e("backBoolean",suppressPicker1+"");

				// The position itself is stored as the action code. For example, choosing the
				// third entry stores 2.
				settings.setKey1Action(position);

				// Position 1 is the "app" entry. A user selection opens the picker with slot
				// number 1. A selection made by restoreSpinnerSelections or onResume only clears
				// the flag, so the picker is not opened again.
				if (position == 1) {
					if(!suppressPicker1) {
						Intent launchPickerIntent = new Intent(getBaseContext(), SK_ActivityPicker.class);
						launchPickerIntent.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, 1);
						startActivity(launchPickerIntent);
					}
					else{
					  suppressPicker1 = false;
					}
				}
				else {
					// Leaving the app entry puts the generic label back in slot 1. For example, if
					// a stored name was showing there and the user picks position 2, slot 1 reads
					// "Open App" again.
					options1.set(1, "Open App");
					adapter1.notifyDataSetChanged();
				}
				// Every selection, including a repeat of the same action, pushes an update to the
				// service when it is enabled.
				if (isAccessibilityServiceEnabled()) {
					notifyServiceUpdate();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		appButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				try{
					i = new Intent(getBaseContext(),SK_ActivityPicker.class);
					// Passes the key's app name entry, where the key spinners pass the slot number.
					i.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, "bAppName");
					startActivity(i);
				}catch(Exception e){
					showToast(e.getLocalizedMessage());
				}
			}
		});
		
		keySpinner2.setAdapter(adapter2);
		keySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				settings.setKey2Action(position);
				if (position == 1) {
					if(!suppressPicker2) {
						Intent launchPickerIntent = new Intent(getBaseContext(), SK_ActivityPicker.class);
						launchPickerIntent.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, 2);
						startActivity(launchPickerIntent);
					}
					else{
						suppressPicker2 = false;
					}
				}
				else {
					options2.set(1, "Open App");
					adapter2.notifyDataSetChanged();
				}
				if (isAccessibilityServiceEnabled()) {
					notifyServiceUpdate();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		appButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				try{
					i = new Intent(getBaseContext(),SK_ActivityPicker.class);
					// Same pattern as the first button, with the second key's app name entry.
					i.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, "hAppName");
					startActivity(i);
				}catch(Exception e){
					showToast(e.getLocalizedMessage());
				}
			}
		});
		
		keySpinner3.setAdapter(adapter3);
		keySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				settings.setKey3Action(position);
				if (position == 1) {
					if(!suppressPicker3){
						Intent launchPickerIntent = new Intent(getBaseContext(), SK_ActivityPicker.class);
						launchPickerIntent.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, 3);
						startActivity(launchPickerIntent);
					}
					else{
						suppressPicker3 = false;
					}
				}
				else {
					options3.set(1, "Open App");
					adapter3.notifyDataSetChanged();
				}
				if (isAccessibilityServiceEnabled()) {
					notifyServiceUpdate();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		appButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				try{
					i = new Intent(getBaseContext(),SK_ActivityPicker.class);
					i.putExtra(SK_ActivityPicker.EXTRA_IS_FROM, "rAppName");
					startActivity(i);
				}catch(Exception e){
					showToast(e.getLocalizedMessage());
				}
			}
		});

		// Position 0 is the spinner's default, so it needs no call. The listeners are already
		// attached, so the restored selection is also handled by them.
		if(settings.getKey1Action()!=0)
		keySpinner1.setSelection(settings.getKey1Action());

		if(settings.getKey2Action()!=0)
			keySpinner2.setSelection(settings.getKey2Action());

		if(settings.getKey3Action()!=0)
			keySpinner3.setSelection(settings.getKey3Action());

		// Must run after the selections above: for a key whose stored app name is not null, it
		// swaps in an adapter showing that name, selects slot 1, and sets that key's suppress
		// flag.
		restoreSpinnerSelections();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like Back; the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// pendingSlot picks which spinner gets the app name from settings. Rebuilding the adapter
		// makes the new name show, and the suppress flag keeps the selection callback from
		// starting the picker again.
		if (returnedFromPicker)
		{
			if (pendingSlot == 1)
			{
				options1.set(1, settings.getKey1AppName());
				adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options1);
				keySpinner1.setAdapter(adapter1);
				// The second argument animates the change. The selection still reaches the
				// listener, which clears the suppress flag.
				keySpinner1.setSelection(1, true);
				suppressPicker1 = true;
			}
			if (pendingSlot == 2)
			{
				options2.set(1, settings.getKey2AppName());
				adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options2);
				keySpinner2.setAdapter(adapter2);
				keySpinner2.setSelection(1, true);
				suppressPicker2 = true;
			}
			if (pendingSlot == 3)
			{
				options3.set(1, settings.getKey3AppName());
				adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options3);
				keySpinner3.setAdapter(adapter3);
				keySpinner3.setSelection(1, true);
				suppressPicker3 = true;
			}
			// Cleared so a later resume, such as coming back from another app, does not rewrite
			// the label again.
			returnedFromPicker = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the ad before the activity is torn down; it is null only if onCreate never
		// reached loadNativeAd.
		if (nativeAd != null) nativeAd.destroy();
		super.onDestroy();
	}
}
