/*
 * First stage of the splash sequence. When the current animation ends, it shows the logo and
 * starts appear_from_bottom on the title. That animation is chained to SplashToMainListener, which
 * runs the next step once the title animation ends.
 */
package app.core;

import talteren.volume.booster.R;
import talteren.volume.booster.SplashScreenActivity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SplashAnimationListener implements Animation.AnimationListener{

    public final SplashScreenActivity activity;

    public SplashAnimationListener(SplashScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.logoImage.setVisibility(View.VISIBLE);

        Animation appearFromBottom = AnimationUtils.loadAnimation(activity, R.anim.appear_from_bottom);
        // setFillAfter keeps the title at the animation's end state instead of snapping back when
        // it finishes.
        appearFromBottom.setFillAfter(true);
        appearFromBottom.setAnimationListener(new SplashToMainListener(activity));

        activity.titleText.startAnimation(appearFromBottom);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
