// Stand-in for the Brightcove player SDK event emitter (not served): hands events to the listeners of their type or of "*".
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;

public class EventEmitter {
    private final List<String> types = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    public int on(String type, EventListener listener) {
        types.add(type);
        listeners.add(listener);
        return listeners.size() - 1;
    }

    public void emit(String type) {
        Event event = new Event(type);
        for (int i = 0; i < listeners.size(); i++) {
            if ("*".equals(types.get(i)) || type.equals(types.get(i))) {
                listeners.get(i).processEvent(event);
            }
        }
    }
}
