/*
 * Drives the main screen of a volume booster. onCreate probes the device's audio effects: whether
 * a LoudnessEnhancer can be built, plus the equalizer's band level range, band centre frequencies
 * and presets. It then builds the equalizer bars and labels at runtime, restores saved values from
 * AppPreferences and hands this activity to listener objects that react to the controls. Effect
 * changes reach VolumeBoosterService as integer codes sent in local broadcasts by
 * sendMainActivityMessage, and a ServiceMessageReceiver registered in onResume and unregistered in
 * onPause carries messages the other way. Band bars are found by their generated ids 2000+i, so
 * applyEqPreset and applyServiceState only work after onCreate has built them; ad, rate-dialog and
 * subscription flows keep counters in shared preferences.
 */
package talteren.volume.booster;

import app.core.MainActivityHolder;
import app.core.MainSwitchListener;
import app.core.SpeakerBoostSeekListener;
import app.core.BassSeekListener;
import app.core.AppPreferences;
import app.core.ServiceMessageReceiver;
import app.core.ServiceConnectedListener;
import app.core.VolumeSeekListener;
import app.core.VirtualizerSeekListener;
import app.core.EqBandSeekListener;
import app.core.PresetSelectListener;
import app.core.AppUtils;
import app.core.DefaultValueMap;
import app.core.dialogs.rate.RateAppDialog;
import app.core.dialogs.PowerOffDialog;
import app.core.dialogs.VolumeBoostWarningDialog;
import app.core.dialogs.PurchaseCompletedDialog;
import app.ads.interstitial.InterstitialAdManager;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
	/**
	 * Static, so it is shared by every instance and filled only once by loadPresetBandLevels;
	 * entry k holds preset k, read as presetNumber-1 because spinner position 0 is Custom.
	 */
	public static ArrayList<ArrayList<Integer>> presetBandLevels = new ArrayList<>();		// presets band levels
	public AudioManager audioManager;
	public AdView adView;
	public AppPreferences prefs;
	public SwitchCompat mainSwitch;
	
	public SeekBar volumeSeekBar, speakerBoostSeekBar, bassSeekBar, virtualizerSeekBar;
	public TextView volumeValueText, speakerBoostValueText;
	public TextView bassValueText, virtualizerValueText;
	public ConstraintLayout eqSelectorTopLayout, bassSelectorTopLayout;
	public ConstraintLayout eqCardLayout, bassCardLayout;
	public LinearLayout equalizerSpaceHolder, equalizerHzSpaceHolder, equalizerDbsSpaceHolder;
	public Spinner presetsSpinner;
	public BroadcastReceiver serviceReceiver;
	public ImageView settingsIcon, powerIcon, removeAdsIcon, speakerBoostIndicator, volumeBoostWarningIcon;
	public int presetCount;
	public String[] presetNames;
	public int[] bandFrequencies;
	/**
	 * Maps lower-cased preset names reported by the platform equalizer to localized string
	 * resources; the -1 given to the constructor is the value onCreate treats as "no translation".
	 */
	public final DefaultValueMap<String, Integer> presetNameMap = new DefaultValueMap<String, Integer>(-1) {{
		put("normal", R.string.normal);
		put("classical", R.string.classical);
		put("dance", R.string.dance);
		put("flat", R.string.flat);
		put("folk", R.string.folk);
		put("heavy metal", R.string.heavy_metal);
		put("hip hop", R.string.hip_hop);
		put("jazz", R.string.jazz);
		put("pop", R.string.pop);
		put("rock", R.string.rock);
	}};
	
	/**
	 * Placeholders only; onCreate overwrites both with the equalizer's band level range, which
	 * Android reports in millibels.
	 */
	public int minBandLevel = 100;
	public int maxBandLevel = 200;
	public ArrayList<Integer> bandBarIds = new ArrayList<>();
	/**
	 * Starts at 1 until onCreate reads the real band count and stream maximum.
	 */
	public int bandCount = 1;
	public int maxVolume = 1;
	
	public boolean adsRemoved = false;
	public BillingClient billingClient = null;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = new AppPreferences(this);
		
		// setup loudness enhancer capable value
		LoudnessEnhancer lEnhancer = null;
		// A LoudnessEnhancer is built on session 0 purely as a probe: an exception marks the
		// feature unsupported, and a successful instance is released at once so the probe holds no
		// effect.
		boolean isEnhancerCapable = true;
		try {
			lEnhancer = new LoudnessEnhancer(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			isEnhancerCapable = false;
		}
		if (lEnhancer != null) {
			lEnhancer.release();
		}
		prefs.editor.putBoolean("IsLoudnessEnhancerSupportedValue", isEnhancerCapable);
		prefs.editor.apply();
		
		// get band levels for setting up a seek bars and band frequencies
		MediaPlayer mPlayer = new MediaPlayer();
		// A throwaway MediaPlayer supplies an audio session so an Equalizer can be created just to
		// read its capabilities; both are released once the values are copied.
		Equalizer mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
		minBandLevel = mEqualizer.getBandLevelRange()[0];
		maxBandLevel = mEqualizer.getBandLevelRange()[1];
		bandCount = mEqualizer.getNumberOfBands();
		bandFrequencies = new int[bandCount];
		for (int i = 0; i < bandCount; ++i) {
			// getCenterFreq returns milliHertz, so dividing by 1000 gives Hz, e.g. 60000 becomes
			// 60.
			bandFrequencies[i] = mEqualizer.getCenterFreq((short) i) / 1000;
		}
		presetCount = mEqualizer.getNumberOfPresets();
		// One extra slot: index 0 is Custom and platform preset i sits at i+1, which is why
		// spinner positions and stored preset numbers are offset by one from presetBandLevels.
		presetNames = new String[presetCount + 1];
		presetNames[0] = this.getResources().getString(R.string.custom);
		for (short i = 0; i < presetCount; ++i) {
			String name = mEqualizer.getPresetName(i);
			// e.g. "Heavy Metal" is lower-cased to "heavy metal" and shown through
			// R.string.heavy_metal; a name missing from the map gives -1 and is shown as reported.
			int nameResId = presetNameMap.get(name.toLowerCase());
			if (nameResId > -1) {
				presetNames[i + 1] = this.getResources().getString(nameResId);
			} else {
				presetNames[i + 1] = name;
			}
		}
		mEqualizer.release();
		mPlayer.release();
		loadPresetBandLevels();
		
		// preparing the audioManager
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		//----------------(defining some intermediate variables)----------------
		mainSwitch = findViewById(R.id.main_switch);
		settingsIcon = findViewById(R.id.main_settings_iv);
		settingsIcon.setOnClickListener(this);
		powerIcon = findViewById(R.id.main_power_iv);
		powerIcon.setOnClickListener(this);
		removeAdsIcon = findViewById(R.id.main_remove_ads_iv);
		removeAdsIcon.setOnClickListener(this);
		// Stays hidden until updateRemoveAdsVisibility runs later in onCreate with the
		// subscription state.
		removeAdsIcon.setVisibility(View.GONE);			// hidden
		speakerBoostIndicator = findViewById(R.id.main_speaker_boost_indicator_iv);
		adView = findViewById(R.id.main_activity_banner_ad_view);
		
		volumeValueText = findViewById(R.id.main_volume_value_tv);
		volumeSeekBar = findViewById(R.id.main_volume_seekbar);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeBoostWarningIcon = findViewById(R.id.main_volume_boost_warning_iv);
		speakerBoostValueText = findViewById(R.id.main_volume_boost_value_tv);
		speakerBoostSeekBar = findViewById(R.id.main_volume_boost_seekbar);
		speakerBoostSeekBar.setMax(prefs.getSpeakerBoostMax());
		
		eqSelectorTopLayout = findViewById(R.id.main_eq_selector_top_cl);
		bassSelectorTopLayout = findViewById(R.id.main_bass_selector_top_cl);
		eqCardLayout = findViewById(R.id.main_eq_card_cl);
		bassCardLayout = findViewById(R.id.main_bass_card_cl);
		
		equalizerDbsSpaceHolder = findViewById(R.id.main_equalizer_dbs_space_holder_ll);
		//generate band dbs bars
		float weight = 1f;
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		LinearLayout.LayoutParams dbbarParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		// One dB label per band with ids 1000+i; the separate ranges 1000, 2000 and 3000 keep
		// labels, bars and Hz labels apart while there are fewer than 1000 bands.
		for (int i = 0; i < bandCount; i++) {
			TextView dbText = new TextView(this);
			dbText.setLayoutParams(dbbarParams);
			dbText.setGravity(Gravity.CENTER);
			dbText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size));
			dbText.setTextColor(this.getResources().getColor(R.color.textColor));
			dbText.setId(1000 + i);
			dbText.setText(AppUtils.roundedRatio(minBandLevel, 100) + this.getResources().getString(R.string.db));
			equalizerDbsSpaceHolder.addView(dbText);
		}
		
		equalizerSpaceHolder = findViewById(R.id.main_equalizer_space_holder_ll);
		bandBarIds.clear();
		equalizerSpaceHolder.removeAllViews();
		// Bars run from 0 to the range width, with progress = level - minBandLevel; e.g. a range
		// of -1500..1500 gives 3000 steps, and level 300 is progress 1800.
		int maxNumberOfSteps = maxBandLevel - minBandLevel;
		Log.d("MyLogs", "Current number of eq bands = " + bandCount);
		// generate seekBars layout
		float density = this.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		// The bar size is given in dp and converted to pixels with the screen density.
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams((int)(180 * density), (int)(16 * density));
		barParams.gravity = Gravity.CENTER;
		for (int i = 0; i < bandCount; i++) {
			FrameLayout barHolder = new FrameLayout(this);
			barHolder.setLayoutParams(barLayoutParams);
			// These ids are the only handle other methods use to reach a band bar; bandBarIds
			// keeps them in band order.
			int id = 2000 + i;
			SeekBar seekBar = (SeekBar)LayoutInflater.from(this).inflate(R.layout.vertical_seekbar, null);
			
			seekBar.setLayoutParams(barParams);
			seekBar.setId(id);
			seekBar.setMax(maxNumberOfSteps);
			// Saved levels are applied after the loop, once every bar exists.
			seekBar.setProgress(0);
			seekBar.setOnSeekBarChangeListener(new EqBandSeekListener(this));
			bandBarIds.add(id);
			barHolder.addView(seekBar);
			equalizerSpaceHolder.addView(barHolder);
		}
		equalizerHzSpaceHolder = findViewById(R.id.main_equalizer_hz_space_holder_ll);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		for (int i = 0; i < bandCount; i++) {
			TextView hzItemText = new TextView(this);
			hzItemText.setLayoutParams(linearParams);
			hzItemText.setGravity(Gravity.CENTER);
			hzItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_size));
			hzItemText.setTextColor(this.getResources().getColor(R.color.textColor));
			hzItemText.setId(3000 + i);
			String text;
			// Frequencies above 1000 Hz are shown in kHz with one decimal, a comma from the locale
			// turned into a dot and ".0" dropped, e.g. 14000 gives "14" and 3600 gives "3.6";
			// exactly 1000 stays in the Hz branch.
			if (bandFrequencies[i] > 1000) {
				text = String.format("%.1f", (bandFrequencies[i])/1000f).replace(",", ".").replace(".0", "") + this.getResources().getString(R.string.khz);
				
			} else {
				text = bandFrequencies[i] + this.getResources().getString(R.string.hz);
			}
			hzItemText.setText(text);
			equalizerHzSpaceHolder.addView(hzItemText);
		}
		// end of seekBars layout generation
		
		presetsSpinner = findViewById(R.id.main_equalizer_presets_spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, R.id.textView, presetNames);
		presetsSpinner.setAdapter(adapter);
		presetsSpinner.setOnItemSelectedListener(new PresetSelectListener(this));
		
		bassValueText = findViewById(R.id.main_bass_value_tv);
		bassSeekBar = findViewById(R.id.main_bass_seekbar);
		// Bass and virtualizer bars both run 0..1000 and are shown as a percent of 1000.
		bassSeekBar.setMax(1000);
		virtualizerValueText = findViewById(R.id.main_virtualizer_value_tv);
		virtualizerSeekBar = findViewById(R.id.main_virtualizer_seekbar);
		virtualizerSeekBar.setMax(1000);
		
		// updating gui's
		int presetNum = prefs.getEqPresetNumber();
		presetsSpinner.setSelection(presetNum, true);
		if (presetNum > 0) {
			applyEqPreset(presetNum, false);
		} else {
			for (int i = 0; i < bandCount; i++) {
				((SeekBar)findViewById(2000 + i)).setProgress(prefs.getEqBandValue(i) - minBandLevel);
			}
		}
		
		// disabling the split track on Lollipop and newer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			volumeSeekBar.setSplitTrack(false);
			speakerBoostSeekBar.setSplitTrack(false);
			for (int i = 0; i < bandBarIds.size(); i++) {
				((SeekBar)findViewById(bandBarIds.get(i))).setSplitTrack(false);
			}
			bassSeekBar.setSplitTrack(false);
			virtualizerSeekBar.setSplitTrack(false);
		}
		
		mainSwitch.setOnCheckedChangeListener(new MainSwitchListener(this));
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		// Each bar gets its saved progress before its listener is attached, so restoring values
		// does not invoke the listeners; speaker boost is shown as a percent of 10000.
		speakerBoostValueText.setText(AppUtils.percentOf(prefs.getSpeakerBoostValue(), 10000) + "%");
		speakerBoostSeekBar.setProgress(prefs.getSpeakerBoostValue());
		speakerBoostSeekBar.setOnSeekBarChangeListener(new SpeakerBoostSeekListener(this));
		bassValueText.setText(AppUtils.percentOf(prefs.getBassBoostValue(), 1000) + "%");
		bassSeekBar.setProgress(prefs.getBassBoostValue());
		bassSeekBar.setOnSeekBarChangeListener(new BassSeekListener(this));
		virtualizerValueText.setText(AppUtils.percentOf(prefs.getVirtualizerValue(), 1000) + "%");
		virtualizerSeekBar.setProgress(prefs.getVirtualizerValue());
		virtualizerSeekBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(this));
		
		volumeBoostWarningIcon.setOnClickListener(this);
		eqSelectorTopLayout.setOnClickListener(this);
		bassSelectorTopLayout.setOnClickListener(this);
		
		Log.d("MyLogs", "mainSwitch.setChecked " + prefs.isEffectsOn());
		// The switch and the service are brought to the saved effects state, which also enables or
		// disables the effect controls.
		mainSwitch.setChecked(prefs.isEffectsOn());
		applyServiceState(prefs.isEffectsOn());
		
		adsRemoved = AppUtils.isSubsActive(this);
		updateRemoveAdsVisibility();
		//------------------------(app rate dialog check)------------------------
		SharedPreferences rateAppPreferences = getSharedPreferences("SubsSharedPref", Context.MODE_PRIVATE);
		boolean isAppRateDialogNeeded = rateAppPreferences.getBoolean("IsAppRateDialogNeeded", true);
		if (isAppRateDialogNeeded) {
			SharedPreferences.Editor appRatePreferencesEditor = rateAppPreferences.edit();
			int appLaunchCount = rateAppPreferences.getInt("NumberOfAppLaunches", 0);
			appLaunchCount += 1;
			appRatePreferencesEditor.putInt("NumberOfAppLaunches", appLaunchCount);
			appRatePreferencesEditor.commit();
			if (appLaunchCount >= 7) {
				// show rate dialog
				appRatePreferencesEditor.putInt("NumberOfAppLaunches", 0);
				appRatePreferencesEditor.commit();
				isAppRateDialogNeeded = true;
			} else {
				isAppRateDialogNeeded = false;
			}
		}
		boolean isDialogShown = false;
		if (isAppRateDialogNeeded) {
			isDialogShown = true;
			Dialog dialog = new RateAppDialog(this);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			dialog.show();
		}
		
		// Launch ads are considered only when no rate dialog opened, there is no active
		// subscription and the activity came from the splash screen: interval 1 shows a loaded
		// interstitial, interval 0 with a connected network opens OpenAppOfferActivity, and other
		// values do nothing.
		if (!isDialogShown && !adsRemoved) {
			// check for showing screen middle interstitial after splash screen
			if (this.getIntent().hasExtra("splashScreenActivityDataKey")) {
				if (prefs.prefs.getInt("openAppCurrentIntervalKey", 0) == 1) {
					showInterstitialIfLoaded();
				} else {
					if (prefs.prefs.getInt("openAppCurrentIntervalKey", 0) == 0) {
						ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
							Intent openAppOfferIntent = new Intent(this, OpenAppOfferActivity.class);
							startActivity(openAppOfferIntent);
						}
					}
				}
				prefs.setOpenAppActionNeeded(false);
			}
		}
		
		// loading interstitial ad for the future
		InterstitialAdManager interstitialAdManager = new InterstitialAdManager(this);
		interstitialAdManager.reset();
		interstitialAdManager.loadAd();
	}
	
	/**
	 * Shows the shared interstitial only if it has finished loading, then queues the next one and
	 * zeroes the interval counter that onResume increments; an unloaded ad leaves the counter
	 * alone.
	 */
	public final void showInterstitialIfLoaded() {
		InterstitialAdManager interstitialAdManager = new InterstitialAdManager(this);
		InterstitialAd interstitialAd = InterstitialAdManager.interstitialAd;
		if (interstitialAd == null) {
			return;
		}
		// checking whether the interstitial is loaded
		boolean isLoaded = interstitialAd.isLoaded();
		if (isLoaded) {
			Log.d("MyLogs", "Main Activity interstitial is loaded");
			interstitialAd.show();
			interstitialAdManager.reset();
			interstitialAdManager.loadAd();
			if (prefs.editor != null) {
				prefs.editor.putInt("interstitialCurrentIntervalKey", 0);
				prefs.editor.apply();
			}
		} else {
			Log.d("MyLogs", "Main Activity interstitial is not loaded");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (prefs == null) {
			prefs = new AppPreferences(this);
		}
		// A new receiver is registered on each resume and unregistered in onPause, keeping
		// registrations paired.
		serviceReceiver = new ServiceMessageReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, new IntentFilter("from-service-messages-filter-key"));
		
		adsRemoved = AppUtils.isSubsActive(this);
		// Start up the Google Play billing process
		billingClient = new BillingClientImpl(null, this, this);
		billingClient.startConnection(new ServiceConnectedListener(this));
	
		updateRemoveAdsVisibility();
		updateVolumeDisplay();
		
		// check and update speaker boost state
		if (speakerBoostValueText != null && speakerBoostSeekBar != null) {
			// check for the inner value of a range of loudness boost
			if (prefs.getSpeakerBoostMax() < prefs.getSpeakerBoostValue()) {
				prefs.editor.putInt("SpeakerBoostValue", prefs.getSpeakerBoostMax());
				prefs.editor.apply();
				sendMainActivityMessage(100);
			}
			int maxBoost = prefs.getSpeakerBoostMax();
			int boostValue = prefs.getSpeakerBoostValue();
			speakerBoostSeekBar.setProgress(boostValue);
			speakerBoostSeekBar.setMax(maxBoost);
			String barValue = AppUtils.percentOf(boostValue, 10000) + "%";
			speakerBoostValueText.setText(barValue);
		}
		
		loadBannerAd();
		
		if (!adsRemoved) {
			// checking for showing interstitial on MainActivity
			if (prefs.prefs != null && prefs.prefs.getInt("interstitialCurrentIntervalKey", 0) >= 4) {
				showInterstitialIfLoaded();
			}
			// increase interstitialCurrentCount
			int interval = (prefs.prefs != null ? prefs.prefs.getInt("interstitialCurrentIntervalKey", 0) : 0) + 1;
			if (prefs.editor != null) {
				prefs.editor.putInt("interstitialCurrentIntervalKey", interval);
				prefs.editor.apply();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration made in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
		if (billingClient != null) {
			billingClient.b();
		}
		Log.d("MyLogs", "MainActivity OnPause()");
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
	        billingClient.b();
        }
        Log.d("MyLogs", "MainActivity onDestroy()");
    }
	
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		Log.d("MyLogs", "Purchases update inside MainActivity");
		// Purchases are handled only when billingResult.a equals OK and the list is non-null; any
		// other result is ignored.
		if (billingResult.a == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		}
	}
	
	public final void handlePurchase(Purchase purchase) {
		// Work happens only when a() equals PURCHASED and c() is false; the value of b() is
		// required, and a null one throws before any request is made.
		if (purchase.a() == Purchase.PurchaseState.PURCHASED) {
			Log.d("MyLogs", "inside PURCHASED event");
			// Acknowledge the purchase if it hasn't already been acknowledged.
			if (!purchase.c()) {
				Log.d("MyLogs", "inside ACKNOWLEDGE event");
				String purchaseToken = purchase.b();
				if (purchaseToken == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
				AcknowledgePurchaseParams acknowledgeParams = new AcknowledgePurchaseParams();
				acknowledgeParams.a = purchaseToken;
				AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						if (billingResult == null || billingResult.a != BillingClient.BillingResponseCode.OK) {
							return;
						}
						// The adsRemoved check keeps a repeat acknowledgement from showing the
						// dialog again; with adsRemoved set, loadBannerAd hides the banner and
						// updateRemoveAdsVisibility hides the remove-ads icon.
						if (!adsRemoved) {
							AppUtils.setSubsActive(MainActivity.this, true);
							adsRemoved = true;
							loadBannerAd();
							Dialog dialog = new PurchaseCompletedDialog(MainActivity.this);
							if (dialog.getWindow() != null) {
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							}
							dialog.show();
							updateRemoveAdsVisibility();
						}
					}
				};
				billingClient.acknowledgePurchase(acknowledgeParams, listener);
			}
		} else if (purchase.a() == Purchase.PurchaseState.PENDING) {
			// pending purchases are not handled
		}
	}
	
	@Override
	public void onClick(View view) {
		// Views are told apart by resource id; the two selector cases work as tabs, resetting both
		// headers to black, marking the chosen one green and showing only its card.
		switch (view.getId()) {
			case R.id.main_settings_iv:
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.main_power_iv:
				Dialog dialog = new PowerOffDialog(this, new MainActivityHolder(this));
				if (dialog.getWindow() != null) {
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				dialog.show();
				break;
			case R.id.main_volume_boost_warning_iv:
				Dialog volumeBoostWarningDialog = new VolumeBoostWarningDialog(MainActivity.this);
				if (volumeBoostWarningDialog.getWindow() != null) {
					volumeBoostWarningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				volumeBoostWarningDialog.show();
				break;
			case R.id.main_remove_ads_iv:
				Intent removeAdsIntent = new Intent(MainActivity.this, SubscriptionActivity.class);
				startActivity(removeAdsIntent);
				break;
			case R.id.main_bass_selector_top_cl:
				Resources resources = this.getResources();
				eqSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.black_top_left_card_bg, null));
				bassSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.black_top_right_card_bg, null));
				bassSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.green_top_right_card_bg, null));
				eqCardLayout.setVisibility(View.GONE);
				bassCardLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.main_eq_selector_top_cl:
				resources = this.getResources();
				eqSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.black_top_left_card_bg, null));
				bassSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.black_top_right_card_bg, null));
				eqSelectorTopLayout.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.green_top_left_card_bg, null));
				bassCardLayout.setVisibility(View.GONE);
				eqCardLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Turning on starts VolumeBoosterService if it is not running, otherwise sends code 1111;
	 * turning off sends 2222 only to a running service. The controls are then enabled to match,
	 * except that speaker boost stays disabled, with the warning icon shown, when the enhancer
	 * probe failed.
	 */
	public final void applyServiceState(boolean stateIsOn) {
		// checks whether the service was running and creates a new one if false
		boolean isPlaybackBoosterServiceRunning = AppUtils.isServiceRunning(this, VolumeBoosterService.class);
		if (stateIsOn) {
			if (!isPlaybackBoosterServiceRunning) {
				// running up a new service if it isn't
				if (!AppUtils.isServiceRunning(this, VolumeBoosterService.class)) {
					Intent createServiceIntent = new Intent(this, VolumeBoosterService.class);
					ContextCompat.startForegroundService(this, createServiceIntent);
				}
			} else {
				sendMainActivityMessage(1111);
			}
		} else {
			if (isPlaybackBoosterServiceRunning) {										// if service is running
				sendMainActivityMessage(2222);
			}
		}
		
		// enabling or disabling features of the app
		if (prefs.isLoudnessEnhancerSupported()) {
			speakerBoostSeekBar.setEnabled(stateIsOn);
		} else {
			speakerBoostSeekBar.setEnabled(false);
			volumeBoostWarningIcon.setVisibility(View.VISIBLE);
		}
		
		presetsSpinner.setEnabled(stateIsOn);
		
		for (int i = 0; i < bandBarIds.size(); i++) {
			((SeekBar)findViewById(bandBarIds.get(i))).setEnabled(stateIsOn);
		}
		bassSeekBar.setEnabled(stateIsOn);
		virtualizerSeekBar.setEnabled(stateIsOn);
		
		// manual indicator update on speakerBoostSeekBar enabled state
		if (stateIsOn) {
			// When on, the indicator follows the stored boost value; when off, it always shows the
			// off icon.
			updateSpeakerBoostIcon();
		} else {
			speakerBoostIndicator.setImageResource(R.drawable.ic_volume_boost_off);
		}
	}
	
	/*
	 * preset is written directly to the preferences and gui
	 */
	public final void applyEqPreset(int presetNumber, boolean isAnimationEnabled) {
		// presetNumber is a spinner position, so it must be at least 1; preset k is read from
		// presetBandLevels at k-1.
		prefs.editor.putInt("EQPresetNumber", presetNumber);
		prefs.editor.apply();
		
		for (int i = 0; i < bandCount; i++) {
			SeekBar bar = findViewById(2000 + i);
			int bandLevel = presetBandLevels.get(presetNumber - 1).get(i);
			int normalizedPercentLevel = bandLevel - minBandLevel;
			// Bands already at the preset level are skipped. Each changed band is saved and sends
			// code 200, so a preset that moves 3 of 5 bands sends three messages; e.g. with min
			// -1500, level 300 targets progress 1800.
			if (bar.getProgress() == normalizedPercentLevel) {
				continue;
			}
			
			prefs.setEqBandValue(i, bandLevel);
			// notifies service through the preference about band update
			sendMainActivityMessage(200);
			
			if (isAnimationEnabled) {
				animateSeekBar(bar, bar.getProgress(), normalizedPercentLevel);
			} else {
				bar.setProgress(normalizedPercentLevel);
			}
		}
	}
	
	public final void updateSpeakerBoostIcon() {
		// The indicator is on whenever the stored boost value is above 0.
		speakerBoostIndicator.setImageResource(prefs.getSpeakerBoostValue() > 0 ? R.drawable.ic_volume_boost_on : R.drawable.ic_volume_boost_off);
	}
	
	public final void updateVolumeDisplay() {
		// Returns early if called before the views and AudioManager are bound; the shown percent
		// uses the maxVolume read in onCreate, e.g. 7 of 15 through AppUtils.percentOf.
		if (volumeSeekBar == null || volumeValueText == null || audioManager == null) {
			return;
		}
		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(currentVolume);
		int percentOfVolume = AppUtils.percentOf(currentVolume, maxVolume);
		String barValue = percentOfVolume + "%";
		volumeValueText.setText(barValue);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with the system volume UI and refresh the bar;
		// returning true keeps the default key handling from running as well.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (audioManager != null) {
					audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
					);
				}
				updateVolumeDisplay();
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (audioManager != null) {
					audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
					);
				}
				updateVolumeDisplay();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	// -----------------(these methods are interacting with the overall Eq layout)-----------------
	
	public final void animateSeekBar(SeekBar seekBar, int startValue, int targetValue) {
		// Animation runs only while effects are on. Its duration is proportional to the distance,
		// 1200 ms for the full range; e.g. a 3000-step range and a 1500-step move take 600 ms.
		if (prefs.isEffectsOn()) {
			ValueAnimator animator = ValueAnimator.ofInt(startValue, targetValue);
			animator.setDuration((int)((float)(Math.abs(targetValue - startValue) * 1200) / (maxBandLevel - minBandLevel)));
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					seekBar.setProgress(value);
				}
			});
			animator.start();
		} else {
			seekBar.setProgress(targetValue);
		}
	}
	
	/**
	 * Codes sent in this class are 100 when the boost value is clamped, 200 when a band level
	 * changes, 1111 when the service is already running and effects turn on, and 2222 when a
	 * running service is turned off.
	 */
	public final void sendMainActivityMessage(int mainActivityMessage) {
		// sending MainActivity -> Service messages
		Intent intent = new Intent("from-main-activity-messages-filter-key");
		intent.putExtra("mainActivityMessageDataKey", mainActivityMessage);
		LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
	}
	
	public final void updateRemoveAdsVisibility() {
		if (adsRemoved) {
			removeAdsIcon.setVisibility(View.GONE);
		} else {
			removeAdsIcon.setVisibility(View.VISIBLE);
		}
	}
	
	// --------------------(ads loader helper method)--------------------
	public final void loadBannerAd() {
		// With a subscription the banner is disabled and hidden; otherwise it is shown and a new
		// request is made on every call.
		if (adsRemoved) {
			adView.setEnabled(false);
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}
	
	public final void loadPresetBandLevels() {
		// preparing presets
		if (presetBandLevels == null) {
			presetBandLevels = new ArrayList<>();
		}
		if (presetBandLevels.size() < 1) {
			Equalizer mEqualizer = new Equalizer(0, 1);
			// The equalizer is kept disabled while each preset is selected in turn and its band
			// levels are copied out.
			mEqualizer.setEnabled(false);
			short numberOfBands = mEqualizer.getNumberOfBands();
			short numberOfPresets = mEqualizer.getNumberOfPresets();
			for (short i = 0; i < numberOfPresets; ++i) {
				mEqualizer.usePreset(i);
				ArrayList<Integer> presetBandsList = new ArrayList<>();
				for (short band = 0; band < numberOfBands; ++band) {
					short bandLevel = mEqualizer.getBandLevel(band);
					presetBandsList.add((int)bandLevel);
				}
				presetBandLevels.add(presetBandsList);
			}
			mEqualizer.release();
		}
	}
}
