package com.bm.gateway.marsServant;

import com.bm.gateway.marsServant.mars.MarsRequest;
import com.bm.gateway.marsServant.mars.MarsResponse;

/**
 * Handles one client frame of the Tars-socket (Mars) server.
 */
public interface ChatMessageServant {
    MarsResponse handle(MarsRequest request);
}
