// Stand-in for the hosting engine's part: creates Main, hands it the engine, then sends it events.
package com.nv.datafye.quote.api;

import com.neeve.aep.AepEngine;
import com.neeve.aep.event.AepEngineStoppedEvent;
import com.neeve.aep.event.AepMessagingPrestartEvent;

public final class Host {

    public static void main(String[] args) throws Exception {
        final Main main = new Main();
        main.setAppEngine(new AepEngine());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> main.onEngineStopped(new AepEngineStoppedEvent())));
        main.onMessagingPrestart(new AepMessagingPrestartEvent());
    }
}
