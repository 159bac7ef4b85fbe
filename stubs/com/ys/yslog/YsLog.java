// Stand-in for the analytics logger com.ys.yslog.YsLog (vendor SDK, not served here): keeps the events it is given.
package com.ys.yslog;

import java.util.ArrayList;
import java.util.List;

public final class YsLog {
    private static final List<Object> EVENTS = new ArrayList<>();

    private YsLog() {
    }

    public static synchronized void log(Object event) {
        EVENTS.add(event);
    }

    /** The events logged so far, oldest first. */
    public static synchronized List<Object> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
