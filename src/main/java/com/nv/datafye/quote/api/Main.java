/*
 * Ties the HTTP server to the AEP engine's lifecycle: the server is built with a port from config,
 * started when messaging is about to start, and stopped when the engine stops.
 */
package com.nv.datafye.quote.api;

import com.neeve.aep.AepEngine;
import com.neeve.aep.annotations.EventHandler;
import com.neeve.aep.event.AepEngineStoppedEvent;
import com.neeve.aep.event.AepMessagingPrestartEvent;
import com.neeve.config.Config;
import com.neeve.server.app.annotations.AppInjectionPoint;
import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

public class Main {
    
    private final HttpServer _httpServer;    
    private final Tracer _tracer = Tracer.get("datafye.quote.api");
    private AepEngine _engine;

    public Main() {
        // Port comes from datafye.quote.api.http.port, or 7779 when that is unset.
        _httpServer = new HttpServer(_tracer, Config.getValue("datafye.quote.api.http.port", 7779));
    }

    @AppInjectionPoint
    public final void setAppEngine(AepEngine engine) throws Exception {
        // Kept so a failed server start can stop the engine.
        _engine = engine;
    }

    @EventHandler
    public final void onMessagingPrestart(AepMessagingPrestartEvent event) {
        try {
            _httpServer.start("datafye-quote-api/webapp/", getClass().getPackage().getName());
        } catch (Exception e) {
            _tracer.log(UtlThrowable.prepareStackTrace(e), Tracer.Level.SEVERE);
            // Reached only by exceptions that escape start, such as its IllegalStateException; a
            // Jetty start failure is handled inside start and doesn't stop the engine.
            _engine.stop(e);
        }
    }    

    @EventHandler
    public final void onEngineStopped(AepEngineStoppedEvent event) {
        // Does nothing once the server is already Stopped.
        _httpServer.stop();
    }
}
