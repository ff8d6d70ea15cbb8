package com.ralrazo.mm.sns;

import android.os.Bundle;

/**
 * Receives the outcome of an authorization attempt for the platform named by tag.
 */
public interface ShareOauthListener {
    void onOauthComplete(String tag, Bundle values);

    void onOauthError(String tag, String error);

    void onOauthCancel(String tag, Bundle values);
}
