package com.velretia.sdk;

import android.os.Bundle;

/**
 * Result callback the game passes to every XSDK job.
 */
public interface SdkListener {
    void onSuccess(Bundle bundle);

    void onFailure(int code, String msg);

    void onCancel();
}
