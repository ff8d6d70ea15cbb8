package com.ralrazo.mm.sns;

import java.io.IOException;

/**
 * Receives a platform request's result for tag, with I/O failures reported apart from other
 * errors.
 */
public interface ShareRequestListener {
    void onRequestComplete(String tag, String value);

    void onRequestError(String tag, String errorMsg);

    void onIOException(String tag, IOException err);
}
