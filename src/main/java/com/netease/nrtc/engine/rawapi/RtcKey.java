package com.netease.nrtc.engine.rawapi;

import java.io.Serializable;

/**
 * A parameter key: its name and value type. Keys are equal by name, so a key read from the
 * registry equals the typed constant of that name (whose type may be a subclass).
 */
public class RtcKey<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;
    private final Class<T> type;

    /**
     * The name must not be null, because equals and hashCode read it.
     */
    public RtcKey(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // The type is ignored. Two keys with one name and different types are equal, and hashCode
        // agrees because it also uses only the name.
        return o instanceof RtcKey && ((RtcKey<?>) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
