/*
 * Keeps per-platform login data in the private preferences file sns_info, each value under the
 * platform tag, an underscore and the field name, as in sina_token. Writes, reads and clears all
 * go through that key scheme, and the validity checks read token and expiry back.
 */
package com.ralrazo.mm.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 各社交平台（sina, tencent, qzone, renren, weixin）的授权信息，存于 SharedPreferences，
 * 键名为 "平台_字段"
 */
public class ShareDataManager {
    /**
     * Fields stored as strings; expire and checked are kept apart because they are a long and a
     * boolean.
     */
    private static final String[] STRING_KEYS = {"user", "uid", "openid", "token"};

    private SharedPreferences mPrefs;

    public ShareDataManager(Context context) {
        mPrefs = context.getSharedPreferences("sns_info", Context.MODE_PRIVATE);
    }

    public void storeSnsInfo(String tag, Bundle values) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : STRING_KEYS) {
            // Absent keys are skipped, so a value stored earlier survives a partial update.
            if (values.containsKey(key)) {
                editor.putString(tag + "_" + key, values.getString(key));
            }
        }
        if (values.containsKey("expire")) {
            editor.putLong(tag + "_expire", values.getLong("expire"));
        }
        editor.apply();
    }

    public Bundle getSnsInfo(String tag) {
        Bundle b = new Bundle();
        for (String key : STRING_KEYS) {
            b.putString(key, mPrefs.getString(tag + "_" + key, null));
        }
        // Missing values come back as null strings, expire 0 and checked false, so the Bundle
        // always has every key.
        b.putLong("expire", mPrefs.getLong(tag + "_expire", 0));
        b.putBoolean("checked", mPrefs.getBoolean(tag + "_checked", false));
        return b;
    }

    public void clearSnsInfo(String tag) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : STRING_KEYS) {
            editor.remove(tag + "_" + key);
        }
        editor.remove(tag + "_expire").remove(tag + "_checked").apply();
    }

    public void setChecked(String tag, boolean checked) {
        mPrefs.edit().putBoolean(tag + "_checked", checked).apply();
    }

    /**
     * 有 token 且未过期
     */
    private boolean isValid(String tag) {
        // expire is compared with System.currentTimeMillis, so it must be an absolute time in
        // epoch milliseconds; a stored expire of 0 always fails.
        return mPrefs.getString(tag + "_token", null) != null
                && mPrefs.getLong(tag + "_expire", 0) > System.currentTimeMillis();
    }

    public boolean isSinaValid() {
        return isValid("sina");
    }

    public boolean isTencentValid() {
        return isValid("tencent");
    }

    public boolean isQzoneValid() {
        return isValid("qzone");
    }

    public boolean isRenrenValid() {
        return isValid("renren");
    }

    public boolean isWeixinValid() {
        return isValid("weixin");
    }
}
