/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves; see README.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int type;
    public int errCode;
    public String errStr;
    public String transaction;

    public int getType() {
        return type;
    }

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
