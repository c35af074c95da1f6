/*
 * Wraps a serializable value that getValue hands out only until a timeout, counted from
 * construction, has passed; after that getValue returns null.
 */
package de.fenvonia.flinkster.utils;

import java.io.Serializable;

public class TimeoutHolder<T extends Serializable> implements Serializable {
    private T valueHolder;
    private long creationTime;
    private long timeout;

    public TimeoutHolder(T value) {
        // The default timeout is 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
        this(value, 15 * 60 * 1000);
    }

    public TimeoutHolder(T value, long timeoutMilliseconds) {
        this.valueHolder = value;
        this.creationTime = System.currentTimeMillis();
        this.timeout = timeoutMilliseconds;
    }

    public boolean isTimedOut() {
        // Uses the wall clock, so changing the system time moves the expiry. The value is still
        // returned at exactly creationTime + timeout.
        return System.currentTimeMillis() > creationTime + timeout;
    }

    public T getValue() {
        return isTimedOut() ? null : valueHolder;
    }
}
