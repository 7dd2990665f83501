package app.core.dialogs.rate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the dialog's feedback text, which Submit mails, and its "n/280" length counter in step
 * with the feedback box.
 */
public class RateFeedbackWatcher implements TextWatcher {

    public final RateAppDialog dialog;

    public RateFeedbackWatcher(RateAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        dialog.feedbackText = s.toString();
        dialog.feedbackLengthText.setText(s.length() + "/280");
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
