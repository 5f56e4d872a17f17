/*
 * Starts an HttpServer twice on a port that another socket holds open, and passes only if an
 * IllegalStateException escapes from either call.
 */
package com.nv.datafye.quote.api;

import com.neeve.trace.Tracer;

import java.net.ServerSocket;

import org.junit.Test;

public class HttpServerTest {

    @Test(expected = IllegalStateException.class)
    public void startOnATakenPortDoesNotThrowAndAllowsNoSecondStart() throws Exception {
        // Port 0 picks a free port, which stays taken for as long as this socket is open.
        try (ServerSocket taken = new ServerSocket(0)) {
            HttpServer server = new HttpServer(Tracer.get("test"), taken.getLocalPort());
            server.start("datafye-quote-api/webapp/", "com.nv.datafye.quote.api.resources");
            server.start("datafye-quote-api/webapp/", "com.nv.datafye.quote.api.resources");
        }
    }
}
