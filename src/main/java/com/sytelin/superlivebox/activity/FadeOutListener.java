package com.sytelin.superlivebox.activity;

import android.view.animation.Animation;

/**
 * transparentView goes invisible (4) as the animation starts. playListLayout is removed from
 * layout (8, GONE) when it ends.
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
        activity.playListLayout.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        activity.transparentView.setVisibility(4);
    }
}
