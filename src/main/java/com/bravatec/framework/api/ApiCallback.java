/*
 * Receives the RequestState of a request that failed at the service or the connection.
 */
package com.bravatec.framework.api;

import com.bravatec.framework.state.RequestState;

public interface ApiCallback {
    void onServiceError(RequestState state);

    void onConnectionError(RequestState state);

}
