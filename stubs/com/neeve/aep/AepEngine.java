// Stand-in for the hosting engine: stopping it ends the process, whose shutdown hook then sends
// the stopped event.
package com.neeve.aep;

public class AepEngine {

    public void stop(Exception cause) {
        System.out.println("Engine stopped: " + cause);
        System.exit(1);
    }
}
