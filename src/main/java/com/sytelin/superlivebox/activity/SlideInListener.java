/*
 * Makes two views of a DSZBActivity visible the moment a slide-in animation starts, so they are on
 * screen for the whole slide; end and repeat events change nothing.
 */
package com.sytelin.superlivebox.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The twin of FadeOutListener for the slide-in: transparentView and playListLayout are shown
 * as the animation starts.
 */
class SlideInListener implements Animation.AnimationListener {

    /**
     * Its transparentView and playListLayout fields are read directly, so they must stay visible
     * to this package.
     */
    final DSZBActivity activity;

    SlideInListener(DSZBActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        activity.transparentView.setVisibility(View.VISIBLE);
        activity.playListLayout.setVisibility(View.VISIBLE);
    }
}
