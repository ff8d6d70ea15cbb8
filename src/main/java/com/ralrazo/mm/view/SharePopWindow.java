/*
 * Shows a share panel over a background view and carries out the chosen action: copying the link
 * to the clipboard, or sending a webpage message to a WeChat chat or to the timeline. show()
 * stores the url, image url, text and title in fields that the click handlers and shareWeixin read
 * later, so show() must run before any share action. The panel view and its listeners are built on
 * the first show() and reused after that. Each call binds the background view again so that a tap
 * on it closes the panel. A WeChat share first loads the image asynchronously and turns it into a
 * thumbnail, and only then sends the request.
 */
package com.ralrazo.mm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrazo.mm.R;
import com.ralrazo.mm.sns.Share;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SharePopWindow {

    // Minimum WeChat API level that supports sharing to the timeline
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private Activity mActivity;
    private EditText share_content;
    private TextView textnum, shareto;
    private LayoutInflater layoutInflater;
    private IWXAPI mIWXAPI;
    /**
     * Set to true by shareWeixin when the timeline scene is chosen. Nothing in this class sets it
     * back to false, so after one timeline share it stays true for this instance.
     */
    public boolean isShareTimeline = false;
    private Share mShare;
    private View share_view, sharebombbox_vew;
    private CustomPopWindow share_popupWindow;
    private PopupWindow sharebombbox_popupWindow;
    private String title, content, mTitle, mImgUrl, mUrl, filmId, filmUserId;
    private File vedioFile;
    /**
     * Static, so every instance shares this one flag. show() resets it to false each time the
     * panel opens.
     */
    private static boolean isShareComplete = false;
    private OnLoginClickListener onLoginClickListener;

    public void setFilmId(String fi) {
        this.filmId = fi;
    }

    public void setFilmUserId(String fuid) {
        this.filmUserId = fuid;
    }

    /**
     * Each Handler here uses the no-argument constructor, so it is bound to the looper of the
     * thread that builds this object.
     */
    Handler sharebombboxHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };
    /**
     * Of these handlers, only this one acts on a message: it calls checkReprint on the handler's
     * thread.
     */
    Handler postshareHandlerqzone = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            checkReprint();
        }
    };

    Handler setTextHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };

    Handler postshareHandlersina = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

        }
    };

    /**
     * The Share singleton is used only to forward onActivityResult. The WeChat API handle is used
     * for the install and version checks and to send requests.
     */
    public SharePopWindow(Activity activity) {
        super();
        mActivity = activity;
        mShare = Share.getInstance(mActivity);
        mIWXAPI = WXAPIFactory.createWXAPI(mActivity,
                "YOUR_WEIXIN_APP_ID", false);
    }

    /**
     * Closes only the popup and leaves the background view as it is. Before the first show() it
     * does nothing, because the popup is still null.
     */
    public void dismissSharePopWindow() {
        if (share_popupWindow != null && share_popupWindow.isShowing()) {
            share_popupWindow.dismiss();
        }
    }

    public interface OnLoginClickListener {
        public void onLoginClick();
    }

    private View view;

    /**
     * The arguments are stored in fields rather than captured by the listeners, so a later show()
     * with new values changes what a later click shares.
     */
    public void show(final View bgView, String url,String imgUrl, String mContent, String webViewTitle) {
        this.view = bgView;
        this.mUrl = url;
        this.content = mContent;
        this.mImgUrl = imgUrl;
        this.title = webViewTitle;


        // Inflated once. The listeners reach the fields through the outer instance, so they always
        // see the values from the latest show() call.
        if (share_view == null) {
            share_view = LayoutInflater.from(mActivity).inflate(R.layout.share_view, null);
            TextView weixin = (TextView) share_view.findViewById(R.id.weixin);
            TextView friendcircle = (TextView) share_view
                    .findViewById(R.id.friendcircle);
            TextView copy = (TextView) share_view.findViewById(R.id.copy);
            View btnCancel = share_view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides `view`, which is the background stored by the most recent show(), not
                    // necessarily the one used when this listener was created.
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);
                    }
                }
            });
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mActivity, "share", "复制");
                    copylink();
                    if (share_popupWindow.isShowing()) {
                        share_popupWindow.dismiss();
                        view.setVisibility(View.GONE);
                    }
                }
            });

            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the panel before the checks, so it closes even when WeChat cannot
                    // take the share.
                    dismiss();
                    MobclickAgent.onEvent(mActivity, "share", "微信");
                    // Shares only when both checks pass. Otherwise the install check comes first,
                    // so a missing app shows the install message and an installed but unsupported
                    // app shows the version message.
                    if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
                        shareWeixin(SendMessageToWX.Req.WXSceneSession);
                    } else if (!mIWXAPI.isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_install, Toast.LENGTH_LONG).show();
                    } else if (!mIWXAPI.isWXAppSupportAPI()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_version, Toast.LENGTH_LONG).show();
                    }
                }
            });

            friendcircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    MobclickAgent.onEvent(mActivity, "share", "朋友圈");
                    if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
                        // The timeline also needs a reported API level of at least
                        // TIMELINE_SUPPORTED_VERSION; a lower level gets a toast instead.
                        if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                            shareWeixin(SendMessageToWX.Req.WXSceneTimeline);
                        } else {
                            Toast.makeText(mActivity, R.string.save_share_weixin_timeline_not_support, Toast.LENGTH_LONG).show();
                        }
                    } else if (!mIWXAPI.isWXAppInstalled()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_install, Toast.LENGTH_LONG).show();
                    } else if (!mIWXAPI.isWXAppSupportAPI()) {
                        Toast.makeText(mActivity, R.string.save_share_weixin_version, Toast.LENGTH_LONG).show();
                    }
                }
            });
            share_popupWindow = new CustomPopWindow();
        }
        // Bound again on every call, because the background view can differ from one call to the
        // next. A tap closes the panel and hides this background.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share_popupWindow.isShowing()) {
                    share_popupWindow.dismiss();
                    bgView.setVisibility(View.GONE);
                }
            }
        });
        share_popupWindow.showPopupWindow(share_view, bgView, 0, false, null);
        isShareComplete = false;

    }

    /**
     * `view` is assigned only in show(), so calling this before show() throws a
     * NullPointerException. It hides the background even when the popup is already closed.
     */
    public void dismiss() {
        if (share_popupWindow != null && share_popupWindow.isShowing())
            share_popupWindow.dismiss();
        view.setVisibility(View.GONE);

    }


    public boolean isShowing() {
        return share_popupWindow != null && share_popupWindow.isShowing();
    }

    /**
     * Uses the older android.text.ClipboardManager. It reads the text back after setting it and
     * shows the success toast only when that text equals mUrl.
     */
    private void copylink() {
        //把文本存到粘贴板中
        ClipboardManager cmb = (ClipboardManager) mActivity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(mUrl);
        if (cmb.getText().equals(mUrl)) { // 复制成功

            Toast.makeText(mActivity, R.string.copysuccess,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the webpage message from mUrl, title and content, then loads mImgUrl. The request is
     * sent only from onLoadingComplete, so if loading fails or is cancelled, nothing is sent and
     * no message appears.
     */
    private void shareWeixin(final int nReqSence) {
        if (nReqSence == SendMessageToWX.Req.WXSceneTimeline) {
            isShareTimeline = true;
        }

        Log.d("mytest", "isShareTimeline............... " + isShareTimeline);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        final WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = title;
        mediaMessage.description = content;

        ImageLoader
                .getInstance()
                .loadImage(mImgUrl,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view,
                                                          Bitmap bitmap) {

                                // needRecycle is false, so the bitmap handed over by the image
                                // loader is left unrecycled.
                                mediaMessage.thumbData = getBitmapBytes(bitmap, false);

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The id is "webpage" followed by the current time in
                                // milliseconds.
                                req.transaction = buildTransaction("webpage");
                                req.message = mediaMessage;
                                // The scene is assigned only for the timeline. For a chat share
                                // the request keeps the scene value it was created with.
                                if (nReqSence == SendMessageToWX.Req.WXSceneTimeline) {
                                    req.scene = nReqSence;
                                }

                                mIWXAPI.sendReq(req);
                                Log.d("mytest", "sendReq............... ");
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

    }

    /**
     * Builds an 80x80 RGB_565 JPEG thumbnail at quality 100. It takes the top-left square whose
     * side is the shorter edge. For example, a 200x300 source uses its 200x200 corner, scaled down
     * to 80x80. When needRecycle is true, the source bitmap is recycled after drawing.
     */
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int cropWidth;
        int cropHeight;
        // The square side is the shorter edge; when width and height are equal, the else branch
        // uses the height, which is the same value.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            cropWidth = bitmap.getWidth();
            cropHeight = bitmap.getWidth();
        } else {
            cropWidth = bitmap.getHeight();
            cropHeight = bitmap.getHeight();
        }
        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, cropWidth, cropHeight), new Rect(0, 0,
                    80, 80), null);
            if (needRecycle) {
                Log.d("dialectshow", "DetailActivity.getBitmapBytes.bitmap");
                bitmap.recycle();
            }
            // thumb is recycled only after it has been compressed into the stream; the returned
            // array is taken from the stream, not from the bitmap.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 100,
                    output);
            Log.d("dialectshow", "DetailActivity.getBitmapBytes.localBitmap");
            thumb.recycle();
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
                cropWidth = bitmap.getHeight();
                cropHeight = bitmap.getHeight();
            }
        }
    }

    /**
     * A null type gives just the milliseconds. Two calls in the same millisecond with the same
     * type return the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Reached from postshareHandlerqzone and passes straight on to postReprint.
     */
    private void checkReprint() {
        postReprint();
    }


    private void postReprint() {

    }

    /**
     * Passes all three values unchanged to the Share instance. The host Activity must call this
     * from its own onActivityResult for them to arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShare.onActivityResult(requestCode, resultCode, data);
    }
}
