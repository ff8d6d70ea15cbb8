/*
 * Shows a centered loading layout whose progress bar is spun by a RotateAnimation. Only the
 * (Context, AttributeSet) constructor, the one used when inflating from XML, inflates and adds the
 * layout; with the one-argument constructor loadingView and rotateView stay null. startLoading
 * shows the layout and starts the spin, and LoadingSuccess and LoadingFailure stop it and hide the
 * whole view.
 */
package com.ralrazo.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrazo.mm.R;

public class VideoLoadingView extends FrameLayout {

    private RelativeLayout loadingView;
    private ProgressBar rotateView;
    private LayoutInflater mLayoutInflater;

    public VideoLoadingView(Context context) {
        super(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        onCreate();
    }

    private void onCreate() {
        loadingView = (RelativeLayout) mLayoutInflater.inflate(
                R.layout.video_loadingview, null);
        rotateView = (ProgressBar) loadingView.findViewById(R.id.rotate_view);
        loadingView.setGravity(Gravity.CENTER);
        addView(loadingView);
    }

    /**
     * Makes only the inner layout visible. After LoadingSuccess or LoadingFailure has hidden this
     * view, nothing appears until the caller makes this view visible again.
     */
    public void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Rotates about its own center, 1500 ms per turn. With RESTART and a repeat count of 50 it
        // runs 51 turns, about 76.5 seconds, unless it is cleared earlier.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(50);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        rotateView.startAnimation(rotate);
    }

    public void LoadingSuccess() {
        loadingView.setVisibility(View.GONE);
        rotateView.clearAnimation();
        setVisibility(View.GONE);
    }

    /**
     * Unlike LoadingSuccess, this leaves the inner layout visible and hides only the outer view.
     */
    public void LoadingFailure() {
        rotateView.clearAnimation();
        setVisibility(View.GONE);
    }
}
