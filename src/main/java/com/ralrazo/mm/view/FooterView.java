/*
 * A frame layout holding a centred loading icon that starts spinning as soon as the view is built.
 * Every constructor runs init, which picks the background colour, inflates the footer layout into
 * the frame and starts the rotation.
 */
package com.ralrazo.mm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrazo.mm.R;

public class FooterView extends FrameLayout {

    private Context mContext;
    private ImageView rotateView;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(1);
    }

    public FooterView(Context context) {
        super(context);
        mContext = context;
        init(1);
    }

    /**
     * A colortype of 1 gives a white background; any other value uses the main_bg colour.
     */
    public FooterView(Context context, int colortype) {
        super(context);
        mContext = context;
        init(colortype);
    }


    /**
     * Starts out white, then replaces the background with a parsed colour string such as
     * "#FFFFFF"; Color.parseColor throws if the string cannot be parsed.
     */
    public FooterView(Context context, String colortype) {
        super(context);
        mContext = context;
        init(1);
        setBackgroundColor(Color.parseColor(colortype));
    }


    private void init(int colortype) {
        if (colortype == 1)
            setBackgroundColor(Color.WHITE);
        else
            setBackgroundColor(mContext.getResources().getColor(R.color.main_bg));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.footer_refresh, null);
        rotateView = (ImageView) view.findViewById(R.id.loadingview);
        // Adds the inflated footer at its own wrapped size, centred in the frame.
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startLoading();
    }

    // 加载动画
    private void startLoading() {
        // The pivot is the icon's own centre (0.5, 0.5), so it spins in place.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);// 设置动画持续时间
        // One full turn per second, repeated 5000 times after the first run, so the spinning lasts
        // about 5001 seconds, roughly 83 minutes, before it stops.
        animation.setRepeatCount(5000);// 设置重复次数
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        rotateView.startAnimation(animation);
    }

}
