// Stand-in for the hosting engine's tracer: writes each message to standard output.
package com.neeve.trace;

public final class Tracer {

    public static enum Level { INFO, WARNING, SEVERE }

    private final String _name;

    private Tracer(String name) {
        _name = name;
    }

    public static Tracer get(String name) {
        return new Tracer(name);
    }

    public void log(String message, Level level) {
        System.out.println(level + " [" + _name + "] " + message);
    }
}
