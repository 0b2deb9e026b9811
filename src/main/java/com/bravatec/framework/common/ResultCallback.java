/*
 * Result of an asynchronous step; DeviceInsertParser passes status 1 on success and 0 on failure.
 */
package com.bravatec.framework.common;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int status, Bundle bundle);
}
