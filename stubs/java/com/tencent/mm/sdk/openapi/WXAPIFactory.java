/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves; see README.
 * It plays the WeChat app's part on the device: it is "installed" when the package manager has
 * com.tencent.mm, and it answers every request at once with ERR_OK by starting the calling app's
 * <package>.wxapi.WXEntryActivity, the response (and the shared message) in the intent's extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * checkSignature is ignored here, whereas the WeChat SDK uses it to check the signature of the
     * installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        public void unregisterApp() {
            appId = null;
        }

        private PackageInfo wechat() {
            try {
                return context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public boolean isWXAppInstalled() {
            return wechat() != null;
        }

        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        public int getWXAppSupportAPI() {
            PackageInfo info = wechat();
            return info == null ? 0 : info.versionCode;
        }

        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("type", req.getType())
                    .putExtra("errCode", BaseResp.ErrCode.ERR_OK)
                    .putExtra("transaction", req.transaction);
            if (req instanceof SendAuth.Req) {
                intent.putExtra("code", UUID.randomUUID().toString());
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                intent.putExtra("scene", send.scene)
                        .putExtra("webpageUrl", send.message.mediaObject.webpageUrl)
                        .putExtra("title", send.message.title)
                        .putExtra("description", send.message.description)
                        .putExtra("thumbData", send.message.thumbData);
            }
            context.startActivity(intent);
            return true;
        }

        /**
         * This stub only builds responses and never calls onReq, unlike the WeChat SDK, which also
         * passes requests coming from WeChat to onReq.
         */
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            int type = intent.getIntExtra("type", 0);
            BaseResp resp;
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("code");
                resp = auth;
            } else {
                resp = new BaseResp();
                resp.type = type;
            }
            resp.errCode = intent.getIntExtra("errCode", 0);
            resp.transaction = intent.getStringExtra("transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
