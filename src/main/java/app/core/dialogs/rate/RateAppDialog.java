/*
 * Star rating dialog that branches on the chosen score: ratings of 4 or 5 send the user to the
 * store listing, and ratings of 1 to 3 open an email draft carrying the typed feedback. It opens
 * with only the never/later panel visible. Tapping a star fills the stars and swaps in the
 * cancel/submit panel, plus the feedback field for low ratings. Choosing never or submitting
 * stores IsAppRateDialogNeeded as false in SubsSharedPref, while maybe later and cancel only
 * dismiss.
 */
package app.core.dialogs.rate;

import talteren.volume.booster.R;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RateAppDialog extends Dialog
        implements View.OnClickListener {
    public Activity activity = null;
    /**
     * Stays 0 until a star is tapped. Submit is only reachable after updateRating has set it,
     * since the cancel/submit panel starts hidden.
     */
    public int rating = 0;
    /**
     * Sent as the email body on a low-rating submit. Nothing in this class assigns it, so it keeps
     * "" unless the feedback watcher changes it.
     */
    public String feedbackText = "";
    public EditText feedbackInput;
    public TextView feedbackLengthText;
    public ImageView rateStar1, rateStar2, rateStar3, rateStar4, rateStar5;
    public TextView neverText, maybeLaterText, cancelText, submitText;
    public ConstraintLayout neverLaterPanel, cancelSubmitPanel;
    public RateAppDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(
                R.layout.custom_app_rate_dialog
        );
        ViewGroup containerCl = findViewById(R.id.app_rate_dialog_main_cl);
        // getLayoutTransition() is non-null only if the container's layout declares animated
        // layout changes. Enabling CHANGING lets the dialog animate its size when panels are shown
        // or hidden.
        containerCl.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        rateStar1 = findViewById(R.id.rate_star1); rateStar1.setOnClickListener(this);
        rateStar2 = findViewById(R.id.rate_star2); rateStar2.setOnClickListener(this);
        rateStar3 = findViewById(R.id.rate_star3); rateStar3.setOnClickListener(this);
        rateStar4 = findViewById(R.id.rate_star4); rateStar4.setOnClickListener(this);
        rateStar5 = findViewById(R.id.rate_star5); rateStar5.setOnClickListener(this);
        neverLaterPanel = findViewById(R.id.never_later_panel_cl);
        cancelSubmitPanel = findViewById(R.id.cancel_submit_panel_cl);
        feedbackInput = findViewById(R.id.app_rate_feedback_et);
        // The filter enforces the 280-character cap, and the counter starts at 0/280 to match; the
        // watcher added below is given this dialog.
        feedbackInput.setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(280) }
        );
        feedbackLengthText = findViewById(R.id.app_rate_feedback_length_tv);
        feedbackLengthText.setText("0/280");
        feedbackInput.addTextChangedListener(new RateFeedbackWatcher(this));
        neverText = findViewById(R.id.never_app_rate_tv); neverText.setOnClickListener(this);
        maybeLaterText = findViewById(R.id.maybe_later_app_rate_tv); maybeLaterText.setOnClickListener(this);
        cancelText = findViewById(R.id.cancel_app_rate_tv); cancelText.setOnClickListener(this);
        submitText = findViewById(R.id.submit_app_rate_tv); submitText.setOnClickListener(this);
        // Initial state: only the never/later choices are shown. The feedback field, the counter
        // and the submit panel appear after a star is tapped.
        feedbackInput.setVisibility(View.GONE);
        feedbackLengthText.setVisibility(View.GONE);
        cancelSubmitPanel.setVisibility(View.GONE);
        neverLaterPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate_star1:
            case R.id.rate_star2:
            case R.id.rate_star3:
            case R.id.rate_star4:
            case R.id.rate_star5:
                updateRating(v);
                break;
            case R.id.never_app_rate_tv:
                SharedPreferences.Editor editor =
                        activity.getSharedPreferences("SubsSharedPref", Context.MODE_PRIVATE)
                                .edit();
                editor.putBoolean("IsAppRateDialogNeeded", false);
                // commit() writes synchronously, so the flag is saved before the dialog closes.
                editor.commit();

                dismiss();
                break;

            case R.id.maybe_later_app_rate_tv:
                dismiss();
                break;

            case R.id.cancel_app_rate_tv:
                dismiss();
                break;

            case R.id.submit_app_rate_tv:
                editor =
                        activity.getSharedPreferences("SubsSharedPref", Context.MODE_PRIVATE)
                                .edit();
                editor.putBoolean("IsAppRateDialogNeeded", false);
                editor.commit();

                dismiss();

                // Example: a rating of 4 or 5 opens the store, and a rating of 3 or below goes to
                // the email branch.
                if (rating > 3) {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // If no app handles the market: scheme, the web listing is tried. If that also
                    // has no handler, the failure is swallowed and nothing opens.
                    try {
                        activity.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + activity.getPackageName())));
                        } catch (ActivityNotFoundException noBrowser) {
                        }
                    }
                } else {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            activity.getString(R.string.app_name));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackText);
                    String uriText = "mailto:" + "feedback@developer.example";
                    emailIntent.setData(Uri.parse(uriText));
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The email intent is started only when some app resolves mailto:, which
                    // avoids an ActivityNotFoundException.
                    if (null != emailIntent.resolveActivity(
                            activity.getPackageManager()))
                        activity.startActivity(emailIntent);
                }
                break;

            default:
                break;
        }
    }

    public final void updateRating(View v) {
        Resources res = activity.getResources();
        // Each star's tag must hold its number as an integer string from 1 to 5; a non-numeric tag
        // throws NumberFormatException.
        rating = Integer.parseInt(v.getTag().toString());

        // All five stars are reset to empty first, then stars 1 to rating are filled, so a lower
        // tap after a higher one clears the extra stars. Example: tapping star 2 after star 5
        // leaves stars 1 and 2 full and stars 3 to 5 empty.
        for (int i = 1; i <= 5; ++i) {
            // Stars are looked up by resource name, rate_star1 to rate_star5, so those ids must
            // exist in the layout.
            ImageView star = findViewById(res.getIdentifier(
                    "rate_star" + i, "id",
                    getContext().getPackageName()
            ));
            star.setImageResource(R.drawable.ic_rate_star_empty);
        }

        for (int i = 1; i <= rating; ++i) {
            ImageView star = findViewById(res.getIdentifier(
                    "rate_star" + i, "id",
                    getContext().getPackageName()
            ));
            star.setImageResource(R.drawable.ic_rate_star_full);
        }

        // Consider values higher than 3 as positive
        if (rating > 3) {
            // The keyboard may still be open from typing feedback for an earlier low rating; the
            // focused view supplies the window token needed to hide it.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            neverLaterPanel.setVisibility(View.GONE);
            feedbackInput.setVisibility(View.GONE);
            feedbackLengthText.setVisibility(View.GONE);
        } else {
            neverLaterPanel.setVisibility(View.GONE);
            feedbackInput.setVisibility(View.VISIBLE);
            feedbackLengthText.setVisibility(View.VISIBLE);
        }
        // The panel is shown in both branches, so any star tap makes submit available.
        cancelSubmitPanel.setVisibility(View.VISIBLE);
    }
}
