// Stand-in for the Brightcove player SDK event (not served): a named player event.
package com.brightcove.player.event;

public class Event {
    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() { return type; }

    @Override
    public String toString() { return "Event{" + type + "}"; }
}
