package com.sytelin.superlivebox.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * transparentView goes invisible as the animation starts. playListLayout is removed from layout
 * (GONE) when it ends.
 */
class FadeOutListener implements Animation.AnimationListener {

    final DSZBActivity activity;

    FadeOutListener(DSZBActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        activity.playListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        activity.transparentView.setVisibility(View.INVISIBLE);
    }
}
