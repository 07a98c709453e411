package com.seldezo.util;

/**
 * A boolean that can be handed around and changed in place.
 */
public class Bool {
    private volatile boolean value;

    public Bool() {
    }

    public Bool(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
