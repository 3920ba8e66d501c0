/*
 * A message object with an int code and at most one extra value, set by the chosen constructor.
 * SceneNotifier posts it on EventBus with codes such as 4, 8 and 21. Fields that a constructor
 * does not set keep their defaults of 0 or null.
 */
package com.rich.winner.money.event;

public class EventMessage {

    /**
     * Value holder for a timestamp and two flags; its fields stay public and mutable after
     * construction.
     */
    public static class Snapshot {
        public long timestamp;
        public boolean enabled;
        public boolean repeating;

        public Snapshot(long timestamp, boolean enabled, boolean repeating) {
            this.timestamp = timestamp;
            this.enabled = enabled;
            this.repeating = repeating;
        }
    }

    public int code;
    public String text;
    public int extra;
    public Object payload;


    public EventMessage(int code) {
        this.code = code;
    }

    /**
     * A primitive int second argument lands here in extra. A boxed Integer lands in the Object
     * overload instead, so payload gets it and extra stays 0.
     */
    public EventMessage(int code, int extra) {
        this.code = code;
        this.extra = extra;
    }

    /**
     * A literal null second argument picks this overload over the Object one, since String is more
     * specific, so null lands in text.
     */
    public EventMessage(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public EventMessage(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
