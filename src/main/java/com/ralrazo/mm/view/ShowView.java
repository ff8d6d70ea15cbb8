/*
 * Shows a centered popup over a background view in one of two modes and closes it on cancel, on a
 * background tap or on download. The constructor inflates the layout once, binds its views with
 * ButterKnife and wraps them in a full-width PopupWindow. show() sets the content and listeners on
 * every call. Download closes the popup and posts a FilmItem on the default EventBus for
 * subscribers to handle.
 */
package com.ralrazo.mm.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrazo.mm.R;
import com.ralrazo.mm.entity.FilmItem;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ShowView {

    private Activity mActivity;
    private PopupWindow mPopupWindow;

    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.btnCancel)
    ImageView btnCancel;
    @Bind(R.id.tvUserid)
    TextView tvUserid;
    @Bind(R.id.btnDownload)
    TextView btnDownload;

    public ShowView(Activity mActivity) {
        this.mActivity = mActivity;
        View rootview = LayoutInflater.from(mActivity).inflate(R.layout.show_view, null);
        ButterKnife.bind(this, rootview);
        mPopupWindow = new PopupWindow(rootview, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View bgView;

    /**
     * MORE hides the user id and shows the video icon. Any other type, including null, shows des
     * after the label and uses the women icon.
     */
    public void show(View rootView, TYPE type, String des) {
        this.bgView = rootView;
        if (type == TYPE.MORE) {
            tvUserid.setVisibility(View.GONE);
            img.setImageResource(R.drawable.dxb_icon_video);
        } else {
            tvUserid.setVisibility(View.VISIBLE);
            tvUserid.setText("用户ID: " + des);
            img.setImageResource(R.drawable.dxb_icon_women);
        }

        btnCancel.setOnClickListener(cancelListener);
        rootView.setOnClickListener(cancelListener);
        rootView.setVisibility(View.VISIBLE);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "down", "下载");
                dismiss();
                FilmItem filmItem = new FilmItem();
                filmItem.setType_op(2);
                // The posted FilmItem carries only type_op 2; its subscribers decide what that
                // value means.
                EventBus.getDefault().post(filmItem);
            }
        });

        mPopupWindow.setAnimationStyle(R.style.anim_report_dialog);
        mPopupWindow.setFocusable(false);
        // With outside touch enabled, a touch outside the popup can close it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * bgView is set only in show(), so dismiss() needs show() to have run first. It also hides the
     * background.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        bgView.setVisibility(View.GONE);
    }

    public enum TYPE {
        MORE, USERHEAD
    }
}
