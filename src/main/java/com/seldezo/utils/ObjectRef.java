package com.seldezo.utils;

/**
 * Holder whose accessors all lock on this object.
 */
public class ObjectRef<T> {

    private T _object;

    /**
     * Constructor.
     */
    public ObjectRef() {
    }

    public ObjectRef(T object) {
        _object = object;
    }

    /**
     * Gets the reference.
     */
    public synchronized T get() {
        return _object;
    }

    /**
     * Sets the reference.
     */
    public synchronized T set(T value) {
        // Returns the previous reference, so a swap and its old value come from one locked step.
        T result = _object;
        _object = value;
        return result;
    }

    /**
     * Assigns the reference only if it's empty.
     */
    public synchronized boolean setIfEmpty(T value) {
        // Null counts as empty, so setIfEmpty succeeds again after set(null).
        if (_object == null) {
            _object = value;
            return true;
        }

        return false;
    }
}
