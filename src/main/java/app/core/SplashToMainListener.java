/*
 * Final splash stage. After the title animation ends, it makes the title visible and opens
 * MainActivity with an extra naming the splash screen as the sender. It then finishes the splash
 * activity, so Back does not return to it.
 */
package app.core;

import talteren.volume.booster.MainActivity;
import talteren.volume.booster.SplashScreenActivity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

public class SplashToMainListener implements Animation.AnimationListener {

    public final SplashScreenActivity activity;

    public SplashToMainListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.titleText.setVisibility(View.VISIBLE);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("splashScreenActivityDataKey", "SplashScreenActivity");
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
