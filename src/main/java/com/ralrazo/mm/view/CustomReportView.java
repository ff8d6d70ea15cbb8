/*
 * Shows a bottom-anchored action sheet with up to three labelled action buttons and a cancel
 * button. It appears over a caller-supplied background view, which is made visible and closes the
 * sheet when tapped. The constructor inflates the layout once, binds its buttons with ButterKnife
 * and wraps it in a full-width PopupWindow. show() then fills in the buttons and displays the
 * sheet, and hide() dismisses it and hides the background.
 */
package com.ralrazo.mm.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrazo.mm.R;

public class CustomReportView {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    @Bind(R.id.btnAction1)
    Button btnAction1;
    @Bind(R.id.btnAction2)
    Button btnAction2;
    @Bind(R.id.btnAction3)
    Button btnAction3;
    @Bind(R.id.btnCancel)
    Button btnCancel;
    /**
     * The three action buttons in display order, used to colour labels by index.
     */
    private Button[] btnArray;
    /**
     * Shared by the cancel button and the background view, so tapping either one closes the sheet.
     */
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hide();
        }
    };
    private View bgView;

    public CustomReportView(Activity activity) {
        mActivity = activity;
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.custom_report_view, null);
            ButterKnife.bind(this, view);
            mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // Built after binding, because the button fields are null until ButterKnife.bind fills
        // them.
        btnArray = new Button[]{btnAction1, btnAction2, btnAction3};
    }

    /**
     * Colours the label equal to selectName dark and every other label grey; actionname must have
     * at most three non-null entries, or the loop throws.
     */
    public void showWithSelectColor(View bgView, String selectName, String[] actionname, OnClickListener[] actions) {
        for (int i = 0; i < actionname.length; i++) {
            btnArray[i].setTextColor(actionname[i].equals(selectName) ? Color.parseColor("#353535") : Color.parseColor("#999999"));
        }
        show(bgView, actionname, actions);
    }

    public void show(View bgView, String[] actionname, OnClickListener[] actions) {
        this.bgView = bgView;
        // Only lengths 1 to 3 change the buttons; for any other length they keep their earlier
        // text, visibility and listeners. actions must have at least as many entries as
        // actionname.
        if (actionname.length == 3) {
            btnAction1.setText(actionname[0]);
            btnAction2.setText(actionname[1]);
            btnAction3.setText(actionname[2]);
            btnAction1.setVisibility(View.VISIBLE);
            btnAction2.setVisibility(View.VISIBLE);
            btnAction3.setVisibility(View.VISIBLE);
            btnAction1.setOnClickListener(actions[0]);
            btnAction2.setOnClickListener(actions[1]);
            btnAction3.setOnClickListener(actions[2]);
        } else if (actionname.length == 2) {
            btnAction1.setText(actionname[0]);
            btnAction2.setText(actionname[1]);
            btnAction1.setVisibility(View.VISIBLE);
            btnAction2.setVisibility(View.VISIBLE);
            btnAction3.setVisibility(View.GONE);
            btnAction1.setOnClickListener(actions[0]);
            btnAction2.setOnClickListener(actions[1]);
        } else if (actionname.length == 1) {
            btnAction1.setText(actionname[0]);
            btnAction1.setVisibility(View.VISIBLE);
            btnAction2.setVisibility(View.GONE);
            btnAction3.setVisibility(View.GONE);
            btnAction1.setOnClickListener(actions[0]);
        }
        btnCancel.setOnClickListener(cancelListener);
        bgView.setOnClickListener(cancelListener);
        bgView.setVisibility(View.VISIBLE);

        mPopupWindow.setAnimationStyle(R.style.anim_report_dialog);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        // Gravity.BOTTOM with zero offsets pins the sheet to the bottom edge of bgView's window.
        mPopupWindow.showAtLocation(bgView,
                Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void hide() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        // bgView stays null until the first show(), so calling hide() before that only dismisses
        // the popup.
        if (bgView != null)
            bgView.setVisibility(View.GONE);
    }
}
