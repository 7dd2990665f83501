/*
 * Settings screen whose rows open the subscription screen, the store listing, a share chooser, a
 * mail app and web pages, plus a dialog for the maximum volume boost. onCreate builds ten paired
 * labels and values and picks the index whose value equals the stored speaker boost maximum after
 * AppUtils.percentOf converts it, falling back to the last entry. The dialog's OK and selection
 * listeners are handed this activity. updateMaxVolumeText renders the label at
 * selectedVolumeIndex, and within this class it runs once, at the end of onCreate.
 */
package talteren.volume.booster;

import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.VolumeOkListener;
import app.core.VolumeSelectListener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backImage = null;
    public ConstraintLayout maxVolumeLayout = null;
    public TextView maxVolumeText = null;
    public ConstraintLayout removeAdsLayout = null;
    public ConstraintLayout rateAppLayout = null;
    public ConstraintLayout shareLayout = null;
    public ConstraintLayout otherAppsLayout = null;
    public ConstraintLayout reportProblemLayout = null;
    public ConstraintLayout privacyPolicyLayout = null;
    // Preferences
    public AppPreferences prefs = null;
    // Max volume
    public String volumeLabels[] = null;
    public int volumeValues[] = null;
    /**
     * Index into both arrays; onCreate always leaves it between 0 and 9.
     */
    public int selectedVolumeIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        prefs = new AppPreferences(this);

        // Both arrays have ten slots, so one index keeps each label paired with its value.
        volumeLabels = new String[10];
        volumeValues = new int[10];
        int index;
        // default
        selectedVolumeIndex = 9;
        int volumeBoostMaxValueInPercentsFromShared = AppUtils.percentOf(
                prefs.getSpeakerBoostMax(),
                10000
        );
        int currentMaxVolumeBoostValueInPercents = 0;
        // Each step multiplies (index + 1) by AppUtils.roundedRatio(100, 10). If that ratio is 10,
        // index 0 gives 10 and "10%", index 4 gives 50 and "50%", and index 9 gives 100 and
        // "100%".
        for (index = 0; index < 10; ++index) {
            currentMaxVolumeBoostValueInPercents = (index + 1) * AppUtils.roundedRatio(
                    100,
                    10
            );
            volumeLabels[index] = (currentMaxVolumeBoostValueInPercents) + "%";
            volumeValues[index] = currentMaxVolumeBoostValueInPercents;
            Log.d("MyLogs", "volumeBoostMaxValueInPercentsFromShared = " + volumeBoostMaxValueInPercentsFromShared + " | currentMaxVolumeBoostValueInPercents = " + currentMaxVolumeBoostValueInPercents);
            // The match needs exact integer equality. With steps of 10, a stored 55 matches
            // nothing and the default index stays.
            if (volumeBoostMaxValueInPercentsFromShared == currentMaxVolumeBoostValueInPercents) {
                selectedVolumeIndex = index;
            }
        }
        backImage = findViewById(R.id.settings_back_iv);
        backImage.setOnClickListener(this);
        maxVolumeLayout = findViewById(R.id.settings_max_volume_boost_cl);
        maxVolumeLayout.setOnClickListener(this);
        // max volume boost setting is disabled when it is not available
        if (prefs.isLoudnessEnhancerSupported() != true) {
            maxVolumeLayout.setEnabled(false);
            maxVolumeLayout.setAlpha(0.5f);
        }

        removeAdsLayout = findViewById(R.id.settings_remove_ads_cl);
        removeAdsLayout.setOnClickListener(this);
        rateAppLayout = findViewById(R.id.settings_rate_app_cl);
        rateAppLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.settings_share_cl);
        shareLayout.setOnClickListener(this);
        otherAppsLayout = findViewById(R.id.settings_other_apps_cl);
        otherAppsLayout.setOnClickListener(this);
        reportProblemLayout = findViewById(R.id.settings_report_a_problem_cl);
        reportProblemLayout.setOnClickListener(this);
        privacyPolicyLayout = findViewById(R.id.settings_privacy_policy_cl);
        privacyPolicyLayout.setOnClickListener(this);

        maxVolumeText = findViewById(R.id.settings_max_volume_boost_tv);
        // Needs maxVolumeText from the line above and selectedVolumeIndex from the loop, so it
        // must stay after both.
        updateMaxVolumeText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_back_iv: {
                finish();
                break;
            }
            case R.id.settings_remove_ads_cl: {
                startActivity(new Intent(SettingsActivity.this, SubscriptionActivity.class));
                break;
            }
            case R.id.settings_rate_app_cl: {
                // Tries the store app's market URI first. If no activity handles it, the web
                // listing is tried, and if that fails too the click does nothing.
                Uri uri = Uri.parse("market://details?id=" + SettingsActivity.this.getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack once the user leaves it,
                // and MULTIPLE_TASK with NEW_DOCUMENT opens it as its own document task.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Log.d("MyLogs", "Go to rate app page caught error!!!");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + SettingsActivity.this.getPackageName())));
                    } catch (ActivityNotFoundException noBrowser) {
                    }
                }
                break;
            }
            case R.id.settings_share_cl: {
                // Any exception while building or launching the chooser is swallowed, so the click
                // then has no visible effect.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String appLink = "";
                    // The shared text is the full app name followed by the web listing link, with
                    // blank lines around them.
                    appLink += ("\n" + getString(R.string.full_app_name) + "\n\n");
                    appLink += ("https://play.google.com/store/apps/details?id=" + SettingsActivity.this.getPackageName() + "\n\n");
                    Intent shareIntent = Intent.createChooser(sendIntent.putExtra(Intent.EXTRA_TEXT, appLink), getString(R.string.share_the_link));
                    startActivity(shareIntent);
                } catch (Exception ex) {

                }
                break;
            }
            case R.id.settings_other_apps_cl: {
                try {
                    // Opens the developer's store page; if no handler exists, the caught exception
                    // leaves the click without effect.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleSoft")));
                } catch (ActivityNotFoundException noBrowser) {
                }
                break;
            }
            case R.id.settings_report_a_problem_cl: {
                // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.describe_your_problem));
                emailIntent.setData(Uri.parse("mailto:support@samplesoft.example"));
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity is checked first, so with no mail app installed the click is
                // ignored instead of throwing.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
                break;
            }
            case R.id.settings_privacy_policy_cl: {
                try {
                    // Opens the privacy policy page in a browser; an ActivityNotFoundException is
                    // caught and ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://samplesoft.example/volume-booster-full-pro-for-audio-and-video")));
                } catch (ActivityNotFoundException noBrowser) {
                }
                break;
            }
            case R.id.settings_max_volume_boost_cl: {
                if (volumeLabels != null && volumeValues != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaxVolumeBoostDialogTheme);
                    builder.setTitle(getString(R.string.max_volume_boost));
                    builder.setPositiveButton(getString(R.string.ok), new VolumeOkListener(SettingsActivity.this));
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_single_choice_view, volumeLabels);
                    // The current selectedVolumeIndex decides which item starts checked. Item taps
                    // go to VolumeSelectListener and the OK button to VolumeOkListener, both built
                    // with this activity.
                    builder.setSingleChoiceItems(arrayAdapter, selectedVolumeIndex, new VolumeSelectListener(SettingsActivity.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            }
        }
    }

    public final void updateMaxVolumeText() {
        if (maxVolumeText != null) {
            // The length check keeps an index past the end from throwing; with ten labels, any
            // index from 0 to 9 passes.
            if (volumeLabels != null && volumeLabels.length > selectedVolumeIndex) {
                maxVolumeText.setText(getString(R.string.max_volume_boost) + ": " + volumeLabels[selectedVolumeIndex]);
            }
        }
    }
}
