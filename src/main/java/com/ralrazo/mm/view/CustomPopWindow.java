/*
 * Wraps one lazily created PopupWindow, centred on screen and shifted vertically by a y offset. It
 * can optionally take focus with the soft keyboard shown for text input. One variant also shows a
 * caller-supplied background view while the popup is up and hides it on dismiss. The other variant
 * anchors to the activity's decor view and wires up a cancel button found in the content. The
 * PopupWindow is created only on the first show, so later calls reuse it and the content view
 * passed to them is ignored.
 */
package com.ralrazo.mm.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ralrazo.mm.R;

public class CustomPopWindow {

    /**
     * Created by the first showPopupWindow call and kept for the life of this object; its content
     * view is fixed at that point.
     */
    private PopupWindow mMenuPopupWindow;

    /**
     * Inflates the layout with no parent, ready to pass to showPopupWindow.
     */
    public View initView(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        return inflater.inflate(layoutId, null);
    }

    public PopupWindow showPopupWindow(View view, final View backgroudView, int yPos,
                                       boolean hasInput, final OnDismissListener l) {
        if (mMenuPopupWindow == null)
            mMenuPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        // Focus follows hasInput, because only a focusable popup can receive keyboard input.
        mMenuPopupWindow.setFocusable(hasInput);
        mMenuPopupWindow.setOutsideTouchable(false);
        mMenuPopupWindow.setAnimationStyle(R.style.anim_alert_dialog);
        if (hasInput)
            mMenuPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gravity.CENTER with x 0 centres the popup, and yPos shifts it vertically; for example,
        // 100 moves it 100 pixels down.
        mMenuPopupWindow.showAtLocation(backgroudView, Gravity.CENTER, 0, yPos);

        // 隐藏弹出框后恢复
        mMenuPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (l != null)
                    l.onDismiss();
                backgroudView.setVisibility(View.GONE);
            }
        });
        // The background is shown only after the popup is up, and the dismiss listener above hides
        // it again after the caller's callback has run.
        backgroudView.setVisibility(View.VISIBLE);
        return mMenuPopupWindow;
    }

    /**
     * 这样的弹出框需要点击取消退出，没有加载背景防止误触
     */
    public PopupWindow showPopupWindow(View view, int yPos,
                                       boolean hasInput, final OnDismissListener l) {
        if (mMenuPopupWindow == null)
            mMenuPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        mMenuPopupWindow.setFocusable(hasInput);
        mMenuPopupWindow.setOutsideTouchable(false);
        mMenuPopupWindow.setAnimationStyle(R.style.new_dialog_anim);
        if (hasInput)
            mMenuPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Applies the changed focus, animation and input settings if the reused popup is already
        // showing.
        mMenuPopupWindow.update();
        // The content view has no window yet, so the popup hangs on its activity's window.
        mMenuPopupWindow.showAtLocation(((Activity) view.getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, yPos);

        // 隐藏弹出框后恢复
        mMenuPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (l != null)
                    l.onDismiss();
            }
        });
        // If the content has a btnCancel view, it fades in and closes the popup when clicked;
        // content without one must be closed by the caller.
        View cancle = view.findViewById(R.id.btnCancel);
        if(cancle!=null) {
            alphaShow(cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return mMenuPopupWindow;
    }

    public void dismiss() {
        if (mMenuPopupWindow != null)
            mMenuPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mMenuPopupWindow != null && mMenuPopupWindow.isShowing();
    }

    /**
     * Clears any unfinished animation, sets the view GONE at once, then runs a 600 ms fade from
     * opaque to transparent on it.
     */
    private void alphaHide(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded() == false) {
            view.clearAnimation();
        }
        Animation mHideAnim = new AlphaAnimation(1.0f, 0.0f);
        mHideAnim.setDuration(600);
        mHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        view.setVisibility(View.GONE);
        view.startAnimation(mHideAnim);
    }

    /**
     * Clears any unfinished animation, makes the view visible and fades it in over 800 ms after a
     * 250 ms delay, so it reaches full opacity 1050 ms after the call.
     */
    private void alphaShow(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded() == false) {
            view.clearAnimation();
        }
        Animation mShowAnim = new AlphaAnimation(0.0f, 1.0f);
        mShowAnim.setDuration(800);
        mShowAnim.setStartOffset(250);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mShowAnim);

    }

    /**
     * Asks the input method to show the keyboard for v; any exception is printed and ignored.
     */
    private void openSoftKeyBoard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard using v's window token; any exception is printed and ignored.
     */
    private void closeSoftKeyBoard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
