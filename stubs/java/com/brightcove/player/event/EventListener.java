// Stand-in for the Brightcove player SDK event listener (not served).
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
