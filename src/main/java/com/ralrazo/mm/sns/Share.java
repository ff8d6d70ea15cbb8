/*
 * Keeps one shared Share that links the app to social login and sharing, storing each network's
 * auth data in a ShareDataManager keyed by network name. Binding clears WebView cookies and then
 * authorizes. Only the weixin path sends a request, through the WeChat SDK, and its result is
 * passed in later through saveWeixinLoginData, onOauthCancel or onOauthError, which forward it to
 * the listener saved by the last snsAuthorize call. Sharing reads the stored data, adds the
 * content and runs the request on a new thread. mActivity and the listeners are fields overwritten
 * on each call, so only one authorization should be in flight at a time.
 */
package com.ralrazo.mm.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ralrazo.mm.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class Share {
    public static final String LOG_TAG = "Share";
    
    private Activity mActivity;
    private String mSnsName;
    private String url;
    private ShareOauthListener mOauthListener;
    private ShareOauthListener mBindListener;
    private ShareDataManager mDataManager;
    private ShareRequestListener mRequestListener;
    
    
	private IWXAPI iwxapi;
	
    private static Share mShare = null;

    /**
     * The no-argument Handler binds to the looper of the thread constructing Share, so the first
     * getInstance call must come from a looper thread such as the main one; both handlers use
     * mActivity, which is null until snsBind or snsAuthorize sets it.
     */
    Handler mDlgShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.showDialog(17);
        }
    };

    Handler mDlgHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.removeDialog(17);
        }
    };
    
    private Share(Context context) {
        mDataManager = new ShareDataManager(context);
    }
    
    /**
     * Lazy singleton guarded by the class lock; only the first caller's Context reaches
     * ShareDataManager, and later ones are ignored.
     */
    public static synchronized Share getInstance(Context context) {
        if(mShare == null) {
            mShare = new Share(context);
        }
        
        return mShare;
    }
    
    public void snsBind(Activity activity, String sns, ShareOauthListener bindListener) {
        mActivity = activity;
        mBindListener = bindListener;
        
        // CookieSyncManager must exist before CookieManager is used on older Android; all WebView
        // cookies are then removed before authorizing.
        CookieSyncManager.createInstance(activity);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        
        // The wrapper reads the mBindListener field at callback time, so a later snsBind redirects
        // results of an earlier pending bind to the newer listener.
        snsAuthorize(mActivity, sns, new ShareOauthListener() {
            
            @Override
            public void onOauthError(String tag, String error) {
                mBindListener.onOauthError(tag, error);
            }
            
            @Override
            public void onOauthComplete(String tag, Bundle values) {
                // Stores values under the tag before notifying, so the caller's listener already
                // sees the saved data, for example the token and openid of a weixin login.
                mDataManager.storeSnsInfo(tag, values);
                mBindListener.onOauthComplete(tag, values);
            }
            
            @Override
            public void onOauthCancel(String tag, Bundle values) {
                mBindListener.onOauthCancel(tag, values);
            }
        });
    }
    
    public void snsUnBind(String sns) {
        mDataManager.clearSnsInfo(sns);
    }
    
    public void snsUnBind(Context context) {
    }
    
    /**
     * Returns false for any name other than the five checked here.
     */
    public boolean isSnsBind(String sns) {        
        boolean rs = false;
        
        if("sina".equals(sns)) {
            rs = mDataManager.isSinaValid();
        } else if("tencent".equals(sns)) {
            rs = mDataManager.isTencentValid();
        } else if("qzone".equals(sns)) {
            rs = mDataManager.isQzoneValid();
        } else if("renren".equals(sns)) {
            rs = mDataManager.isRenrenValid();
        } else if("weixin".equals(sns)) {
            rs = mDataManager.isWeixinValid();
        }
        
        return rs;
    }
    
    public String getSnsUser(String sns) {
        // Reads one key from the stored bundle; getToken, getOpenid and getUid do the same with
        // their keys, so a weixin bind answers token and openid.
        return mDataManager.getSnsInfo(sns).getString("user");
    }
    
    
    
    public String getUid(String sns) {
        return mDataManager.getSnsInfo(sns).getString("uid");
    }
    
    public String getOpenid(String sns) {
        return mDataManager.getSnsInfo(sns).getString("openid");
    }
    
    public String getToken(String sns) {
        return mDataManager.getSnsInfo(sns).getString("token");
    }
    
    public void setSnsChecked(String sns, boolean enable) {
    	mDataManager.setChecked(sns, enable);
    }
    
    /**
     * Bundle.getBoolean gives false when no checked value is stored.
     */
    public boolean isChecked(String sns) {
      return mDataManager.getSnsInfo(sns).getBoolean("checked");
    }
    
    public void snsAuthorize(Activity activity, String sns, ShareOauthListener oauthListener) {
        mActivity = activity;
        mSnsName = sns;
        mOauthListener = oauthListener;
        Log.d("dubbing.login", "snsAuthorize snsAuthorize");
        
        if("sina".equals(sns)) { 
        } else if("qzone".equals(sns)) {
        } else if("renren".equals(sns)) {
        } else if("weixin".equals(sns)) {
    		// Created once and reused by later calls.
    		if( iwxapi == null ) {
    			iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID", true);
    		}
    		
    		// Both failure checks report an error with an empty message and show a toast, then
    		// return before any request is sent.
    		if(!iwxapi.isWXAppInstalled()) {
    			mOauthListener.onOauthError( "weixin", "" );
    			Toast.makeText( mActivity, mActivity.getString(R.string.save_share_weixin_install), Toast.LENGTH_SHORT).show();
    			return ;
    		}else if(!iwxapi.isWXAppSupportAPI()) {
    			mOauthListener.onOauthError( "weixin", "" );
    			Toast.makeText( mActivity, R.string.save_share_weixin_version, Toast.LENGTH_LONG).show();
    			return ;
    		}
    		
    		// The app id is registered with the SDK before sendReq.
    		iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
    		
    		SendAuth.Req req = new SendAuth.Req();
    		req.scope = "snsapi_userinfo";
    		req.state = "wechat_sdk_demo";
    		iwxapi.sendReq(req);
        } else {
            Toast.makeText(mActivity, "6", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Packs token, expire and openid, the keys getToken and getOpenid later read; mOauthListener
     * is null unless snsAuthorize ran first.
     */
    public void saveWeixinLoginData( String access_token, long expires_in, String openid ){
        Bundle b = new Bundle();
        b.putString("token", access_token);
        b.putLong("expire", expires_in);
        b.putString("openid", openid);
        mOauthListener.onOauthComplete("weixin", b);
	}
	
	public void onOauthCancel() {
		Bundle b = new Bundle();
		// Cancels with an empty Bundle, always under the weixin tag.
		mOauthListener.onOauthCancel("weixin", b);
	}

	public void onOauthError(String err){
		mOauthListener.onOauthError("weixin", err);
	}

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("sina.share", "onActivityResult");
    }

    public void snsShare(Context context, final String sns, Bundle content,
            final ShareRequestListener shareRequestListener) {
 Bundle bundle = mDataManager.getSnsInfo(sns);
    	
    	// 腾讯分享使用 qzone 的授权信息
    	if(sns.equals("tencent")) {
    		bundle = mDataManager.getSnsInfo("qzone");
		}
		
        bundle.putString("tag", sns);
        String text = content.getString("content");
       String coverpath = content.getString("coverpath");
        
        bundle.putString("content", text);
        bundle.putString("coverpath", coverpath);

        snsRequest(context, bundle,
                new ShareRequestListener() {

                    @Override
                    public void onRequestComplete(String tag, String value) {
                        shareRequestListener.onRequestComplete(tag, value);
                    }

                    @Override
                    public void onRequestError(String tag, String errorMsg) {
                        shareRequestListener.onRequestError(tag, errorMsg);
                    }

                    @Override
                    public void onIOException(String tag, IOException err) {
                        shareRequestListener.onIOException(tag, err);
                    }

                });
    }

    /**
     * The request runs on a new thread, so listener callbacks come from that thread; for the
     * tencent tag mContext must be an Activity or the cast throws.
     */
    private void snsRequest(final Context mContext, final Bundle mBundle, ShareRequestListener mListener) {
        mRequestListener = mListener;

        final String mTag = mBundle.getString("tag");
        
       Thread thread = new Thread() {
            public void run() {
                if("sina".equals(mTag)) {
                } else if("qzone".equals(mTag)) {
                } else if("tencent".equals(mTag)) {
                    tencentRequest((Activity) mContext,  mTag, mBundle);
                } else if("renren".equals(mTag)) {
                }
            }
       };
       thread.start();
    }
    
    private void tencentRequest(Activity mContext,  String mTag, Bundle b) {
        // Each request has its own new thread, so prepare runs once per thread and does not throw
        // for an existing looper.
        Looper.prepare();
        String coverpath = b.getString("coverpath");
       String content = b.getString("content");
        
        Bundle params = new Bundle();
    }
}
