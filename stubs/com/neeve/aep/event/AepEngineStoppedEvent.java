// Stand-in for the hosting engine's event of the same name.
package com.neeve.aep.event;

public class AepEngineStoppedEvent {
}
