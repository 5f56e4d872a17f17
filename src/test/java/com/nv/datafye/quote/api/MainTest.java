/*
 * Drives Main in the same order the host does: engine first, then the prestart event. It checks
 * over real HTTP the JSON quotes, the CORS header, the web app page and a 400 status, and that the
 * port closes once the stopped event arrives.
 */
package com.nv.datafye.quote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neeve.aep.AepEngine;
import com.neeve.aep.event.AepEngineStoppedEvent;
import com.neeve.aep.event.AepMessagingPrestartEvent;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

public class MainTest {

    static {
        // Lets HttpURLConnection send the Origin header that CORS answers.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * Opening the connection sends nothing; the request goes out only when the response code or
     * the body is first read.
     */
    private static HttpURLConnection get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestProperty("Origin", "http://example.test");
        return connection;
    }

    private static String body(HttpURLConnection connection) throws IOException {
        // The \\A delimiter makes the whole body a single token, so next() returns all of it at
        // once.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }

    @Test
    public void servesLiveTopOfBookAndTheWebAppWhileTheEngineRuns() throws Exception {
        int port;
        // Binding port 0 and closing the socket gives a port that was free a moment ago.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File quotes = File.createTempFile("quotes", ".csv");
        quotes.deleteOnExit();
        // ETH is listed under both markets, so an Equities request must return 5.5, not the Crypto
        // line's 1.5.
        Files.write(quotes.toPath(), "Crypto,ETH,1.5,2,3.5,4\nEquities,ETH,5.5,6,7.5,8\nEquities,IBM,9.5,10,11.5,12\n".getBytes());
        System.setProperty("datafye.quote.api.http.port", Integer.toString(port));
        System.setProperty("datafye.quote.live.quotes", quotes.getPath());

        Main main = new Main();
        main.setAppEngine(new AepEngine());
        main.onMessagingPrestart(new AepMessagingPrestartEvent());
        try {
            // The symbols are requested as IBM then ETH, the reverse of the file's order, and the
            // expected JSON keeps the request's order.
            HttpURLConnection quotesConnection = get(port, "/datafye-quote-api/quotes/live/topofbook?market=Equities&symbols=IBM,ETH");
            assertEquals("{\"quotes\":["
                    + "{\"symbol\":\"IBM\",\"bidPrice\":9.5,\"bidSize\":10,\"askPrice\":11.5,\"askSize\":12},"
                    + "{\"symbol\":\"ETH\",\"bidPrice\":5.5,\"bidSize\":6,\"askPrice\":7.5,\"askSize\":8}]}", body(quotesConnection));
            assertEquals("http://example.test", quotesConnection.getHeaderField("Access-Control-Allow-Origin"));
            assertTrue(body(get(port, "/")).contains("action=\"/datafye-quote-api/quotes/live/topofbook\""));
            // getResponseCode reads the error status without throwing, unlike getInputStream.
            assertEquals(400, get(port, "/datafye-quote-api/quotes/live/topofbook?market=Equities").getResponseCode());
        } finally {
            // This runs even after a failed assertion, so the server is always stopped before the
            // port check below.
            main.onEngineStopped(new AepEngineStoppedEvent());
        }
        try {
            // Only a ConnectException passes; any other IOException propagates and fails the test.
            new Socket("127.0.0.1", port).close();
            fail("port " + port + " still accepts connections");
        } catch (ConnectException expected) {
        }
    }
}
