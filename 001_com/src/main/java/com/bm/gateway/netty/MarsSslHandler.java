/*
 * Thin subclass of Netty's SslHandler whose four constructors only forward their arguments, adding
 * no behaviour of its own.
 */
package com.bm.gateway.netty;

import io.netty.handler.ssl.SslHandler;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLEngine;

public class MarsSslHandler extends SslHandler {
    public MarsSslHandler(final SSLEngine engine) {
        super(engine);
    }

    /**
     * With startTls true, SslHandler sends the first outbound message unencrypted.
     */
    public MarsSslHandler(final SSLEngine engine, final boolean startTls) {
        super(engine, startTls);
    }

    public MarsSslHandler(final SSLEngine engine, final Executor delegatedTaskExecutor) {
        super(engine, delegatedTaskExecutor);
    }

    public MarsSslHandler(final SSLEngine engine, final boolean startTls, final Executor delegatedTaskExecutor) {
        super(engine, startTls, delegatedTaskExecutor);
    }
}
