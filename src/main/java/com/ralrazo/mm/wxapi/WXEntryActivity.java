/*
 * Receives WeChat SDK callbacks for share and login requests, shows a toast for each result, and
 * then closes itself. onCreate registers the app and passes the launching intent to the SDK, which
 * calls onReq or onResp. A share result is broadcast and returned as an activity result, while a
 * login result goes to the Share singleton. A granted login first exchanges its code for an access
 * token over HTTP and stores it through Share, and only then finishes.
 */
package com.ralrazo.mm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.mm.act.BaseActivity;
import com.ralrazo.mm.config.Config;
import com.ralrazo.mm.http.HttpClient;
import com.ralrazo.mm.sns.Share;
import com.ralrazo.mm.util.TextUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调接口
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and unregistered in onDestroy, so onDestroy relies on onCreate having
     * run.
     */
    private IWXAPI api;
    /**
     * Set only in the login branch of onResp; the token callbacks below read it, so they depend on
     * that branch having run first.
     */
    private Share mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mytest","onCreate............... ");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // handleIntent reads the intent that WeChat used to launch this screen and calls back
        // onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("ACG", "wx shared req " + req.getType());
    }

    private String openid;
    /**
     * Holds an absolute expiry time in epoch milliseconds, not the lifetime in seconds that the
     * server sends.
     */
    private long expires_in;
    private String access_token;

    @Override
    public void onResp(BaseResp resp) {
        Log.d("mytest","onResp............... "+resp.errStr+",errorcode="+resp.errCode);
        int type = resp.getType();
        // Type 2 is handled as a share result: each of the three known codes shows a toast and
        // broadcasts the code, while any other code only shows a toast.
        if (type == 2){
            switch (resp.errCode){
                case -3:
                    Toast.makeText(this,"微信分享失败",Toast.LENGTH_SHORT).show();
                    sendBroadcast(resp.errCode);
                    break ;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this,"微信分享取消",Toast.LENGTH_SHORT).show();
                    sendBroadcast(resp.errCode);
                    break ;
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this,"微信分享成功",Toast.LENGTH_SHORT).show();
                    sendBroadcast(resp.errCode);
                    break ;
                default:
                    Toast.makeText(this,"微信分享失败",Toast.LENGTH_SHORT).show();
                    break ;
            }

            // The result intent carries the response type so the caller can tell what finished;
            // after a share result the screen always closes.
            Intent intent = new Intent();
            intent.putExtra("type",resp.getType());
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else if (type == 1){
            // Type 1 is handled as a login; the response is cast to SendAuth.Resp only on success,
            // where it carries the authorization code.
            mShare = Share.getInstance(this);
            switch (resp.errCode){
                case -3:
                    Toast.makeText(this,"微信登录失败",Toast.LENGTH_SHORT).show();
                    mShare.onOauthError("发送失败");
                break ;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this,"微信登录取消",Toast.LENGTH_SHORT).show();
                    mShare.onOauthCancel();
                    break ;
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    getTokenByCode(authResp.code);
                    break ;
                default:
                    Toast.makeText(this,"微信登录失败",Toast.LENGTH_SHORT).show();
                    mShare.onOauthError("登陆失败");
                    break ;
            }
            // Only a granted login waits here for its token; any other answer ends the screen.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                finish();
            }
        }
    }

    //通过与用户关联的code获取ACCESS_TOKEN
    private void getTokenByCode(String code){
        // An empty code returns without calling Share or finishing the screen.
        if (TextUtil.isEmpty(code)){
            return ;
        }

        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET"+
                "&code="+code+"&grant_type=authorization_code";
        HttpClient.get(url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("mytest", "getTokenByCode.response received");
                try {
                    access_token = response.getString("access_token");
                    // expires_in arrives as seconds, so 7200 becomes 7,200,000 ms, which is added
                    // to the current time to give the moment the token lapses.
                    expires_in = Long.parseLong(response.getString("expires_in"))*1000+System.currentTimeMillis();
                    openid = response.getString("openid");
                    mShare.saveWeixinLoginData(access_token,expires_in,openid);
                }catch (JSONException e){
                    e.printStackTrace();
                    mShare.onOauthError("登陆失败");
                }
                // Runs after both the save and the JSON error path, so the screen closes either
                // way.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mShare.onOauthError("登陆失败");
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body is passed to the JSON overload with a null object, so
                // both failure shapes report the same error and finish.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 分享结束后发送广播
     */
    private void sendBroadcast(int errCode){
        Intent intent = new Intent(Config.SHARE_WECHAT_ACTION);
        // Only the three handled codes set the result extra; any other code would broadcast
        // without it, though onResp only calls this method for those three codes.
        switch (errCode){
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra("result",true);
                break ;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra("result",false);
                break ;
            case -3:
                intent.putExtra("result",false);
                break ;
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        api.unregisterApp();
        super.onDestroy();
    }
}
